/*
 * Holds one row of the rights table as typed fields: its icon and its label, under a
 * ConstraintLayout root.
 */
package binders;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/** Binding of item_fifty_percent_discount_iap_rights (a row of the rights table). */
public final class RightItemBinding implements ViewBinding {
  public final ConstraintLayout rootView;
  public final AppCompatImageView ivRightIcon;
  public final AppCompatTextView tvRight;

  /**
   * Takes views that the caller has already found; nothing is inflated or looked up here.
   */
  public RightItemBinding(ConstraintLayout rootView, AppCompatImageView ivBasicState, AppCompatImageView ivProState,
      AppCompatImageView ivRightIcon, AppCompatTextView tvRight) {
    this.rootView = rootView;
    this.ivRightIcon = ivRightIcon;
    this.tvRight = tvRight;
  }

  /**
   * Returns the row's ConstraintLayout, ready to be placed in a parent.
   */
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
