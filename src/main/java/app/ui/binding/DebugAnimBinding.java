/*
 * Binds the animation debug screen: a LinearLayout root and one Lottie view, stored as passed with
 * no inflation or lookup. getRoot returns the LinearLayout under its own type.
 */
package app.ui.binding;

import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import com.airbnb.lottie.LottieAnimationView;

/** Binding of activity_anim_debug. */
public final class DebugAnimBinding implements ViewBinding {
  public final LinearLayout rootView;
  public final LottieAnimationView animationView;

  public DebugAnimBinding(LinearLayout rootView, LottieAnimationView animationView, int variant) {
    this.rootView = rootView;
    this.animationView = animationView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
