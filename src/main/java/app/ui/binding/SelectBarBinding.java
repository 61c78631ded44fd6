/*
 * Holds a ConstraintLayout root, a ColorListView, a FrameLayout, two images and three plain views,
 * each stored as passed; getRoot exposes the root only as View.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.removebg.panels.color.ColorListView;
import androidx.viewbinding.ViewBinding;

/** Binding of layout_color_selector (the colour bar). */
public final class SelectBarBinding implements ViewBinding {
  public final ConstraintLayout rootView;
  public final ColorListView colorList;
  public final FrameLayout suckLayout;
  public final AppCompatImageView noneIcon;
  public final AppCompatImageView selectIcon;
  public final View selectBackground;
  public final View endShadow;
  public final View startShadow;

  /**
   * selectBackground, endShadow and startShadow are consecutive View parameters, and endShadow
   * comes before startShadow. Passing them in start-then-end order compiles but swaps the two
   * shadows.
   */
  public SelectBarBinding(ConstraintLayout rootView, ColorListView colorList, FrameLayout suckLayout,
      AppCompatImageView noneIcon, AppCompatImageView selectIcon, View selectBackground, View endShadow,
      View startShadow) {
    this.rootView = rootView;
    this.colorList = colorList;
    this.suckLayout = suckLayout;
    this.noneIcon = noneIcon;
    this.selectIcon = selectIcon;
    this.selectBackground = selectBackground;
    this.endShadow = endShadow;
    this.startShadow = startShadow;
  }

  /**
   * Callers that need the ConstraintLayout read rootView rather than this method.
   */
  @Override
  public View getRoot() {
    return rootView;
  }
}
