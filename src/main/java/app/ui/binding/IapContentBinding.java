/*
 * Inflates a layout whose root is a LinearLayout and keeps that root together with its toolbar and
 * container children.
 */
package app.ui.binding;

import ai.photoeditor.retouch.enhance.photo.generator.R;
import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.IapToolbarView;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

/** Binding of activity_iap_content, the paywall shell of app.iap.BaseActivity. */
public final class IapContentBinding implements ViewBinding {
  public final LinearLayout rootView;
  public final IapToolbarView toolbar;
  public final FrameLayout container;

  public IapContentBinding(LinearLayout rootView, IapToolbarView toolbar, FrameLayout container) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.container = container;
  }

  public static IapContentBinding inflate(LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes are not turned into LayoutParams; whoever
    // attaches the view, for example setContentView, supplies them. A root that is not a
    // LinearLayout throws ClassCastException.
    LinearLayout view = (LinearLayout) inflater.inflate(R.layout.activity_iap_content, null, false);
    return new IapContentBinding(view, view.findViewById(R.id.toolbar), view.findViewById(R.id.container));
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
