/*
 * Holds the enhancer screen's views: the enhancerView container, before and after image views and
 * the save text. The constructor only stores them.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class EnhancerBinding implements ViewBinding {
  public final ConstraintLayout rootView;
  public final LinearLayout enhancerView;
  public final AppCompatImageView ivBefore;
  public final AppCompatImageView ivAfter;
  public final AppCompatTextView tvSave;

  /**
   * ivBefore and ivAfter share a type. Swapping them compiles and silently shows each image in the
   * other's place.
   */
  public EnhancerBinding(ConstraintLayout rootView, LinearLayout enhancerView, AppCompatImageView ivBefore,
      AppCompatImageView ivAfter, AppCompatTextView tvSave) {
    this.rootView = rootView;
    this.enhancerView = enhancerView;
    this.ivBefore = ivBefore;
    this.ivAfter = ivAfter;
    this.tvSave = tvSave;
  }

  /**
   * Typed as View, not as the ConstraintLayout it holds.
   */
  @Override
  public View getRoot() {
    return rootView;
  }
}
