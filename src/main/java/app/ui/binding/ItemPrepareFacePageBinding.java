/*
 * Wraps one ConstraintLayout root and, only when kind is 5, three typed children; for any other
 * kind those three fields stay null.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;

/** Binding shared by several layouts; [kind] tells which one (5: layout_trial_loading). */
public final class ItemPrepareFacePageBinding implements ViewBinding {
  public final ConstraintLayout rootView;
  public final FrameLayout flBackground;
  public final LottieAnimationView ivSkuButton;
  public final AppCompatTextView tvStartFreeTrial;
  public final int kind;

  public ItemPrepareFacePageBinding(ConstraintLayout rootView, View first, View second, View third, int kind) {
    this.rootView = rootView;
    this.kind = kind;
    // The casts run only when kind is 5, and they throw ClassCastException unless the views passed
    // are a FrameLayout, a LottieAnimationView and an AppCompatTextView. With kind 2, for example,
    // all three fields are null whatever is passed.
    this.flBackground = kind == 5 ? (FrameLayout) first : null;
    this.ivSkuButton = kind == 5 ? (LottieAnimationView) second : null;
    this.tvStartFreeTrial = kind == 5 ? (AppCompatTextView) third : null;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
