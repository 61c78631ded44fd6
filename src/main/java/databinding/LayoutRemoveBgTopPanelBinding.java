/*
 * Gives typed access to the remove-background top panel's views. `inflate` builds the view tree
 * from the layout resource and looks up each child by id. It then passes them to the private
 * constructor, which only stores them in final fields. The canvas holder is wrapped in its own
 * nested binding through `LayoutRemoveBgCanvasBinding.bind`, so its children are reached through
 * `canvasHolder`. `getRoot` returns the inflated FrameLayout.
 */
package databinding;

import ai.photoeditor.retouch.enhance.photo.generator.R;
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.removebg.widgets.ColorSuckView;
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.removebg.widgets.MagnifyView;
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.removebg.widgets.RemoveBgStickerView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;

/** Binding of layout_remove_bg_top_panel (the cut-out editor's top panel over Studio's preview). */
public final class LayoutRemoveBgTopPanelBinding implements ViewBinding {
  public final FrameLayout rootView;
  public final LayoutRemoveBgCanvasBinding canvasHolder;
  public final ColorSuckView colorSuckView;
  public final ImageView ivPreview;
  public final MagnifyView magnifyView;
  public final RemoveBgStickerView stickerView;

  private LayoutRemoveBgTopPanelBinding(FrameLayout rootView, LayoutRemoveBgCanvasBinding canvasHolder,
      ColorSuckView colorSuckView, ImageView ivPreview, MagnifyView magnifyView, RemoveBgStickerView stickerView) {
    this.rootView = rootView;
    this.canvasHolder = canvasHolder;
    this.colorSuckView = colorSuckView;
    this.ivPreview = ivPreview;
    this.magnifyView = magnifyView;
    this.stickerView = stickerView;
  }

  public static LayoutRemoveBgTopPanelBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    // With attachToRoot false, the parent only supplies layout params, so the caller must add
    // `getRoot()` to the hierarchy itself. The cast below requires the layout's root element to be
    // a FrameLayout, or it throws ClassCastException.
    View view = inflater.inflate(R.layout.layout_remove_bg_top_panel, parent, false);
    return new LayoutRemoveBgTopPanelBinding((FrameLayout) view,
        LayoutRemoveBgCanvasBinding.bind(view.findViewById(R.id.canvas_holder)), view.findViewById(R.id.color_suck_view),
        view.findViewById(R.id.iv_preview), view.findViewById(R.id.magnify_view), view.findViewById(R.id.sticker_view));
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }
}
