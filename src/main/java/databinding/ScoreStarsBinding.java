/*
 * Holds the star row of the rate dialog. It stores five star icons, a five-star tip made of a
 * Lottie animation, a gradient text and two side views, and a Group that spans the tip. The
 * constructor only stores these references. `getRoot` returns the row's ConstraintLayout, which
 * the parent dialog binding exposes as `flScore`.
 */
package databinding;

import ai.photoeditor.retouch.enhance.photo.generator.widget.GradientTextView;
import android.view.View;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import com.airbnb.lottie.LottieAnimationView;

/** Binding of the rate dialog's star row (fl_score). */
public final class ScoreStarsBinding implements ViewBinding {
  public final ConstraintLayout rootView;
  /**
   * A ConstraintLayout Group: changing its visibility changes every view it references in the
   * layout at once, so the tip can be shown or hidden as a unit.
   */
  public final Group g5StarTip;
  public final AppCompatImageView ivStar1;
  public final AppCompatImageView ivStar2;
  public final AppCompatImageView ivStar3;
  public final AppCompatImageView ivStar4;
  public final AppCompatImageView ivStar5;
  public final LottieAnimationView ivStart5Tip;
  public final GradientTextView tvBestTip;
  public final View vStar5Left;
  public final View vStar5Right;

  public ScoreStarsBinding(ConstraintLayout rootView, Group g5StarTip, AppCompatImageView ivStar1, AppCompatImageView ivStar2, AppCompatImageView ivStar3, AppCompatImageView ivStar4, AppCompatImageView ivStar5, LottieAnimationView ivStart5Tip, GradientTextView tvBestTip, View vStar5Left, View vStar5Right) {
    this.rootView = rootView;
    this.g5StarTip = g5StarTip;
    this.ivStar1 = ivStar1;
    this.ivStar2 = ivStar2;
    this.ivStar3 = ivStar3;
    this.ivStar4 = ivStar4;
    this.ivStar5 = ivStar5;
    this.ivStart5Tip = ivStart5Tip;
    this.tvBestTip = tvBestTip;
    this.vStar5Left = vStar5Left;
    this.vStar5Right = vStar5Right;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
