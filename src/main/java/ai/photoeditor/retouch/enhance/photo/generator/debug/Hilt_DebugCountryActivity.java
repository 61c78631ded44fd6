/*
 * Provides the injection setup for the country debug screen, which, like the other debug screen,
 * extends BaseDebugActivity. Construction registers an InjectionListener, and the first call to
 * componentManager(), from generatedComponent() or onCreate, creates the single
 * ActivityComponentManager under componentLock. onCreate then takes the saved-state holder from
 * that manager, and onDestroy clears it if it was set.
 */
package ai.photoeditor.retouch.enhance.photo.generator.debug;

import listener.InjectionListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

/**
 * Hilt base class of the debug country activity; creates its component manager lazily.
 */
public abstract class Hilt_DebugCountryActivity<T extends ViewBinding> extends BaseDebugActivity<T>
    implements GeneratedComponentManagerHolder {
  public SavedStateHandleHolder savedStateHandleHolder;

  public volatile ActivityComponentManager componentManager;

  public final Object componentLock = new Object();

  public boolean injected = false;

  public Hilt_DebugCountryActivity() {
    super();
    // Added in the constructor so the listener is already registered when the activity dispatches
    // its context-available callbacks.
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

  @Override
  public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Passes the superclass factory in, so the returned factory is built around it rather than
    // replacing it.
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
  public final void onDestroy() {
    super.onDestroy();
    // The holder is still null if onCreate never reached the assignment, so this check keeps
    // onDestroy from failing in that case.
    if(savedStateHandleHolder != null) {
      savedStateHandleHolder.clear();
    }
  }
}
