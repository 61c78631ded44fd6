/*
 * Gathers the app-config debug screen's controls into typed fields: six DebugEditText inputs, six
 * RadioGroups, five SwitchCompat toggles and two DebugMenuTextView actions. The constructor stores
 * each argument in the field of the same name and does nothing else. It reads no values from the
 * controls and sets none, so any defaults or listeners come from whoever builds this binding.
 */
package app.ui.binding;

import ai.photoeditor.retouch.enhance.photo.generator.debug.DebugEditText;
import ai.photoeditor.retouch.enhance.photo.generator.debug.DebugMenuTextView;
import android.widget.RadioGroup;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

/** Binding of activity_debug_app_config. */
public final class DebugAppConfigBinding implements ViewBinding {
  public final NestedScrollView rootView;
  public final DebugEditText etEnhancerStayTime;
  public final DebugEditText etNumberOfTrialsForEraser;
  public final DebugEditText etNumberOfTrialsForRemoveBg;
  public final DebugEditText etPersuadeCountdown;
  public final DebugEditText etPersuadeHesitate;
  public final DebugEditText etServerTimeout;
  /**
   * Each RadioGroup reports its choice as the checked button's id, or -1 when no button is
   * checked.
   */
  public final RadioGroup rgAdSelectDialog;
  public final RadioGroup rgIapClose;
  public final RadioGroup rgIap;
  public final RadioGroup rgLimitDialog;
  public final RadioGroup rgPurchaseLoading;
  public final RadioGroup rgTrialLoading;
  public final SwitchCompat scForbidScreenCapture;
  public final SwitchCompat scForceSaveFail;
  public final SwitchCompat scForceSubscribeSuccess;
  public final SwitchCompat scSkipLocalFaceDetect;
  public final SwitchCompat scOpenDebug;
  public final DebugMenuTextView tvClearEraserUseCount;
  public final DebugMenuTextView tvClearRemoveBgUseCount;

  /**
   * Arguments of one type sit together: six edits, six groups and five switches. A call that swaps
   * two neighbours compiles and binds the wrong control without any error, so keep this order
   * matched to the callers.
   */
  public DebugAppConfigBinding(NestedScrollView rootView, DebugEditText etEnhancerStayTime, DebugEditText etNumberOfTrialsForEraser, DebugEditText etNumberOfTrialsForRemoveBg, DebugEditText etPersuadeCountdown, DebugEditText etPersuadeHesitate, DebugEditText etServerTimeout, RadioGroup rgAdSelectDialog, RadioGroup rgIapClose, RadioGroup rgIap, RadioGroup rgLimitDialog, RadioGroup rgPurchaseLoading, RadioGroup rgTrialLoading, SwitchCompat scForbidScreenCapture, SwitchCompat scForceSaveFail, SwitchCompat scForceSubscribeSuccess, SwitchCompat scSkipLocalFaceDetect, SwitchCompat scOpenDebug, DebugMenuTextView tvClearEraserUseCount, DebugMenuTextView tvClearRemoveBgUseCount) {
    this.rootView = rootView;
    this.etEnhancerStayTime = etEnhancerStayTime;
    this.etNumberOfTrialsForEraser = etNumberOfTrialsForEraser;
    this.etNumberOfTrialsForRemoveBg = etNumberOfTrialsForRemoveBg;
    this.etPersuadeCountdown = etPersuadeCountdown;
    this.etPersuadeHesitate = etPersuadeHesitate;
    this.etServerTimeout = etServerTimeout;
    this.rgAdSelectDialog = rgAdSelectDialog;
    this.rgIapClose = rgIapClose;
    this.rgIap = rgIap;
    this.rgLimitDialog = rgLimitDialog;
    this.rgPurchaseLoading = rgPurchaseLoading;
    this.rgTrialLoading = rgTrialLoading;
    this.scForbidScreenCapture = scForbidScreenCapture;
    this.scForceSaveFail = scForceSaveFail;
    this.scForceSubscribeSuccess = scForceSubscribeSuccess;
    this.scSkipLocalFaceDetect = scSkipLocalFaceDetect;
    this.scOpenDebug = scOpenDebug;
    this.tvClearEraserUseCount = tvClearEraserUseCount;
    this.tvClearRemoveBgUseCount = tvClearRemoveBgUseCount;
  }

  /**
   * Narrowed to NestedScrollView, so callers can use scroll methods on the root without a cast.
   */
  @Override
  public NestedScrollView getRoot() {
    return rootView;
  }
}
