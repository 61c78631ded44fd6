/*
 * Holds the three views of the ad-select sheet besides its root: the RewardAdInformActionsViewB
 * bottom view, the close icon and ivUserImage. The constructor stores them as given.
 */
package app.ui.binding;

import ai.photoeditor.retouch.enhance.photo.generator.ad.reward.view.RewardAdInformActionsViewB;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;

/** Binding of fragment_ad_select_dialog_b, the "watch an ad or subscribe" sheet (variant B). */
public final class AdSelectDialogBinding implements ViewBinding {
  public final ConstraintLayout rootView;
  public final RewardAdInformActionsViewB bottomView;
  public final AppCompatImageView ivClose;
  public final ShapeableImageView ivUserImage;

  public AdSelectDialogBinding(ConstraintLayout rootView, RewardAdInformActionsViewB bottomView, AppCompatImageView ivClose, ShapeableImageView ivUserImage) {
    this.rootView = rootView;
    this.bottomView = bottomView;
    this.ivClose = ivClose;
    this.ivUserImage = ivUserImage;
  }

  /**
   * The return type is narrowed to ConstraintLayout, so no cast is needed to use the root as a
   * layout.
   */
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
