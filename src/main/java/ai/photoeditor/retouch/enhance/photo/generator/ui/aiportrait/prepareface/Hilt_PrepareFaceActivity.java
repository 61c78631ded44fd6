/*
 * Adds injection support to the prepare-face screen on top of BannerParentActivity. The
 * constructor hooks an InjectionListener into the context-available callbacks, and
 * componentManager() builds the ActivityComponentManager once, lazily; generatedComponent() and
 * onCreate both go through it. onCreate runs the superclass first, then fetches the saved-state
 * holder and fills it with default creation extras when it is invalid, while onDestroy clears it.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.aiportrait.prepareface;

import listener.InjectionListener;

import ai.photoeditor.retouch.enhance.photo.generator.ad.banner.BannerParentActivity;

import dagger.hilt.internal.GeneratedComponentManagerHolder;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

/**
 * Hilt base class of the prepare face activity; creates its component manager lazily.
 */
public abstract class Hilt_PrepareFaceActivity<T extends ViewBinding> extends BannerParentActivity<T>
    implements GeneratedComponentManagerHolder {
  public SavedStateHandleHolder savedStateHandleHolder;

  public volatile ActivityComponentManager componentManager;

  public final Object componentLock = new Object();

  public boolean injected = false;

  public Hilt_PrepareFaceActivity() {
    super();
    addOnContextAvailableListener(new InjectionListener(this));
  }

  @SuppressWarnings("ConstantConditions")
  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /**
   * Double-checked lazy creation: the volatile read avoids taking componentLock after the first
   * call, and the inner check under the lock makes concurrent first calls assign just one manager.
   */
  public final ActivityComponentManager componentManager() {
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

  /**
   * Final, so subclasses cannot override onCreate and always get the holder setup below.
   */
  @Override
  public final void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    savedStateHandleHolder = componentManager().getSavedStateHandleHolder();

    if(savedStateHandleHolder.isInvalid()) {
      savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
    }

  }

  /**
   * Not final, unlike onCreate: a subclass may override it, but it must call super to keep the
   * holder cleared.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    if(savedStateHandleHolder != null) {
      savedStateHandleHolder.clear();
    }
  }
}
