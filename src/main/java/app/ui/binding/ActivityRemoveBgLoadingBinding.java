/*
 * Holds the background-removal loading screen's views: a SpeedUpLayout, a star Lottie animation, a
 * progress bar with tvProgress, the RemoveBgRemovingView and tvSelectFace. The constructor stores
 * them as given and inflates or looks up nothing.
 */
package app.ui.binding;

import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.removebg.widgets.RemoveBgRemovingView;
import ai.photoeditor.retouch.enhance.photo.generator.widget.SpeedUpLayout;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;

public final class ActivityRemoveBgLoadingBinding implements ViewBinding {
  public final ConstraintLayout rootView;
  public final SpeedUpLayout lSpeedUp;
  public final LottieAnimationView lavStar;
  public final ProgressBar progressView;
  public final RemoveBgRemovingView removeBgView;
  public final AppCompatTextView tvProgress;
  public final AppCompatTextView tvSelectFace;

  /**
   * tvProgress and tvSelectFace share a type and sit next to each other. Passing them in the wrong
   * order still compiles and swaps the two texts.
   */
  public ActivityRemoveBgLoadingBinding(ConstraintLayout rootView, SpeedUpLayout lSpeedUp,
      LottieAnimationView lavStar, ProgressBar progressView, RemoveBgRemovingView removeBgView,
      AppCompatTextView tvProgress, AppCompatTextView tvSelectFace) {
    this.rootView = rootView;
    this.lSpeedUp = lSpeedUp;
    this.lavStar = lavStar;
    this.progressView = progressView;
    this.removeBgView = removeBgView;
    this.tvProgress = tvProgress;
    this.tvSelectFace = tvSelectFace;
  }

  /**
   * Declared as View although the root is a ConstraintLayout. Callers that need the layout type
   * read rootView instead.
   */
  @Override
  public View getRoot() {
    return rootView;
  }
}
