/*
 * Holds the root and six child views of one layout in public final fields, each filled once by the
 * constructor and never reassigned. Nothing is looked up here: whoever inflates the layout finds
 * the children and passes them in, so each field holds exactly the reference it was given, null
 * included.
 */
package app.ui.binding;

import ai.photoeditor.retouch.enhance.photo.generator.widget.LocalUndoRedoLayout;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

/** Binding of layout_eraser_mask_layer (the buttons over the eraser's preview). */
public final class EraserMaskLayerBinding implements ViewBinding {
  public final View rootView;
  public final AppCompatImageView btnUrDebug;
  public final AppCompatImageView ivCompare;
  public final AppCompatImageView ivEraseUnwanted;
  public final AppCompatImageView ivPopup;
  public final LocalUndoRedoLayout layoutUndoRedo;
  public final LinearLayout llErase;

  /**
   * Four of the six child parameters are AppCompatImageView, so swapping two of them compiles and
   * only shows at runtime as the wrong image reacting.
   */
  public EraserMaskLayerBinding(View rootView, AppCompatImageView btnUrDebug, AppCompatImageView ivCompare,
      AppCompatImageView ivEraseUnwanted, AppCompatImageView ivPopup, LocalUndoRedoLayout layoutUndoRedo,
      LinearLayout llErase) {
    this.rootView = rootView;
    this.btnUrDebug = btnUrDebug;
    this.ivCompare = ivCompare;
    this.ivEraseUnwanted = ivEraseUnwanted;
    this.ivPopup = ivPopup;
    this.layoutUndoRedo = layoutUndoRedo;
    this.llErase = llErase;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
