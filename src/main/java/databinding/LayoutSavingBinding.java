package databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

/** Binding of layout_saving: the "saving" cover over Studio. */
public final class LayoutSavingBinding implements ViewBinding {
  public final FrameLayout rootView;

  public final AppCompatTextView tvText;

  /** [variant] tells which generated form the caller used; there is one layout. */
  public LayoutSavingBinding(FrameLayout rootView, AppCompatTextView tvText, int variant) {
    this.rootView = rootView;
    this.tvText = tvText;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }
}
