package ai.photoeditor.retouch.enhance.photo.generator.debug;

import activitylistener.DebugContextListener;

import Nb.b_2;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.Y_2;

import dagger.hilt.android.internal.managers.a_2;
import dagger.hilt.android.internal.managers.d;

/**
 * Hilt base class of the debug activity; creates its component manager lazily.
 */
public abstract class Hilt_DebugActivity<T extends X4.a_2> extends BaseDebugActivity<T>
    implements b_2 {
  public d savedStateHandleHolder;

  public volatile a_2 componentManager;

  public final Object componentLock = new Object();

  public boolean injected = false;

  /**
   * Added in the constructor so the listener is in place before the first onCreate dispatches the
   * context-available event.
   */
  public Hilt_DebugActivity() {
    super();
    addOnContextAvailableListener(new DebugContextListener(this));
  }

  @SuppressWarnings("ConstantConditions")
  @Override
  public final Object X() {
    return componentManager().X();
  }

  /**
   * Double-checked locking: the volatile read skips the lock once set, and the recheck under
   * componentLock lets concurrent first calls build only one manager.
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
    // Null if the activity is destroyed before onCreate assigned the holder.
    if(savedStateHandleHolder != null) {
      savedStateHandleHolder.a = null;
    }
  }
}
