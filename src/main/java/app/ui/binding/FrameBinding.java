/*
 * Holds a root view and one child for several layouts, and uses variant to decide what type
 * getRoot casts the root to.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import viewbinding.ViewBinding;

/**
 * Binding shared by several layouts; {@link #variant} tells which layout it holds.
 */
public final class FrameBinding implements ViewBinding {
  public final int variant;
  public final View rootView;
  public final View childView;

  public FrameBinding(View rootView, View childView, int variant) {
    this.variant = variant;
    this.rootView = rootView;
    this.childView = childView;
  }

  public final FrameLayout getFrameRoot() {
    int variant = this.variant;
    View rootView = this.rootView;
    // Both branches cast to FrameLayout, so this method only works for variants whose root is a
    // FrameLayout.
    switch (variant) {
      case 0:
        return (FrameLayout) rootView;
      default:
        return (FrameLayout) rootView;
    }
  }

  @Override
  public final View getRoot() {
    int variant = this.variant;
    View rootView = this.rootView;
    // Variants 0 and 2 go through getFrameRoot, 1 expects a text view and 3 a ConstraintLayout;
    // any other variant returns the root uncast.
    switch (variant) {
      case 0:
        return getFrameRoot();
      case 1:
        return (AppCompatTextView) rootView;
      case 2:
        return getFrameRoot();
      case 3:
        return (ConstraintLayout) rootView;
      default:
        return rootView;
    }
  }
}
