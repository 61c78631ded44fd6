/*
 * Keeps a LinearLayout root with an icon, a gradient name text and a plain dot view, each stored
 * as passed.
 */
package app.ui.binding;

import ai.photoeditor.retouch.enhance.photo.generator.widget.GradientTextView;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

/** Binding of item_adjust_func: one entry of the Adjust panel's list. */
public final class ItemAdjustFuncBinding implements ViewBinding {
  public final LinearLayout rootView;
  public final AppCompatImageView ivIcon;
  public final GradientTextView tvName;
  /**
   * Typed as plain View, so only the View API is reachable through this field, whatever class the
   * layout uses for it.
   */
  public final View viewDot;

  public ItemAdjustFuncBinding(LinearLayout rootView, AppCompatImageView ivIcon, GradientTextView tvName,
      View viewDot, int variant) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.tvName = tvName;
    this.viewDot = viewDot;
  }

  /**
   * Returns LinearLayout, the concrete root type, so callers need no cast.
   */
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
