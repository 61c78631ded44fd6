package ai.photoeditor.retouch.enhance.photo.generator.ui.iap;

import ai.photoeditor.retouch.enhance.photo.generator.ViewBindingActivity;

import Nb.b_2;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.Y_2;

import dagger.hilt.android.internal.managers.a_2;
import dagger.hilt.android.internal.managers.d;

import iap.BaseIapContextListener;
import iap.BaseIapInjector;

/**
 * Hilt base class of the in-app purchase activities; creates their component manager lazily.
 */
public abstract class Hilt_BaseIapActivity<T extends X4.a_2> extends ViewBindingActivity<T>
    implements b_2 {
  public d savedStateHandleHolder;

  public volatile a_2 componentManager;

  public final Object componentLock = new Object();

  public boolean injected = false;

  /**
   * Added during construction so the listener is registered before the first onCreate; subclass
   * listeners are added after it.
   */
  public Hilt_BaseIapActivity() {
    super();
    addOnContextAvailableListener(new BaseIapContextListener(this));
  }

  @SuppressWarnings("ConstantConditions")
  @Override
  public final Object X() {
    return componentManager().X();
  }

  /**
   * Double-checked locking with a volatile field yields exactly one manager even when first calls
   * race.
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

  /**
   * Runs its body at most once. injected is set before the casts, so a failing cast leaves it true
   * and later calls do nothing. Subclasses override this with their own flag.
   */
  public void inject() {
    if (!injected) {
      injected = true;
      // Throws ClassCastException if the object from X() is not a BaseIapInjector.
      BaseIapInjector injector = (BaseIapInjector) X();
      BaseIapActivity activity = (BaseIapActivity) this;
      // fails fast when the component is missing
      injector.getClass();
    }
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

  /**
   * Not final, so an override that skips super leaves field a set.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    if(savedStateHandleHolder != null) {
      savedStateHandleHolder.a = null;
    }
  }
}
