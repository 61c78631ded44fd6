/*
 * Holds the dialog's ConstraintLayout root and three children: a RewardAdInformActionsViewA, a
 * close image and a ShapeableImageView. The constructor stores each reference as given, and
 * getRoot returns the root with its concrete type.
 */
package app.ui.binding;

import ai.photoeditor.retouch.enhance.photo.generator.ad.reward.view.RewardAdInformActionsViewA;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;

/** Binding of fragment_ad_select_dialog, the "watch an ad or remove the limit" sheet. */
public final class FragmentAdSelectDialogBinding implements ViewBinding {
  public final ConstraintLayout rootView;
  public final RewardAdInformActionsViewA bottomView;
  public final AppCompatImageView ivClose;
  public final ShapeableImageView ivUserImage;

  public FragmentAdSelectDialogBinding(ConstraintLayout rootView, RewardAdInformActionsViewA bottomView, AppCompatImageView ivClose, ShapeableImageView ivUserImage) {
    this.rootView = rootView;
    this.bottomView = bottomView;
    this.ivClose = ivClose;
    this.ivUserImage = ivUserImage;
  }

  /**
   * The covariant return type lets callers use ConstraintLayout methods on the root without
   * casting.
   */
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
