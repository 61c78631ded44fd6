package app.ui.binding;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

/** Binding of layout_reward_ad_inform_actions_a (merged into RewardAdInformActionsViewA). */
public final class RewardAdInformActionsABinding implements ViewBinding {
  public final FrameLayout rootView;
  public final AppCompatTextView tvFunctionName;
  public final LinearLayout watchAdLayout;
  public final AppCompatTextView removeLimitText;

  public RewardAdInformActionsABinding(FrameLayout rootView, AppCompatTextView tvFunctionName, LinearLayout watchAdLayout, AppCompatTextView removeLimitText) {
    this.rootView = rootView;
    this.tvFunctionName = tvFunctionName;
    this.watchAdLayout = watchAdLayout;
    this.removeLimitText = removeLimitText;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }
}
