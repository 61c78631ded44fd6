/*
 * Inflates the purchase screens' base layout and binds its toolbar. A caller gets the root and
 * toolbar through this binding.
 */
package ai.photoeditor.retouch.enhance.photo.generator.databinding;

import ai.photoeditor.retouch.enhance.photo.generator.R;
import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.IapToolbarView;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

/** Binding of activity_iap_base, the shell of BaseIapActivity: the page container under the toolbar. */
public final class ActivityIapBaseBinding implements ViewBinding {
  public final FrameLayout rootView;
  public final IapToolbarView toolbar;

  public ActivityIapBaseBinding(FrameLayout rootView, IapToolbarView toolbar) {
    this.rootView = rootView;
    this.toolbar = toolbar;
  }

  public static ActivityIapBaseBinding inflate(LayoutInflater inflater) {
    // Inflated with no parent, so the root is detached. The cast requires a FrameLayout root.
    FrameLayout view = (FrameLayout) inflater.inflate(R.layout.activity_iap_base, null, false);
    // The toolbar is found by plain id lookup, with no check, so the field holds whatever
    // findViewById returns.
    return new ActivityIapBaseBinding(view, view.findViewById(R.id.toolbar));
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }
}
