/*
 * Bundles a frame layout and two text views as a view binding, with the frame as root.
 */
package ui;

import android.view.View;
import android.widget.FrameLayout;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

/** Binding of item_stateful_tag: a tag chip and its measuring twin. */
public final class StatefulTagBinding implements ViewBinding {
  public final FrameLayout container;
  public final AppCompatTextView tvTag;
  public final AppCompatTextView tvTagMeasure;

  public StatefulTagBinding(FrameLayout container, AppCompatTextView tvTag, AppCompatTextView tvTagMeasure, int variant) {
    this.container = container;
    this.tvTag = tvTag;
    this.tvTagMeasure = tvTagMeasure;
  }

  /**
   * The frame holding both text views is what gets added to or returned from the host.
   */
  @Override
  public FrameLayout getRoot() {
    return container;
  }
}
