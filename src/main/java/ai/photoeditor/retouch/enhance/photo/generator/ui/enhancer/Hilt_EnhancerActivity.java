/*
 * Wires dependency injection into the enhancer screen, which extends ViewBindingActivity directly
 * rather than a banner base. An InjectionListener is attached at construction, and the
 * ActivityComponentManager is created on first use by componentManager(). That manager is shared
 * by generatedComponent(), by the saved-state setup in onCreate and, through the holder, by
 * onDestroy. Both lifecycle methods are final, so subclasses cannot add their own onCreate or
 * onDestroy.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.enhancer;

import ai.photoeditor.retouch.enhance.photo.generator.ViewBindingActivity;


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
 * Hilt base class of the enhancer activity; creates its component manager lazily.
 */
public abstract class Hilt_EnhancerActivity<T extends ViewBinding> extends ViewBindingActivity<T>
    implements GeneratedComponentManagerHolder {
  /**
   * Set in onCreate from the component manager and cleared in onDestroy; it is null until onCreate
   * has assigned it.
   */
  public SavedStateHandleHolder savedStateHandleHolder;

  public volatile ActivityComponentManager componentManager;

  public final Object componentLock = new Object();

  public boolean injected = false;

  public Hilt_EnhancerActivity() {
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

  @Override
  public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Returns a factory built by DefaultViewModelFactories around the superclass factory, so view
    // models requested without an explicit factory go through it.
    return DefaultViewModelFactories.getActivityFactory(
        this,
        super.getDefaultViewModelProviderFactory());
  }

  @Override
  public final void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Calling componentManager() here creates the manager if nothing earlier has done so.
    savedStateHandleHolder = componentManager().getSavedStateHandleHolder();

    if(savedStateHandleHolder.isInvalid()) {
      savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
    }

  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    if(savedStateHandleHolder != null) {
      savedStateHandleHolder.clear();
    }
  }
}
