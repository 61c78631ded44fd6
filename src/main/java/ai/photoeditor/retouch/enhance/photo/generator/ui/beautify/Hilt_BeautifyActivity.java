/*
 * Sets up injection for the beautify screen on top of ViewBindingActivity, using the same lazy
 * component-manager pattern as the other activities but through the types a_2, d and b_2. The
 * constructor registers a BeautifyContextListener, and componentManager() creates the a_2 instance
 * once under componentLock. X() and onCreate both read through that instance, and onDestroy nulls
 * field a of the holder obtained in onCreate.
 */
package ai.photoeditor.retouch.enhance.photo.generator.ui.beautify;

import ai.photoeditor.retouch.enhance.photo.generator.ViewBindingActivity;

import Nb.b_2;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.Y_2;

import beautify.BeautifyContextListener;

import dagger.hilt.android.internal.managers.a_2;
import dagger.hilt.android.internal.managers.d;

/**
 * Hilt base class of the beautify activity; creates its component manager lazily.
 */
public abstract class Hilt_BeautifyActivity<T extends X4.a_2> extends ViewBindingActivity<T>
    implements b_2 {
  public d savedStateHandleHolder;

  /**
   * Volatile so the unlocked first check in componentManager() sees a fully constructed instance
   * published by another thread.
   */
  public volatile a_2 componentManager;

  public final Object componentLock = new Object();

  public boolean injected = false;

  public Hilt_BeautifyActivity() {
    super();
    addOnContextAvailableListener(new BeautifyContextListener(this));
  }

  @SuppressWarnings("ConstantConditions")
  @Override
  public final Object X() {
    return componentManager().X();
  }

  public final a_2 componentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = new a_2(this);
        }
      }
    }
    return componentManager;
  }

  @Override
  public final Y_2.b_2 getDefaultViewModelProviderFactory() {
    return Lb.a_2.a(
        this,
        super.getDefaultViewModelProviderFactory());
  }

  @Override
  public final void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    savedStateHandleHolder = componentManager().b();

    // Only when a() returns true is the holder given this activity's default view-model creation
    // extras.
    if(savedStateHandleHolder.a()) {
      savedStateHandleHolder.b(getDefaultViewModelCreationExtras());
    }

  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    if(savedStateHandleHolder != null) {
      savedStateHandleHolder.a = null;
    }
  }
}
