/*
 * Keeps the views of the credits screen: a scrolling content area, a back button, a nested binding
 * for the top block, and the continue area with its texts. Every field is set once from the
 * constructor, which looks nothing up.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.Space;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

/** Binding of activity_credits_main, the credits screen: balance on top, products, continue. */
public final class ActivityCreditsMainBinding implements ViewBinding {
  public final ConstraintLayout rootView;
  public final ConstraintLayout clContinue;
  public final FrameLayout flContent;
  public final ConstraintLayout flToolbarContainer;
  public final AppCompatImageView ivBack;
  /**
   * A nested binding rather than a view, so the top block's own views are reached through llTop's
   * fields; its root is not itself a field of this class.
   */
  public final CreditsTopBinding llTop;
  public final NestedScrollView nsContent;
  /**
   * A Space widget, which takes up room in the layout but draws nothing.
   */
  public final Space spaceCancelAnytime;
  public final AppCompatTextView tvBuyTitle;
  public final AppCompatTextView tvCancelAnytime;
  public final AppCompatTextView tvContinue;
  public final AppCompatTextView tvContinueSub;
  public final AppCompatTextView tvMoreDetails;

  /**
   * Parameters follow the field order, and each one is assigned to the field of the same name
   * without a check.
   */
  public ActivityCreditsMainBinding(ConstraintLayout rootView, ConstraintLayout clContinue, FrameLayout flContent,
      ConstraintLayout flToolbarContainer, AppCompatImageView ivBack, CreditsTopBinding llTop, NestedScrollView nsContent,
      Space spaceCancelAnytime, AppCompatTextView tvBuyTitle, AppCompatTextView tvCancelAnytime,
      AppCompatTextView tvContinue, AppCompatTextView tvContinueSub, AppCompatTextView tvMoreDetails, View vBottomBg,
      View vTopBg) {
    this.rootView = rootView;
    this.clContinue = clContinue;
    this.flContent = flContent;
    this.flToolbarContainer = flToolbarContainer;
    this.ivBack = ivBack;
    this.llTop = llTop;
    this.nsContent = nsContent;
    this.spaceCancelAnytime = spaceCancelAnytime;
    this.tvBuyTitle = tvBuyTitle;
    this.tvCancelAnytime = tvCancelAnytime;
    this.tvContinue = tvContinue;
    this.tvContinueSub = tvContinueSub;
    this.tvMoreDetails = tvMoreDetails;
  }

  /**
   * Returns the root as ConstraintLayout, so callers need no cast.
   */
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
