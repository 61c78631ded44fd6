/*
 * Holds the paywall toolbar's close icon and restore text as typed fields, so callers reach them
 * without lookups; getRoot returns the ConstraintLayout that contains them.
 */
package binders;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/** Binding of layout_iap_toolbar (merged into the paywalls' IapToolbarView). */
public final class IapToolbarBinding implements ViewBinding {
  public final ConstraintLayout rootView;
  public final AppCompatImageView ivClose;
  public final AppCompatTextView tvRestore;

  public IapToolbarBinding(ConstraintLayout rootView, AppCompatImageView ivClose, AppCompatTextView tvRestore) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.tvRestore = tvRestore;
  }

  /**
   * Narrows ViewBinding's return type to ConstraintLayout.
   */
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
