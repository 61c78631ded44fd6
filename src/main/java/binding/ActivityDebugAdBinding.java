/*
 * Exposes the debug ad screen's views as typed fields inside a NestedScrollView root. They come in
 * groups: DebugEditText inputs for the timing and country-list settings, two LinearLayout
 * containers, DebugSwitcher toggles, and DebugMenuTextView entries. Code that runs the screen
 * reads and writes these fields directly, so every view must be passed in when the binding is
 * built.
 */
package binding;

import ai.photoeditor.retouch.enhance.photo.generator.debug.DebugEditText;
import ai.photoeditor.retouch.enhance.photo.generator.debug.DebugMenuTextView;
import ai.photoeditor.retouch.enhance.photo.generator.debug.DebugSwitcher;
import android.widget.LinearLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

/** Binding of activity_debug_ad. */
public final class ActivityDebugAdBinding implements ViewBinding {
  public final NestedScrollView rootView;
  /**
   * Five DebugEditText inputs, one for each editable setting.
   */
  public final DebugEditText etAdLoadExpiredTime;
  public final DebugEditText etAdShowExpiredTime;
  public final DebugEditText etDebugHighValueCountryList;
  public final DebugEditText etSaveFullIntervalTime;
  public final DebugEditText etSaveFullLoadingMaxTime;
  /**
   * Two LinearLayout containers.
   */
  public final LinearLayout llAdClose;
  public final LinearLayout llAdCloseNewUser;
  /**
   * Four DebugSwitcher toggles.
   */
  public final DebugSwitcher sAdCloseNewUser;
  public final DebugSwitcher sAdCloseNormal;
  public final DebugSwitcher sAdEnable;
  public final DebugSwitcher sAdForceShowFullError;
  /**
   * Three DebugMenuTextView entries.
   */
  public final DebugMenuTextView tvDestroyAllReward;
  public final DebugMenuTextView tvPreLoadLaunchFullLaunchAd;
  public final DebugMenuTextView tvPreLoadLaunchFullSaveAd;

  /**
   * Assigns each of the fifteen views passed in, the root included; none is looked up or checked
   * for null here.
   */
  public ActivityDebugAdBinding(NestedScrollView rootView, DebugEditText etAdLoadExpiredTime, DebugEditText etAdShowExpiredTime, DebugEditText etDebugHighValueCountryList, DebugEditText etSaveFullIntervalTime, DebugEditText etSaveFullLoadingMaxTime, LinearLayout llAdClose, LinearLayout llAdCloseNewUser, DebugSwitcher sAdCloseNewUser, DebugSwitcher sAdCloseNormal, DebugSwitcher sAdEnable, DebugSwitcher sAdForceShowFullError, DebugMenuTextView tvDestroyAllReward, DebugMenuTextView tvPreLoadLaunchFullLaunchAd, DebugMenuTextView tvPreLoadLaunchFullSaveAd) {
    this.rootView = rootView;
    this.etAdLoadExpiredTime = etAdLoadExpiredTime;
    this.etAdShowExpiredTime = etAdShowExpiredTime;
    this.etDebugHighValueCountryList = etDebugHighValueCountryList;
    this.etSaveFullIntervalTime = etSaveFullIntervalTime;
    this.etSaveFullLoadingMaxTime = etSaveFullLoadingMaxTime;
    this.llAdClose = llAdClose;
    this.llAdCloseNewUser = llAdCloseNewUser;
    this.sAdCloseNewUser = sAdCloseNewUser;
    this.sAdCloseNormal = sAdCloseNormal;
    this.sAdEnable = sAdEnable;
    this.sAdForceShowFullError = sAdForceShowFullError;
    this.tvDestroyAllReward = tvDestroyAllReward;
    this.tvPreLoadLaunchFullLaunchAd = tvPreLoadLaunchFullLaunchAd;
    this.tvPreLoadLaunchFullSaveAd = tvPreLoadLaunchFullSaveAd;
  }

  /**
   * Returns the scroll view, so the whole screen scrolls as one.
   */
  @Override
  public NestedScrollView getRoot() {
    return rootView;
  }
}
