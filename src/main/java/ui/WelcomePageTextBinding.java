/*
 * Bundles a frame layout and its title text view as a view binding.
 */
package ui;

import android.view.View;
import android.widget.FrameLayout;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

/** Binding of item_welcome_page_text: a welcome page title. */
public final class WelcomePageTextBinding implements ViewBinding {
  public final FrameLayout container;
  public final AppCompatTextView tvTitle;

  public WelcomePageTextBinding(FrameLayout container, AppCompatTextView tvTitle, int variant) {
    this.container = container;
    this.tvTitle = tvTitle;
  }

  /**
   * The frame, not the title, is the root, so the host places the whole frame.
   */
  @Override
  public FrameLayout getRoot() {
    return container;
  }
}
