/*
 * Groups the beauty editor's GPUPixelView render view, its SurfaceTransformLayout and a Lottie
 * animation under one root. The constructor stores them unchanged.
 */
package app.ui.binding;

import android.view.View;
import androidx.viewbinding.ViewBinding;
import com.airbnb.lottie.LottieAnimationView;
import ai.photoeditor.retouch.enhance.photo.generator.beautylib.view.GPUPixelView;
import ai.photoeditor.retouch.enhance.photo.generator.widget.SurfaceTransformLayout;

/** Binding of layout_beautify_edit: the beauty render surface in its transform layout, and the face animation. */
public final class BeautifyBinding implements ViewBinding {
  /**
   * The root is typed only as View, so getRoot gives callers no layout type to rely on.
   */
  public final View rootView;
  public final LottieAnimationView lottie;
  public final GPUPixelView renderView;
  public final SurfaceTransformLayout transformLayout;

  public BeautifyBinding(View rootView, LottieAnimationView lottie, GPUPixelView renderView,
      SurfaceTransformLayout transformLayout) {
    this.rootView = rootView;
    this.lottie = lottie;
    this.renderView = renderView;
    this.transformLayout = transformLayout;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
