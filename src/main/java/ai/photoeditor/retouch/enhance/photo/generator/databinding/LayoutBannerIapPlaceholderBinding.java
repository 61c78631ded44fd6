/*
 * Inflates the banner placeholder shown in place of a purchase banner and returns its
 * ConstraintLayout root.
 */
package ai.photoeditor.retouch.enhance.photo.generator.databinding;

import ad.select.dialog.ViewFinder;
import ai.photoeditor.retouch.enhance.photo.generator.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class LayoutBannerIapPlaceholderBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public LayoutBannerIapPlaceholderBinding(ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  public static LayoutBannerIapPlaceholderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, because with attach set it returns the parent rather
    // than the inflated root.
    View view = inflater.inflate(R.layout.layout_banner_iap_placeholder, parent, false);
    // Adding the view by hand keeps the returned root the placeholder itself. Here parent must be
    // non-null.
    if (attachToParent) {
      parent.addView(view);
    }
    return new LayoutBannerIapPlaceholderBinding((ConstraintLayout) view);
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
