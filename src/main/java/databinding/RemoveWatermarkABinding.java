/*
 * Holds the views of the first remove-watermark dialog: a close icon, a Lottie watermark animation
 * and a `RewardAdInformActionsViewA` action area at the bottom. The constructor only stores these
 * references. `getRoot` returns the ConstraintLayout the dialog displays.
 */
package databinding;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;

import ai.photoeditor.retouch.enhance.photo.generator.ad.reward.view.RewardAdInformActionsViewA;

/** Binding of fragment_remove_watermark_dialog_a. */
public final class RemoveWatermarkABinding implements ViewBinding {
  public final ConstraintLayout rootView;
  public final RewardAdInformActionsViewA bottomView;
  public final AppCompatImageView ivClose;
  public final LottieAnimationView lavWatermark;

  public RemoveWatermarkABinding(ConstraintLayout rootView, RewardAdInformActionsViewA bottomView, AppCompatImageView ivClose, LottieAnimationView lavWatermark) {
    this.rootView = rootView;
    this.bottomView = bottomView;
    this.ivClose = ivClose;
    this.lavWatermark = lavWatermark;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
