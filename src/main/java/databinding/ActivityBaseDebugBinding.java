/*
 * Holds the shell shared by the debug screens: a content frame plus back, action and title views
 * in a toolbar, all under a ConstraintLayout root.
 */
package databinding;

import android.widget.FrameLayout;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/** Binding of activity_base_debug: the debug screens' shell. */
public final class ActivityBaseDebugBinding implements ViewBinding {
  public final ConstraintLayout rootView;
  public final FrameLayout flContent;
  public final AppCompatImageView toolbarBack;
  public final AppCompatTextView toolbarBtn;
  public final AppCompatTextView toolbarTitle;

  /**
   * Unlike the field order, rootView is the last parameter and the content frame the first, so
   * callers must follow this order and not the order of the fields.
   */
  public ActivityBaseDebugBinding(FrameLayout flContent, AppCompatImageView toolbarBack, AppCompatTextView toolbarBtn, AppCompatTextView toolbarTitle, ConstraintLayout rootView) {
    this.rootView = rootView;
    this.flContent = flContent;
    this.toolbarBack = toolbarBack;
    this.toolbarBtn = toolbarBtn;
    this.toolbarTitle = toolbarTitle;
  }

  /**
   * Returns the stored root as its ConstraintLayout type.
   */
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
