/*
 * Gives typed access to the mask layer's four child views, so callers need no findViewById. The
 * root is a plain View rather than a layout type, so getRoot promises nothing more than View.
 */
package binding;

import android.view.View;
import android.widget.FrameLayout;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import ai.photoeditor.retouch.enhance.photo.generator.widget.LocalUndoRedoLayout;
import ai.photoeditor.retouch.enhance.photo.generator.widget.seekbar.CustomGradientSeekBar;

/** Binding of layout_beautify_mask_layer: the beautify slider, compare and local undo/redo. */
public final class BeautifyMaskLayerBinding implements ViewBinding {
  public final View rootView;
  public final FrameLayout flBgShadow;
  public final AppCompatImageView ivCompare;
  public final LocalUndoRedoLayout undoRedoLayout;
  public final CustomGradientSeekBar seekBar;

  /**
   * Keeps the views the caller found; a null passed here stays null in the field.
   */
  public BeautifyMaskLayerBinding(View rootView, FrameLayout flBgShadow, AppCompatImageView ivCompare,
      LocalUndoRedoLayout undoRedoLayout, CustomGradientSeekBar seekBar) {
    this.rootView = rootView;
    this.flBgShadow = flBgShadow;
    this.ivCompare = ivCompare;
    this.undoRedoLayout = undoRedoLayout;
    this.seekBar = seekBar;
  }

  /**
   * The root is returned as a plain View.
   */
  @Override
  public View getRoot() {
    return rootView;
  }
}
