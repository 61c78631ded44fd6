package app.ui.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/** One binding over several two-view rows; the http detail row (variant 1) reads tvKey and tvValue. */
public final class ItemLaunchLanguageBinding implements ViewBinding {
  public final View rootView;
  public final View tvKey;
  public final View tvValue;
  public final int variant;
  /** The same two views under the photo-tip item's names (variant 3): picture and icon. */
  public final View contentView;
  public final View iconView;

  public ItemLaunchLanguageBinding(View rootView, View first, View second, int variant) {
    this.rootView = rootView;
    this.tvKey = first;
    this.tvValue = second;
    this.variant = variant;
    this.contentView = first;
    this.iconView = second;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
