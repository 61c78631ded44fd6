package ai.photoeditor.retouch.enhance.photo.generator.ui.iap;

import iap.IapDescriptionInjector;
import listener.InjectionListener;

/**
 * Hilt base class of the description purchase activity.
 */
public abstract class Hilt_IapDescriptionActivity extends BaseIapActivity {
  public boolean injected3 = false;

  /**
   * The super constructor runs first, so this listener is added after the base class's.
   */
  public Hilt_IapDescriptionActivity() {
    super();
    addOnContextAvailableListener(new InjectionListener(this));
  }

  @Override
  public final void inject() {
    // Uses its own flag, injected3, so the base injected flag neither blocks nor marks this body.
    if (!injected3) {
      injected3 = true;
      IapDescriptionInjector injector = (IapDescriptionInjector) generatedComponent();
      IapDescriptionActivity activity = (IapDescriptionActivity) this;
      // fails fast when the component is missing
      injector.getClass();
    }
  }
}
