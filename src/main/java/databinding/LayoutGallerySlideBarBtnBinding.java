/*
 * Holds a LinearLayout root and its single TextView, both passed to the constructor; getRoot
 * returns the root.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class LayoutGallerySlideBarBtnBinding implements ViewBinding {
  public final LinearLayout rootView;
  public final TextView tvSlideText;

  /**
   * No lookup happens here; callers supply both views.
   */
  public LayoutGallerySlideBarBtnBinding(LinearLayout rootView, TextView tvSlideText) {
    this.rootView = rootView;
    this.tvSlideText = tvSlideText;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
