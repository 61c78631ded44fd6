/*
 * Holds a ConstraintLayout root and one text view, each stored as given.
 */
package app.ui.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class LayoutDialogFaceCoveredBinding implements ViewBinding {
  public final ConstraintLayout rootView;
  public final AppCompatTextView tvOk;

  public LayoutDialogFaceCoveredBinding(ConstraintLayout rootView, AppCompatTextView tvOk) {
    this.rootView = rootView;
    this.tvOk = tvOk;
  }

  /**
   * The declared return type is View, so callers that need the ConstraintLayout read rootView
   * instead.
   */
  @Override
  public View getRoot() {
    return rootView;
  }
}
