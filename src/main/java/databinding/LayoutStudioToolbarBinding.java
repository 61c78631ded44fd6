/*
 * Holds the studio toolbar's back, save, close and home views so callers can reach them without
 * lookups. The constructor only stores what it is given, so the caller finds each view and passes
 * the root view group that `getRoot` later returns.
 */
package databinding;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

/** Binding of layout_studio_toolbar (merged into StudioToolbar). */
public final class LayoutStudioToolbarBinding implements ViewBinding {
  public final ViewGroup rootView;
  public final AppCompatImageView ivBack;
  public final AppCompatTextView tvSave;
  public final AppCompatImageView ivClose;
  public final AppCompatImageView ivHome;

  public LayoutStudioToolbarBinding(ViewGroup rootView, AppCompatImageView ivBack,
      AppCompatTextView tvSave, AppCompatImageView ivClose, AppCompatImageView ivHome) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.tvSave = tvSave;
    this.ivClose = ivClose;
    this.ivHome = ivHome;
  }

  @Override
  public ViewGroup getRoot() {
    return rootView;
  }
}
