/*
 * Inflates the forty-percent discount layout and binds its Lottie animation and a gradient text
 * view, found by id.
 */
package app.ui.binding;

import ai.photoeditor.retouch.enhance.photo.generator.R;
import ai.photoeditor.retouch.enhance.photo.generator.widget.GradientTextView;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;

/** Binding of activity_forty_percent_discount_anim. */
public final class ActivityFortyPercentDiscountAnimBinding implements ViewBinding {
  public final FrameLayout rootView;
  public final LottieAnimationView lavForty;
  public final GradientTextView tvGradient;
  /**
   * A second name for the tvGradient view. The constructor fills both fields from the same
   * argument, so both always point to one view.
   */
  public final GradientTextView gradientView;

  public ActivityFortyPercentDiscountAnimBinding(FrameLayout rootView, LottieAnimationView lavForty, GradientTextView tvGradient) {
    this.rootView = rootView;
    this.lavForty = lavForty;
    this.tvGradient = tvGradient;
    this.gradientView = tvGradient;
  }

  public static ActivityFortyPercentDiscountAnimBinding inflate(LayoutInflater inflater) {
    FrameLayout view = (FrameLayout) inflater.inflate(R.layout.activity_forty_percent_discount_anim, null, false);
    // findViewById returns null when an id is missing from the layout. The field is then null,
    // with no error here.
    return new ActivityFortyPercentDiscountAnimBinding(view, view.findViewById(R.id.lav_forty), view.findViewById(R.id.tv_gradient));
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }
}
