/*
 * Keeps the ConstraintLayout root and five child views of a question-and-answer row, passed in
 * ready-made and stored unchanged.
 */
package app.ui.binding;

import android.view.View;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/** Binding of item_faq: a question that opens to its answer. */
public final class FaqItemBinding implements ViewBinding {
  public final ConstraintLayout root;
  public final AppCompatImageView arrow;
  public final AppCompatImageView icon;
  public final AppCompatTextView answer;
  public final AppCompatTextView question;
  public final View divider;

  public FaqItemBinding(ConstraintLayout root, AppCompatImageView arrow, AppCompatImageView icon, AppCompatTextView answer, AppCompatTextView question, View divider) {
    this.root = root;
    this.arrow = arrow;
    this.icon = icon;
    this.answer = answer;
    this.question = question;
    this.divider = divider;
  }

  /**
   * Returns the covariant ConstraintLayout type rather than View, so callers get the concrete root
   * without a cast.
   */
  @Override
  public ConstraintLayout getRoot() {
    return root;
  }
}
