/*
 * Holds a ConstraintLayout root, a static image and a LottieAnimationView for the top icon, and
 * two text views, each stored exactly as the caller passes it; getRoot returns the root with its
 * ConstraintLayout type.
 */
package app.ui.binding;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;

/** Binding of fragment_purchase_loading_dialog. */
public final class FragmentPurchaseLoadingDialogBinding implements ViewBinding {
  public final ConstraintLayout rootView;
  /**
   * The binding neither shows nor hides ivTopIcon or lavTopIcon; which of the two is visible is up
   * to whoever holds the binding.
   */
  public final AppCompatImageView ivTopIcon;
  public final LottieAnimationView lavTopIcon;
  public final AppCompatTextView tvDesc;
  public final AppCompatTextView tvNoPaymentNow;

  public FragmentPurchaseLoadingDialogBinding(ConstraintLayout rootView, AppCompatImageView ivTopIcon, LottieAnimationView lavTopIcon, AppCompatTextView tvDesc, AppCompatTextView tvNoPaymentNow) {
    this.rootView = rootView;
    this.ivTopIcon = ivTopIcon;
    this.lavTopIcon = lavTopIcon;
    this.tvDesc = tvDesc;
    this.tvNoPaymentNow = tvNoPaymentNow;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
