/*
 * Builds the color panel's binding by inflating layout_remove_bg_color_panel into a parent and
 * then binding the parent itself. inflate attaches the layout's views to parent. bind then looks
 * up nine children by id through find, which throws on any missing one, and passes them with the
 * host view to the private constructor.
 */
package databinding;

import ai.photoeditor.retouch.enhance.photo.generator.R;
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.BottomPanelBottomBar;
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.removebg.panels.color.ColorInputBar;
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.removebg.widgets.ColorPickerView;
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.removebg.widgets.ColorSeekBarView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/** Binding of layout_remove_bg_color_panel (merged into ColorPanel). */
public final class LayoutRemoveBgColorPanelBinding implements ViewBinding {
  public final View rootView;
  public final ColorInputBar colorInputView;
  public final ColorPickerView colorPickerView;
  public final ColorSeekBarView colorSeekBarView;
  public final View vInputShadowBarStart;
  public final View vInputShadowBarEnd;
  public final ImageView ivAdd;
  public final TextView tvAdd;
  public final LinearLayout llAdd;
  public final BottomPanelBottomBar bottomPanelBottomBar;

  /**
   * Private, so instances come only from bind, and each stored view has passed find's null check.
   */
  private LayoutRemoveBgColorPanelBinding(View rootView, ColorInputBar colorInputView, ColorPickerView colorPickerView,
      ColorSeekBarView colorSeekBarView, View vInputShadowBarStart, View vInputShadowBarEnd, ImageView ivAdd,
      TextView tvAdd, LinearLayout llAdd, BottomPanelBottomBar bottomPanelBottomBar) {
    this.rootView = rootView;
    this.colorInputView = colorInputView;
    this.colorPickerView = colorPickerView;
    this.colorSeekBarView = colorSeekBarView;
    this.vInputShadowBarStart = vInputShadowBarStart;
    this.vInputShadowBarEnd = vInputShadowBarEnd;
    this.ivAdd = ivAdd;
    this.tvAdd = tvAdd;
    this.llAdd = llAdd;
    this.bottomPanelBottomBar = bottomPanelBottomBar;
  }

  public static LayoutRemoveBgColorPanelBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    // The two-argument inflate attaches to parent when it is non-null. With a null parent nothing
    // is attached, and bind(null) then throws NullPointerException.
    inflater.inflate(R.layout.layout_remove_bg_color_panel, parent);
    // Binds parent, not the inflated layout, so rootView and getRoot return the host view passed
    // in.
    return bind(parent);
  }

  public static LayoutRemoveBgColorPanelBinding bind(View view) {
    // Lookups run left to right and stop at the first missing id; the two shadow bar views are
    // typed View, so any view class satisfies them.
    return new LayoutRemoveBgColorPanelBinding(view, find(view, R.id.color_input_view), find(view, R.id.color_picker_view),
        find(view, R.id.color_seek_bar_view), find(view, R.id.v_input_shadow_bar_start),
        find(view, R.id.v_input_shadow_bar_end), find(view, R.id.iv_add), find(view, R.id.tv_add), find(view, R.id.ll_add),
        find(view, R.id.bottom_panel_bottom_bar));
  }

  /**
   * T is inferred from the constructor parameter that receives the result, so a wrong view class
   * throws ClassCastException there.
   */
  private static <T extends View> T find(View view, int id) {
    T found = view.findViewById(id);
    if (found == null) {
      throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
    }
    return found;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
