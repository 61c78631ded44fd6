package ai.photoeditor.retouch.enhance.photo.generator.ui.enhancer;

import ai.photoeditor.retouch.enhance.photo.generator.ViewBindingActivity;

import Nb.b_2;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.Y_2;

import dagger.hilt.android.internal.managers.a_2;
import dagger.hilt.android.internal.managers.d;

import enhancer.EnhancerContextListener;

/**
 * Hilt base class of the enhancer activity; creates its component manager lazily.
 */
public abstract class Hilt_EnhancerActivity<T extends X4.a_2> extends ViewBindingActivity<T>
    implements b_2 {
  public d savedStateHandleHolder;

  public volatile a_2 componentManager;

  public final Object componentLock = new Object();

  public boolean injected = false;

  /**
   * The listener must be registered before the first onCreate, so it is added during construction.
   */
  public Hilt_EnhancerActivity() {
    super();
    addOnContextAvailableListener(new EnhancerContextListener(this));
  }

  @SuppressWarnings("ConstantConditions")
  @Override
  public final Object X() {
    return componentManager().X();
  }

  /**
   * Creates the manager once; the volatile field and the recheck inside componentLock keep
   * concurrent first calls from building two.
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
    // Skips clearing when onCreate never assigned the holder.
    if(savedStateHandleHolder != null) {
      savedStateHandleHolder.a = null;
    }
  }
}
