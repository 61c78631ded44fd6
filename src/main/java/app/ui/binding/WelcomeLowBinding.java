/*
 * Holds a ConstraintLayout root, a SimpleCarouselImageView, a NativeStateParent, two text views
 * and a plain bottom view, each stored as passed. It matches WelcomeCardBinding except that a
 * start text replaces the MaterialButton and a single bottomColor view replaces the two gradient
 * views.
 */
package app.ui.binding;

import ai.photoeditor.retouch.enhance.photo.generator.ad.nativead.NativeStateParent;
import ai.photoeditor.retouch.enhance.photo.generator.ui.welcome.low.SimpleCarouselImageView;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/** Binding of fragment_welcome_low_value_banner_or_none. */
public final class WelcomeLowBinding implements ViewBinding {
  public final ConstraintLayout rootView;
  public final SimpleCarouselImageView animView;
  public final NativeStateParent adParent;
  public final AppCompatTextView startView;
  public final AppCompatTextView titleView;
  public final View bottomColor;

  /**
   * startView and titleView are both AppCompatTextView and sit next to each other, so swapping
   * them compiles and only shows as the wrong text in each place.
   */
  public WelcomeLowBinding(ConstraintLayout rootView, SimpleCarouselImageView animView,
      NativeStateParent adParent, AppCompatTextView startView, AppCompatTextView titleView,
      View bottomColor) {
    this.rootView = rootView;
    this.animView = animView;
    this.adParent = adParent;
    this.startView = startView;
    this.titleView = titleView;
    this.bottomColor = bottomColor;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }
}
