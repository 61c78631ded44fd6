package binding;

import ai.photoeditor.retouch.enhance.photo.generator.debug.DebugMenuTextView;
import ai.photoeditor.retouch.enhance.photo.generator.debug.DebugRadioButton;
import android.widget.RadioGroup;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

/** Binding of activity_debug: the developer menu. */
public final class DebugBinding implements ViewBinding {
  public final NestedScrollView rootView;
  public final DebugRadioButton rbDefault;
  public final DebugRadioButton rbFalse;
  public final DebugRadioButton rbTrue;
  public final RadioGroup rgIsAdjustAd;
  public final DebugMenuTextView tvAd;
  public final DebugMenuTextView tvAdSource;
  public final DebugMenuTextView tvAppConfig;
  public final DebugMenuTextView tvCountry;
  public final DebugMenuTextView tvCrashLog;
  public final DebugMenuTextView tvCreateTemplateJson;
  public final DebugMenuTextView tvCreateTextTemplateJson;
  public final DebugMenuTextView tvDebugIap;
  public final DebugMenuTextView tvDeviceScoring;
  public final DebugMenuTextView tvHttp;
  public final DebugMenuTextView tvIap;
  public final DebugMenuTextView tvRateScore;
  public final DebugMenuTextView tvToDraft;
  public final DebugMenuTextView tvToNewUser;
  public final DebugMenuTextView tvUi;
  public final DebugMenuTextView tvVideoPlayer;

  public DebugBinding(NestedScrollView rootView, DebugRadioButton rbDefault, DebugRadioButton rbFalse, DebugRadioButton rbTrue, RadioGroup rgIsAdjustAd, DebugMenuTextView tvAd, DebugMenuTextView tvAdSource, DebugMenuTextView tvAppConfig, DebugMenuTextView tvCountry, DebugMenuTextView tvCrashLog, DebugMenuTextView tvCreateTemplateJson, DebugMenuTextView tvCreateTextTemplateJson, DebugMenuTextView tvDebugIap, DebugMenuTextView tvDeviceScoring, DebugMenuTextView tvHttp, DebugMenuTextView tvIap, DebugMenuTextView tvRateScore, DebugMenuTextView tvToDraft, DebugMenuTextView tvToNewUser, DebugMenuTextView tvUi, DebugMenuTextView tvVideoPlayer) {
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
