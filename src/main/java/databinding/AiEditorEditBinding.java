/*
 * Holds the AI edit screen's ConstraintLayout root and seven child views, all passed to the
 * constructor and kept in final fields; getRoot returns the root as a plain View.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/** Binding of activity_ai_editor_edit (the AI edit input screen). */
public final class AiEditorEditBinding implements ViewBinding {
  public final ConstraintLayout rootView;
  public final FrameLayout flModify;
  public final AppCompatImageView ivBack;
  public final AppCompatImageView ivHistory;
  public final LinearLayout llAdParent;
  /**
   * An android.widget.Space, which takes layout room but draws nothing.
   */
  public final Space spaceTitleLeft;
  /**
   * A ConstraintLayout, not a toolbar widget class, despite the field name.
   */
  public final ConstraintLayout toolbar;
  public final AppCompatTextView tvPoint;

  /**
   * Parameters follow field order; ivBack and ivHistory share a type and would swap silently if
   * reordered.
   */
  public AiEditorEditBinding(ConstraintLayout rootView, FrameLayout flModify, AppCompatImageView ivBack,
      AppCompatImageView ivHistory, LinearLayout llAdParent, Space spaceTitleLeft, ConstraintLayout toolbar,
      AppCompatTextView tvPoint) {
    this.rootView = rootView;
    this.flModify = flModify;
    this.ivBack = ivBack;
    this.ivHistory = ivHistory;
    this.llAdParent = llAdParent;
    this.spaceTitleLeft = spaceTitleLeft;
    this.toolbar = toolbar;
    this.tvPoint = tvPoint;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
