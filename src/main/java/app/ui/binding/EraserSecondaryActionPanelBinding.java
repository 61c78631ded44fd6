/*
 * Holds the panel's root, a bottom bar, a seek bar with a size text, and three parallel groups for
 * brush, lasso and restore, each made of a frame, an icon, a layout and a gradient text. The
 * constructor only stores the fifteen child references it receives and finds nothing itself, so a
 * null argument stays null in its field. getRoot hands back the untyped root view.
 */
package app.ui.binding;

import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.BottomPanelBottomBar;
import ai.photoeditor.retouch.enhance.photo.generator.widget.GradientTextView;
import ai.photoeditor.retouch.enhance.photo.generator.widget.seekbar.CustomGradientSeekBar;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

/** Binding of layout_eraser_secondary_action_panel (the eraser's tabs, brush size and bottom bar). */
public final class EraserSecondaryActionPanelBinding implements ViewBinding {
  public final View rootView;
  public final BottomPanelBottomBar bottomBar;
  /**
   * The frames, icons, layouts and texts each list brush, then lasso, then restore, and the
   * constructor parameters follow that same order within every group.
   */
  public final FrameLayout brushFrame;
  public final FrameLayout lassoFrame;
  public final FrameLayout restoreFrame;
  public final AppCompatImageView brushIcon;
  public final AppCompatImageView lassoIcon;
  public final AppCompatImageView restoreIcon;
  public final LinearLayout brushLayout;
  public final LinearLayout lassoLayout;
  public final LinearLayout restoreLayout;
  public final CustomGradientSeekBar seekBar;
  public final GradientTextView brushText;
  public final GradientTextView lassoText;
  public final GradientTextView restoreText;
  public final AppCompatTextView sizeText;

  /**
   * Many parameters share a type (three FrameLayout, three AppCompatImageView, three LinearLayout,
   * three GradientTextView), so a swapped pair still compiles and only shows up as the wrong view
   * reacting at runtime.
   */
  public EraserSecondaryActionPanelBinding(View rootView, BottomPanelBottomBar bottomBar,
      FrameLayout brushFrame, FrameLayout lassoFrame, FrameLayout restoreFrame,
      AppCompatImageView brushIcon, AppCompatImageView lassoIcon, AppCompatImageView restoreIcon,
      LinearLayout brushLayout, LinearLayout lassoLayout, LinearLayout restoreLayout,
      CustomGradientSeekBar seekBar, GradientTextView brushText, GradientTextView lassoText,
      GradientTextView restoreText, AppCompatTextView sizeText) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.brushFrame = brushFrame;
    this.lassoFrame = lassoFrame;
    this.restoreFrame = restoreFrame;
    this.brushIcon = brushIcon;
    this.lassoIcon = lassoIcon;
    this.restoreIcon = restoreIcon;
    this.brushLayout = brushLayout;
    this.lassoLayout = lassoLayout;
    this.restoreLayout = restoreLayout;
    this.seekBar = seekBar;
    this.brushText = brushText;
    this.lassoText = lassoText;
    this.restoreText = restoreText;
    this.sizeText = sizeText;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
