/*
 * Inflates the dual-launch language layout, whose root is a bare FrameLayout with no bound
 * children.
 */
package ai.photoeditor.retouch.enhance.photo.generator.databinding;

import ai.photoeditor.retouch.enhance.photo.generator.R;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityDualLaunchLanguageSettingBinding implements ViewBinding {
  public final FrameLayout rootView;

  public ActivityDualLaunchLanguageSettingBinding(FrameLayout rootView) {
    this.rootView = rootView;
  }

  public static ActivityDualLaunchLanguageSettingBinding inflate(LayoutInflater inflater) {
    // A null parent with no attach leaves the root detached; the caller must set it as content.
    View view = inflater.inflate(R.layout.activity_dual_launch_language_setting, null, false);
    // The cast throws if the layout's root is not a FrameLayout.
    return new ActivityDualLaunchLanguageSettingBinding((FrameLayout) view);
  }

  @Override
  public final View getRoot() {
    return rootView;
  }
}
