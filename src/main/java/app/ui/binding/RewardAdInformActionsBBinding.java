/*
 * Has the same shape as RewardAdInformActionsABinding, field for field, except that its last text
 * view is tvSubscribe in place of removeLimitText. The two classes share no code, so a change to
 * one is not carried over to the other.
 */
package app.ui.binding;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

/** Binding of layout_reward_ad_inform_actions_b (merged into RewardAdInformActionsViewB). */
public final class RewardAdInformActionsBBinding implements ViewBinding {
  public final FrameLayout rootView;
  public final AppCompatTextView tvFunctionName;
  public final LinearLayout watchAdLayout;
  public final AppCompatImageView watchAdIcon;
  public final LinearLayout loadingLayout;
  public final AppCompatTextView tvSubscribe;

  /**
   * Arguments come in this order: root, function name, watch-ad layout, its icon, loading layout,
   * subscribe text.
   */
  public RewardAdInformActionsBBinding(FrameLayout rootView, AppCompatTextView tvFunctionName, LinearLayout watchAdLayout, AppCompatImageView watchAdIcon, LinearLayout loadingLayout, AppCompatTextView tvSubscribe) {
    this.rootView = rootView;
    this.tvFunctionName = tvFunctionName;
    this.watchAdLayout = watchAdLayout;
    this.watchAdIcon = watchAdIcon;
    this.loadingLayout = loadingLayout;
    this.tvSubscribe = tvSubscribe;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }
}
