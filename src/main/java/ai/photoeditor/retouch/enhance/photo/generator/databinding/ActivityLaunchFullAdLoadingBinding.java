/*
 * Inflates the launch ad loading layout and binds its one loading item.
 */
package ai.photoeditor.retouch.enhance.photo.generator.databinding;

import ai.photoeditor.retouch.enhance.photo.generator.R;
import ai.photoeditor.retouch.enhance.photo.generator.ad.full.LaunchFullAdLoadingItem;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityLaunchFullAdLoadingBinding implements ViewBinding {
  public final FrameLayout rootView;
  public final LaunchFullAdLoadingItem itemAdLoading;

  public ActivityLaunchFullAdLoadingBinding(FrameLayout rootView, LaunchFullAdLoadingItem itemAdLoading) {
    this.rootView = rootView;
    this.itemAdLoading = itemAdLoading;
  }

  public static ActivityLaunchFullAdLoadingBinding inflate(LayoutInflater inflater) {
    // A null parent leaves the root detached for the caller to attach. The root must be a
    // FrameLayout.
    FrameLayout view = (FrameLayout) inflater.inflate(R.layout.activity_launch_full_ad_loading, null, false);
    // Found by plain id lookup and passed to the public constructor unchecked.
    return new ActivityLaunchFullAdLoadingBinding(view, view.findViewById(R.id.item_ad_loading));
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }
}
