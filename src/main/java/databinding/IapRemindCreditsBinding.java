/*
 * Holds a ConstraintLayout root with a reminder icon and a GradientTextView for the credit count,
 * all supplied to the constructor; getRoot returns the root typed as ConstraintLayout.
 */
package databinding;

import ai.photoeditor.retouch.enhance.photo.generator.widget.GradientTextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/** Binding of layout_iap_remind_credits (merged into IapRemindCreditsView). */
public final class IapRemindCreditsBinding implements ViewBinding {
  public final ConstraintLayout rootView;
  public final AppCompatImageView ivRemindIcon;
  /**
   * A custom GradientTextView from the app's widget package, not a plain text view.
   */
  public final GradientTextView tvCreditsCount;

  public IapRemindCreditsBinding(ConstraintLayout rootView, AppCompatImageView ivRemindIcon,
      GradientTextView tvCreditsCount) {
    this.rootView = rootView;
    this.ivRemindIcon = ivRemindIcon;
    this.tvCreditsCount = tvCreditsCount;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
