/*
 * Binds the toolbar's merge layout, whose children are inflated straight into the given parent, as
 * the Toolbar frame layout does with itself. The parent becomes the root, and the back, title,
 * menu and tips views are found among its children.
 */
package ai.photoeditor.retouch.enhance.photo.generator.databinding;

import ai.photoeditor.retouch.enhance.photo.generator.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ad.select.dialog.ViewFinder;

import androidx.viewbinding.ViewBinding;

public final class LayoutToolbarBinding implements ViewBinding {
  public final ViewGroup rootView;
  public final ImageView ivBack;
  public final TextView tvTitle;
  public final ImageView ivMenu;
  public final ImageView tipsIcon;

  public LayoutToolbarBinding(ViewGroup rootView, ImageView ivBack, TextView tvTitle, ImageView ivMenu, ImageView tipsIcon) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.tvTitle = tvTitle;
    this.ivMenu = ivMenu;
    this.tipsIcon = tipsIcon;
  }

  /** Inflates the toolbar's content into [parent] (a merge layout). */
  public static LayoutToolbarBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    inflater.inflate(R.layout.layout_toolbar, parent, true);
    // Lookups search the parent, because the merged children now live there. A view the layout
    // lacks is passed as null, since none of them is checked.
    return new LayoutToolbarBinding(parent,
        (ImageView) ViewFinder.findChildViewById(R.id.iv_back, parent),
        (TextView) ViewFinder.findChildViewById(R.id.tv_title, parent),
        (ImageView) ViewFinder.findChildViewById(R.id.iv_menu, parent),
        (ImageView) ViewFinder.findChildViewById(R.id.iv_tips, parent));
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
