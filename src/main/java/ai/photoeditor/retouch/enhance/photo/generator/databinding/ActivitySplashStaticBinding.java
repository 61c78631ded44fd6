/*
 * Inflates the static splash layout, whose only bound view is its FrameLayout root.
 */
package ai.photoeditor.retouch.enhance.photo.generator.databinding;

import ai.photoeditor.retouch.enhance.photo.generator.R;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivitySplashStaticBinding implements ViewBinding {
  public final FrameLayout rootView;

  public ActivitySplashStaticBinding(FrameLayout rootView) {
    this.rootView = rootView;
  }

  public static ActivitySplashStaticBinding inflate(LayoutInflater inflater) {
    // No parent is given, so the returned root is detached and its layout parameters come from its
    // own declaration.
    View view = inflater.inflate(R.layout.activity_splash_static, null, false);
    // The cast throws unless the layout's root is a FrameLayout.
    return new ActivitySplashStaticBinding((FrameLayout) view);
  }

  @Override
  public final View getRoot() {
    return rootView;
  }
}
