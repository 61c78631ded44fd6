package ai.photoeditor.retouch.enhance.photo.generator.debug;

import activitylistener.ActivityContextListener;

import Nb.b_2;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.Y_2;

import dagger.hilt.android.internal.managers.a_2;
import dagger.hilt.android.internal.managers.d;

/**
 * Hilt base class of the debug country activity; creates its component manager lazily.
 */
public abstract class Hilt_DebugCountryActivity<T extends X4.a_2> extends BaseDebugActivity<T>
    implements b_2 {
  public d savedStateHandleHolder;

  public volatile a_2 componentManager;

  public final Object componentLock = new Object();

  public boolean injected = false;

  /**
   * Registering here, before any lifecycle call, means the listener is present when the context
   * first becomes available.
   */
  public Hilt_DebugCountryActivity() {
    super();
    addOnContextAvailableListener(new ActivityContextListener(this, 0));
  }

  @SuppressWarnings("ConstantConditions")
  @Override
  public final Object X() {
    return componentManager().X();
  }

  /**
   * Lazy and thread-safe: the volatile field plus the second null check under componentLock
   * guarantee a single instance even on racing first calls.
   */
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

    if(savedStateHandleHolder.a()) {
      savedStateHandleHolder.b(getDefaultViewModelCreationExtras());
    }

  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    // Guards against destroy arriving without onCreate having set the holder.
    if(savedStateHandleHolder != null) {
      savedStateHandleHolder.a = null;
    }
  }
}
