package ai.photoeditor.retouch.enhance.photo.generator.ui.iap;

import listener.InjectionListener;

import iap.IapRegularInjector;

/**
 * Hilt base class of the regular purchase activity.
 */
public abstract class Hilt_IapRegularActivity extends BaseIapActivity {
  public boolean injected5 = false;

  /**
   * Registered after the base class listener because the super constructor runs first.
   */
  public Hilt_IapRegularActivity() {
    super();
    addOnContextAvailableListener(new InjectionListener(this));
  }

  @Override
  public final void inject() {
    // Runs once, guarded by injected5 rather than the base class flag.
    if (!injected5) {
      injected5 = true;
      IapRegularInjector injector = (IapRegularInjector) generatedComponent();
      IapRegularActivity activity = (IapRegularActivity) this;
      // fails fast when the component is missing
      injector.getClass();
    }
  }
}
