package ai.photoeditor.retouch.enhance.photo.generator.ui.iap;

import iap.IapAuditContextListener;
import iap.IapAuditInjector;

/**
 * Hilt base class of the audit purchase activity.
 */
public abstract class Hilt_IapAuditActivity extends BaseIapActivity {
  public boolean injected2 = false;

  /**
   * Registered after the superclass listeners, because their constructors run first.
   */
  public Hilt_IapAuditActivity() {
    super();
    addOnContextAvailableListener(new IapAuditContextListener(this));
  }

  @Override
  public final void inject() {
    // injected2 is separate from the base flag, so this body runs once on its own.
    if (!injected2) {
      injected2 = true;
      IapAuditInjector injector = (IapAuditInjector) X();
      IapAuditActivity activity = (IapAuditActivity) this;
      // fails fast when the component is missing
      injector.getClass();
    }
  }
}
