/*
 * Holds the rate dialog's views: the top icon, two titles, two background views, the star row and
 * two buttons. The constructor only stores the references the caller found. `getRoot` hands back
 * the ConstraintLayout that the dialog shows.
 */
package databinding;

import android.view.View;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import databinding.ScoreStarsBinding;

/** Binding of dialog_rate_score: icon, titles, stars and two buttons. */
public final class RateScoreDialogBinding implements ViewBinding {
  public final ConstraintLayout rootView;
  public final AppCompatTextView btnGradient;
  public final AppCompatTextView btnSub;
  /**
   * The star row is a nested binding rather than a view, so individual stars are reached as
   * `flScore.ivStar1` and so on, and its own root is `flScore.getRoot()`.
   */
  public final ScoreStarsBinding flScore;
  public final AppCompatImageView ivTopIcon;
  public final AppCompatTextView tvTitle;
  public final AppCompatTextView tvTitleSub;
  public final View vBg;
  public final View vBgTop;

  public RateScoreDialogBinding(ConstraintLayout rootView, AppCompatTextView btnGradient, AppCompatTextView btnSub, ScoreStarsBinding flScore, AppCompatImageView ivTopIcon, AppCompatTextView tvTitle, AppCompatTextView tvTitleSub, View vBg, View vBgTop) {
    this.rootView = rootView;
    this.btnGradient = btnGradient;
    this.btnSub = btnSub;
    this.flScore = flScore;
    this.ivTopIcon = ivTopIcon;
    this.tvTitle = tvTitle;
    this.tvTitleSub = tvTitleSub;
    this.vBg = vBg;
    this.vBgTop = vBgTop;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
