/*
 * Holds a ConstraintLayout root, a SimpleCarouselImageView, a NativeStateParent, a MaterialButton,
 * a title text and two plain gradient views, each stored exactly as passed.
 */
package app.ui.binding;

import ai.photoeditor.retouch.enhance.photo.generator.ad.nativead.NativeStateParent;
import ai.photoeditor.retouch.enhance.photo.generator.ui.welcome.low.SimpleCarouselImageView;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

/** Binding of fragment_welcome_low_value_card. */
public final class WelcomeCardBinding implements ViewBinding {
  public final ConstraintLayout rootView;
  public final SimpleCarouselImageView animView;
  public final NativeStateParent adParent;
  public final MaterialButton button;
  public final AppCompatTextView titleView;
  public final View gradient;
  public final View gradientBottom;

  /**
   * gradient and gradientBottom are adjacent View parameters, so passing them in the wrong order
   * compiles and only swaps which view each field refers to.
   */
  public WelcomeCardBinding(ConstraintLayout rootView, SimpleCarouselImageView animView,
      NativeStateParent adParent, MaterialButton button, AppCompatTextView titleView, View gradient,
      View gradientBottom) {
    this.rootView = rootView;
    this.animView = animView;
    this.adParent = adParent;
    this.button = button;
    this.titleView = titleView;
    this.gradient = gradient;
    this.gradientBottom = gradientBottom;
  }

  /**
   * Declared to return View, so callers that want the ConstraintLayout read rootView directly.
   */
  @Override
  public final View getRoot() {
    return rootView;
  }
}
