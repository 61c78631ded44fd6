/*
 * Wraps a LinearLayoutCompat root with a retry control, an icon and a message text, stored once by
 * the constructor; getRoot returns the root typed as LinearLayoutCompat.
 */
package databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

/** Binding of layout_load_error: ErrorView's content. */
public final class ErrorViewBinding implements ViewBinding {
  public final LinearLayoutCompat rootView;
  /**
   * Typed AppCompatTextView rather than Button, so click handling is set on a text view.
   */
  public final AppCompatTextView btnRetry;
  public final AppCompatImageView icon;
  public final AppCompatTextView textView;

  public ErrorViewBinding(LinearLayoutCompat rootView, AppCompatTextView btnRetry,
      AppCompatImageView icon, AppCompatTextView textView, View viewBottom, View viewTop) {
    this.rootView = rootView;
    this.btnRetry = btnRetry;
    this.icon = icon;
    this.textView = textView;
  }

  @Override
  public LinearLayoutCompat getRoot() {
    return rootView;
  }
}
