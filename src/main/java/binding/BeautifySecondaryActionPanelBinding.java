/*
 * Groups the panel's views into four parallel sets, one for each option: beauty, skin, smooth and
 * teeth. Each set has a dot View, an icon, a LinearLayout row and a GradientTextView label. The
 * bottom bar is shared by all four.
 */
package binding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.BottomPanelBottomBar;
import ai.photoeditor.retouch.enhance.photo.generator.widget.GradientTextView;

/** Binding of layout_beautify_secondary_action_panel: the four beautify options and the bottom bar. */
public final class BeautifySecondaryActionPanelBinding implements ViewBinding {
  public final View rootView;
  public final BottomPanelBottomBar bottomBar;
  /**
   * One dot per option.
   */
  public final View dotBeauty, dotSkin, dotSmooth, dotTeeth;
  /**
   * One icon per option.
   */
  public final AppCompatImageView ivBeauty, ivSkin, ivSmooth, ivTeeth;
  /**
   * One row per option.
   */
  public final LinearLayout llBeauty, llSkin, llSmooth, llTeeth;
  /**
   * One label per option.
   */
  public final GradientTextView tvBeauty, tvSkin, tvSmooth, tvTeeth;

  /**
   * Takes eighteen views in a fixed order: the root, the bottom bar, then the dots, icons, rows
   * and labels, each set ordered beauty, skin, smooth, teeth. Swapping two arguments of the same
   * type still compiles but wires the wrong view.
   */
  public BeautifySecondaryActionPanelBinding(View rootView, BottomPanelBottomBar bottomBar, View dotBeauty,
      View dotSkin, View dotSmooth, View dotTeeth, AppCompatImageView ivBeauty, AppCompatImageView ivSkin,
      AppCompatImageView ivSmooth, AppCompatImageView ivTeeth, LinearLayout llBeauty, LinearLayout llSkin,
      LinearLayout llSmooth, LinearLayout llTeeth, GradientTextView tvBeauty, GradientTextView tvSkin,
      GradientTextView tvSmooth, GradientTextView tvTeeth) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.dotBeauty = dotBeauty;
    this.dotSkin = dotSkin;
    this.dotSmooth = dotSmooth;
    this.dotTeeth = dotTeeth;
    this.ivBeauty = ivBeauty;
    this.ivSkin = ivSkin;
    this.ivSmooth = ivSmooth;
    this.ivTeeth = ivTeeth;
    this.llBeauty = llBeauty;
    this.llSkin = llSkin;
    this.llSmooth = llSmooth;
    this.llTeeth = llTeeth;
    this.tvBeauty = tvBeauty;
    this.tvSkin = tvSkin;
    this.tvSmooth = tvSmooth;
    this.tvTeeth = tvTeeth;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
