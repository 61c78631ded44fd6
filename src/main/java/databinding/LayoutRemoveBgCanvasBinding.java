/*
 * Binds the cut-out canvas: bind casts the given view to FrameLayout as the root and finds the
 * path view by id.
 */
package databinding;

import ai.photoeditor.retouch.enhance.photo.generator.R;
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.removebg.widgets.RemoveBgPathView;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

/** Binding of layout_remove_bg_canvas (the cut-out editor's canvas: its brush paths). */
public final class LayoutRemoveBgCanvasBinding implements ViewBinding {
  public final FrameLayout rootView;
  public final RemoveBgPathView pathView;

  private LayoutRemoveBgCanvasBinding(FrameLayout rootView, RemoveBgPathView pathView) {
    this.rootView = rootView;
    this.pathView = pathView;
  }

  /**
   * path_view has no null check, so an absent id leaves pathView null. A view that is not a
   * FrameLayout throws ClassCastException.
   */
  public static LayoutRemoveBgCanvasBinding bind(View view) {
    return new LayoutRemoveBgCanvasBinding((FrameLayout) view, view.findViewById(R.id.path_view));
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }
}
