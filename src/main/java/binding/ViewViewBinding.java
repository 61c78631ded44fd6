/*
 * Holds the views of a dialog layout: three MaterialButtons (cancel, discard and save) under a
 * ConstraintLayout root. The constructor only stores the references it is given, and getRoot
 * returns that same root to meet the ViewBinding contract.
 */
package binding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

/** Binding of dialog_studio_back_press: Studio's exit confirmation. */
public final class ViewViewBinding implements ViewBinding {
  public final ConstraintLayout rootView;
  public final MaterialButton btnCancel;
  public final MaterialButton btnDiscard;
  public final MaterialButton btnSave;

  public ViewViewBinding(ConstraintLayout rootView, MaterialButton btnCancel, MaterialButton btnDiscard,
      MaterialButton btnSave) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnDiscard = btnDiscard;
    this.btnSave = btnSave;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
