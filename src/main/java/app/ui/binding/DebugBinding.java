/*
 * Holds the developer menu's controls: three DebugRadioButtons, the rgIsAdjustAd RadioGroup and
 * sixteen DebugMenuTextView entries. The constructor only stores them, and getRoot returns the
 * NestedScrollView root.
 */
package app.ui.binding;

import ai.photoeditor.retouch.enhance.photo.generator.debug.DebugMenuTextView;
import ai.photoeditor.retouch.enhance.photo.generator.debug.DebugRadioButton;
import android.widget.RadioGroup;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

/** Binding of activity_debug (the developer menu). */
public final class DebugBinding implements ViewBinding {
  public final NestedScrollView rootView;
  /**
   * Several final fields share one declaration. Each must still be assigned exactly once in the
   * constructor, or the class does not compile; a new field needs a new assignment there.
   */
  public final DebugRadioButton rbDefault, rbFalse, rbTrue;
  public final RadioGroup rgIsAdjustAd;
  public final DebugMenuTextView tvAd, tvAdSource, tvAppConfig, tvCountry, tvCrashLog, tvCreateTemplateJson,
      tvCreateTextTemplateJson, tvDebugIap, tvDeviceScoring, tvHttp, tvIap, tvRateScore, tvToDraft, tvToNewUser, tvUi,
      tvVideoPlayer;

  /**
   * Sixteen menu entries of one type come in a fixed order. Swapping two compiles fine and wires a
   * menu item to the wrong view, so callers must follow this order.
   */
  public DebugBinding(NestedScrollView rootView, DebugRadioButton rbDefault, DebugRadioButton rbFalse,
      DebugRadioButton rbTrue, RadioGroup rgIsAdjustAd, DebugMenuTextView tvAd, DebugMenuTextView tvAdSource,
      DebugMenuTextView tvAppConfig, DebugMenuTextView tvCountry, DebugMenuTextView tvCrashLog,
      DebugMenuTextView tvCreateTemplateJson, DebugMenuTextView tvCreateTextTemplateJson, DebugMenuTextView tvDebugIap,
      DebugMenuTextView tvDeviceScoring, DebugMenuTextView tvHttp, DebugMenuTextView tvIap, DebugMenuTextView tvRateScore,
      DebugMenuTextView tvToDraft, DebugMenuTextView tvToNewUser, DebugMenuTextView tvUi, DebugMenuTextView tvVideoPlayer) {
    this.rootView = rootView;
    this.rbDefault = rbDefault;
    this.rbFalse = rbFalse;
    this.rbTrue = rbTrue;
    this.rgIsAdjustAd = rgIsAdjustAd;
    this.tvAd = tvAd;
    this.tvAdSource = tvAdSource;
    this.tvAppConfig = tvAppConfig;
    this.tvCountry = tvCountry;
    this.tvCrashLog = tvCrashLog;
    this.tvCreateTemplateJson = tvCreateTemplateJson;
    this.tvCreateTextTemplateJson = tvCreateTextTemplateJson;
    this.tvDebugIap = tvDebugIap;
    this.tvDeviceScoring = tvDeviceScoring;
    this.tvHttp = tvHttp;
    this.tvIap = tvIap;
    this.tvRateScore = tvRateScore;
    this.tvToDraft = tvToDraft;
    this.tvToNewUser = tvToNewUser;
    this.tvUi = tvUi;
    this.tvVideoPlayer = tvVideoPlayer;
  }

  @Override
  public NestedScrollView getRoot() {
    return rootView;
  }
}
