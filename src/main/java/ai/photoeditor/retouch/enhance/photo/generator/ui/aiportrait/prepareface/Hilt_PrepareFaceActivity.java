package ai.photoeditor.retouch.enhance.photo.generator.ui.aiportrait.prepareface;

import activitylistener.ActivityContextListener;

import ai.photoeditor.retouch.enhance.photo.generator.ad.banner.BannerParentActivity;

import Nb.b_2;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.Y_2;

import dagger.hilt.android.internal.managers.a_2;
import dagger.hilt.android.internal.managers.d;

/**
 * Hilt base class of the prepare face activity; creates its component manager lazily.
 */
public abstract class Hilt_PrepareFaceActivity<T extends X4.a_2> extends BannerParentActivity<T>
    implements b_2 {
  public d savedStateHandleHolder;

  public volatile a_2 componentManager;

  public final Object componentLock = new Object();

  public boolean injected = false;

  /**
   * The listener is added during construction so it cannot miss the context-available event of the
   * first onCreate.
   */
  public Hilt_PrepareFaceActivity() {
    super();
    addOnContextAvailableListener(new ActivityContextListener(this, 1));
  }

  @SuppressWarnings("ConstantConditions")
  @Override
  public final Object X() {
    return componentManager().X();
  }

  /**
   * Only the first caller that finds the field null inside componentLock creates the manager;
   * volatile publishes it to other threads.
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

  /**
   * Not final here, so an override that skips super.onDestroy leaves field a of the holder set.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    if(savedStateHandleHolder != null) {
      savedStateHandleHolder.a = null;
    }
  }
}
