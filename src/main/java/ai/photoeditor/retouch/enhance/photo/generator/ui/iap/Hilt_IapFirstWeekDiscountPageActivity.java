package ai.photoeditor.retouch.enhance.photo.generator.ui.iap;

import iap.IapFirstWeekDiscountPageInjector;
import listener.InjectionListener;

/**
 * Hilt base class of the first week discount purchase activity.
 */
public abstract class Hilt_IapFirstWeekDiscountPageActivity extends BaseIapActivity {
  public boolean injected4 = false;

  /**
   * Added after the listeners of the superclasses, whose constructors have already run.
   */
  public Hilt_IapFirstWeekDiscountPageActivity() {
    super();
    addOnContextAvailableListener(new InjectionListener(this));
  }

  @Override
  public final void inject() {
    // injected4 is independent of the base injected flag; it is set before the cast, so a failing
    // cast is not retried.
    if (!injected4) {
      injected4 = true;
      IapFirstWeekDiscountPageInjector injector = (IapFirstWeekDiscountPageInjector) generatedComponent();
      IapFirstWeekDiscountPageActivity activity = (IapFirstWeekDiscountPageActivity) this;
      // fails fast when the component is missing
      injector.getClass();
    }
  }
}
