/*
 * Holds the web page screen's views: a toolbar, a progress bar and the WebView. The constructor
 * only stores them, and `getRoot` returns the ConstraintLayout that contains them.
 */
package databinding;

import ai.photoeditor.retouch.enhance.photo.generator.ui.Toolbar;
import android.webkit.WebView;
import android.widget.ProgressBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/** Binding of activity_web_view: a title bar, a progress bar and the page. */
public final class WebViewBinding implements ViewBinding {
  public final ConstraintLayout rootView;
  public final ProgressBar progressBar;
  public final Toolbar toolbar;
  public final WebView webView;

  public WebViewBinding(ConstraintLayout rootView, ProgressBar progressBar, Toolbar toolbar, WebView webView) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
    this.webView = webView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
