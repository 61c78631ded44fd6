/*
 * Holds the views of one of several eraser layouts behind a single type, and variant records which
 * layout filled it. The constraint-layout constructor sets variant from its argument and leaves
 * the drawing, original-image and magnifier fields null. The other constructor fixes variant at 2
 * and stores its views in both the generic and the specific fields. getRoot picks the root
 * according to variant.
 */
package app.ui.binding;

import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.eraser.DrawingView;
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.eraser.EraserMagnifyView;
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.preview.OriginalImageView;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;

import androidx.viewbinding.ViewBinding;

/**
 * Binding shared by several layouts; {@link #variant} tells which layout it holds.
 */
public final class EraserPanelBinding implements ViewBinding {
  public final int variant;
  public final View rootView;
  public final View contentView;
  public final AppCompatImageView firstImageView;
  public final AppCompatImageView secondImageView;
  public final View extraView;
  public final AppCompatTextView textView;
  public final DrawingView drawingView;
  public final OriginalImageView originalView;
  public final EraserMagnifyView magnifyView;

  public EraserPanelBinding(ConstraintLayout layout, AppCompatImageView firstImageView,
      AppCompatImageView secondImageView, AppCompatTextView textView, View rootView, View extraView,
      int variant) {
    this.variant = variant;
    this.contentView = layout;
    this.firstImageView = firstImageView;
    this.secondImageView = secondImageView;
    this.textView = textView;
    this.rootView = rootView;
    this.extraView = extraView;
    this.drawingView = null;
    this.originalView = null;
    this.magnifyView = null;
  }

  /**
   * Both branches cast contentView to ConstraintLayout, so variant does not change the result
   * here.
   */
  public final ConstraintLayout getLayoutRoot() {
    int variant = this.variant;
    View contentView = this.contentView;
    switch (variant) {
      case 0:
        return (ConstraintLayout) contentView;
      default:
        return (ConstraintLayout) contentView;
    }
  }

  @Override
  public final View getRoot() {
    // Variants 0 and 1 return the layout stored as contentView; every other variant returns the
    // separately passed rootView.
    switch (variant) {
      case 0:
        return getLayoutRoot();
      case 1:
        return getLayoutRoot();
      default:
        return rootView;
    }
  }

  public EraserPanelBinding(View rootView, DrawingView drawingView, OriginalImageView originalImageView,
      LottieAnimationView animationView, EraserMagnifyView magnifyView, AppCompatTextView textView) {
    // The same objects are stored twice, so code using the generic fields and code using the
    // specific ones see the same views; for example, drawingView is both contentView and
    // drawingView.
    this.variant = 2;
    this.rootView = rootView;
    this.contentView = drawingView;
    this.firstImageView = originalImageView;
    this.secondImageView = animationView;
    this.extraView = magnifyView;
    this.textView = textView;
    this.drawingView = drawingView;
    this.originalView = originalImageView;
    this.magnifyView = magnifyView;
  }
}
