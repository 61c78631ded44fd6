/*
 * Serves two different row shapes from one class with two constructors. The public constructor
 * fills the state views (two frames, an image, a progress bar, two texts) and nulls the tip
 * fields; the private one, reached only through bind, fills the tip fields and nulls the state
 * ones. A caller must therefore know which constructor built an instance before reading a field.
 * bind finds its children by id and wraps each of three example rows in an
 * ItemLaunchLanguageBinding of variant 3.
 */
package app.ui.binding;

import ai.photoeditor.retouch.enhance.photo.generator.R;
import ad.select.dialog.ViewFinder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/** Binding of item_launch_full_ad_loading (the full-screen ad's loading row) and of layout_tip_photo_panel (a photo tip: state, text, three examples). */
public final class TipPhotoPanelBinding implements ViewBinding {
  public final ConstraintLayout rootView;
  public final FrameLayout flState;
  public final AppCompatImageView ivState;
  public final FrameLayout llState;
  public final ProgressBar pgLoading;
  public final AppCompatTextView tvStateNormal;
  public final AppCompatTextView tvStateSelect;
  public final AppCompatImageView ivPainting;
  public final View txtException;
  public final AppCompatTextView txtState;
  /**
   * Typed as plain ViewBinding; bind stores ItemLaunchLanguageBinding instances here, so reaching
   * their contentView and iconView needs a cast.
   */
  public final ViewBinding item1;
  public final ViewBinding item2;
  public final ViewBinding item3;

  /**
   * After this constructor, ivPainting, txtException, txtState and the three items are null.
   */
  public TipPhotoPanelBinding(ConstraintLayout rootView, FrameLayout flState, AppCompatImageView ivState, FrameLayout llState,
      ProgressBar pgLoading, AppCompatTextView tvStateNormal, AppCompatTextView tvStateSelect) {
    this.rootView = rootView;
    this.flState = flState;
    this.ivState = ivState;
    this.llState = llState;
    this.pgLoading = pgLoading;
    this.tvStateNormal = tvStateNormal;
    this.tvStateSelect = tvStateSelect;
    this.ivPainting = null;
    this.txtException = null;
    this.txtState = null;
    this.item1 = null;
    this.item2 = null;
    this.item3 = null;
  }

  private TipPhotoPanelBinding(ConstraintLayout rootView, AppCompatImageView ivPainting, View txtException,
      AppCompatTextView txtState, ViewBinding item1, ViewBinding item2, ViewBinding item3) {
    this.rootView = rootView;
    this.flState = null;
    this.ivState = null;
    this.llState = null;
    this.pgLoading = null;
    this.tvStateNormal = null;
    this.tvStateSelect = null;
    this.ivPainting = ivPainting;
    this.txtException = txtException;
    this.txtState = txtState;
    this.item1 = item1;
    this.item2 = item2;
    this.item3 = item3;
  }

  /** Binds a photo tip panel (layout_tip_photo_panel). */
  public static TipPhotoPanelBinding bind(View view) {
    // The view must be a ConstraintLayout, otherwise the first cast throws ClassCastException; the
    // image and text casts likewise throw if ViewFinder returns a view of another class.
    return new TipPhotoPanelBinding((ConstraintLayout) view,
        (AppCompatImageView) ViewFinder.findChildViewById(R.id.iv_painting, view),
        ViewFinder.findChildViewById(R.id.txt_exception, view),
        (AppCompatTextView) ViewFinder.findChildViewById(R.id.txt_state, view),
        item(ViewFinder.findChildViewById(R.id.item_1, view)),
        item(ViewFinder.findChildViewById(R.id.item_2, view)),
        item(ViewFinder.findChildViewById(R.id.item_3, view)));
  }

  /**
   * ItemLaunchLanguageBinding stores the first child as both tvKey and contentView and the second
   * as both tvValue and iconView, so either pair of names reaches the same two views.
   */
  private static ItemLaunchLanguageBinding item(View view) {
    return new ItemLaunchLanguageBinding(view, ViewFinder.findChildViewById(R.id.content_view, view),
        ViewFinder.findChildViewById(R.id.icon_view, view), 3);
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
