package ai.photoeditor.retouch.enhance.photo.generator.ui.home;

import ai.photoeditor.retouch.enhance.photo.generator.ad.banner.BannerParentActivity;

import Nb.b_2;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.Y_2;

import dagger.hilt.android.internal.managers.a_2;
import dagger.hilt.android.internal.managers.d;

import home.HomeContextListener;

/**
 * Hilt base class of the home activity; creates its component manager lazily.
 */
public abstract class Hilt_HomeActivity<T extends X4.a_2> extends BannerParentActivity<T>
    implements b_2 {
  public d savedStateHandleHolder;

  public volatile a_2 componentManager;

  public final Object componentLock = new Object();

  public boolean injected = false;

  /**
   * Registered in the constructor so it is present before the first onCreate signals the context.
   */
  public Hilt_HomeActivity() {
    super();
    addOnContextAvailableListener(new HomeContextListener(this));
  }

  @SuppressWarnings("ConstantConditions")
  @Override
  public final Object X() {
    return componentManager().X();
  }

  /**
   * One manager per activity: volatile publication plus the recheck under componentLock stop a
   * racing second creation.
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
   * Left open to override; subclasses must call super.onDestroy or field a is not cleared.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    if(savedStateHandleHolder != null) {
      savedStateHandleHolder.a = null;
    }
  }
}
