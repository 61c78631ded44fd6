/*
 * Gives the home screen, a BannerParentActivity, its injection base. The constructor registers an
 * InjectionListener for the context-available stage, and componentManager() creates one
 * ActivityComponentManager lazily, guarding its creation with componentLock; generatedComponent()
 * returns that manager's component. In onCreate the saved-state holder is fetched after the
 * superclass runs and is seeded with default creation extras if invalid. onDestroy, which is left
 * open to subclasses, clears the holder.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.home;

import ai.photoeditor.retouch.enhance.photo.generator.ad.banner.BannerParentActivity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

import listener.InjectionListener;

/**
 * Hilt base class of the home activity; creates its component manager lazily.
 */
public abstract class Hilt_HomeActivity<T extends ViewBinding> extends BannerParentActivity<T>
    implements GeneratedComponentManagerHolder {
  public SavedStateHandleHolder savedStateHandleHolder;

  public volatile ActivityComponentManager componentManager;

  /**
   * Monitor used only by componentManager(); it is final so all threads synchronize on the same
   * object.
   */
  public final Object componentLock = new Object();

  public boolean injected = false;

  public Hilt_HomeActivity() {
    super();
    addOnContextAvailableListener(new InjectionListener(this));
  }

  @SuppressWarnings("ConstantConditions")
  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public final ActivityComponentManager componentManager() {
    // Fast path that skips locking once the manager exists.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = new ActivityComponentManager(this);
        }
      }
    }
    return componentManager;
  }

  @Override
  public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(
        this,
        super.getDefaultViewModelProviderFactory());
  }

  @Override
  public final void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    savedStateHandleHolder = componentManager().getSavedStateHandleHolder();

    if(savedStateHandleHolder.isInvalid()) {
      savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
    }

  }

  /**
   * Left open to override; subclasses must call super.onDestroy or the holder is not cleared.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    // Skipped when onCreate did not get as far as assigning the holder, so a destroy after a
    // failed create does not throw here.
    if(savedStateHandleHolder != null) {
      savedStateHandleHolder.clear();
    }
  }
}
