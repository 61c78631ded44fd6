/*
 * Base of the in-app purchase screens, adding injection to ViewBindingActivity. It keeps the same
 * lazy ActivityComponentManager under componentLock and the same saved-state holder handling in
 * onCreate and onDestroy. It also adds inject(), which obtains the generated component as a
 * BaseIapInjector at most once per instance. onDestroy stays overridable.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.iap;

import ai.photoeditor.retouch.enhance.photo.generator.ViewBindingActivity;

import dagger.hilt.internal.GeneratedComponentManagerHolder;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import listener.InjectionListener;
import iap.BaseIapInjector;

/**
 * Hilt base class of the in-app purchase activities; creates their component manager lazily.
 */
public abstract class Hilt_BaseIapActivity<T extends ViewBinding> extends ViewBindingActivity<T>
    implements GeneratedComponentManagerHolder {
  public SavedStateHandleHolder savedStateHandleHolder;

  public volatile ActivityComponentManager componentManager;

  public final Object componentLock = new Object();

  public boolean injected = false;

  public Hilt_BaseIapActivity() {
    super();
    addOnContextAvailableListener(new InjectionListener(this));
  }

  @SuppressWarnings("ConstantConditions")
  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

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

  /**
   * The injected flag makes repeat calls do nothing. It is set before the casts, so if either cast
   * throws ClassCastException the flag stays true and later calls return at once.
   */
  public void inject() {
    if (!injected) {
      injected = true;
      // Calling generatedComponent() here also creates the component manager if it does not exist
      // yet.
      BaseIapInjector injector = (BaseIapInjector) generatedComponent();
      // This cast checks at run time that this instance really is a BaseIapActivity.
      BaseIapActivity activity = (BaseIapActivity) this;
      // fails fast when the component is missing
      injector.getClass();
    }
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

  @Override
  public void onDestroy() {
    super.onDestroy();
    if(savedStateHandleHolder != null) {
      savedStateHandleHolder.clear();
    }
  }
}
