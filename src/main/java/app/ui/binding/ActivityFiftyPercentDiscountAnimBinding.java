/*
 * Wraps the inflated fifty-percent discount layout, whose top view is a FrameLayout. No child
 * views are bound.
 */
package app.ui.binding;

import ai.photoeditor.retouch.enhance.photo.generator.R;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

/** Binding of activity_fifty_percent_discount_anim. */
public final class ActivityFiftyPercentDiscountAnimBinding implements ViewBinding {
  public final FrameLayout rootView;

  public ActivityFiftyPercentDiscountAnimBinding(FrameLayout rootView) {
    this.rootView = rootView;
  }

  /**
   * Inflates with a null parent and attachToRoot false, so the caller must add the root to a
   * window or view. The cast fails if the layout's top view is not a FrameLayout.
   */
  public static ActivityFiftyPercentDiscountAnimBinding inflate(LayoutInflater inflater) {
    return new ActivityFiftyPercentDiscountAnimBinding((FrameLayout) inflater.inflate(R.layout.activity_fifty_percent_discount_anim, null, false));
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }
}
