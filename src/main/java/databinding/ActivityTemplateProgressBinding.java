/*
 * Holds the template progress screen's ConstraintLayout root with its element selection view, scan
 * cover view, toolbar, tip text and several ad and state containers. The constructor only stores
 * the nine given references, and getRoot returns the root.
 */
package databinding;

import ai.photoeditor.retouch.enhance.photo.generator.ui.Toolbar;
import ai.photoeditor.retouch.enhance.photo.generator.ui.aiportrait.progress.ElementSelectImageView;
import ai.photoeditor.retouch.enhance.photo.generator.ui.aiportrait.progress.ScanCoverView;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityTemplateProgressBinding implements ViewBinding {
  public final ConstraintLayout rootView;
  public final ElementSelectImageView elementSelectView;
  public final FrameLayout flAd;
  /**
   * Typed ConstraintLayout despite its fl prefix, so code must not cast it to FrameLayout.
   */
  public final ConstraintLayout flBottomBar;
  public final FrameLayout flStateParent;
  public final LinearLayout llAdParent;
  public final ScanCoverView scanCoverView;
  public final Toolbar toolbar;
  public final AppCompatTextView tvTip;

  /**
   * No lookup or null check here; callers pass views already found, in field order.
   */
  public ActivityTemplateProgressBinding(ConstraintLayout rootView, ElementSelectImageView elementSelectView,
      FrameLayout flAd, ConstraintLayout flBottomBar, FrameLayout flStateParent, LinearLayout llAdParent,
      ScanCoverView scanCoverView, Toolbar toolbar, AppCompatTextView tvTip) {
    this.rootView = rootView;
    this.elementSelectView = elementSelectView;
    this.flAd = flAd;
    this.flBottomBar = flBottomBar;
    this.flStateParent = flStateParent;
    this.llAdParent = llAdParent;
    this.scanCoverView = scanCoverView;
    this.toolbar = toolbar;
    this.tvTip = tvTip;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
