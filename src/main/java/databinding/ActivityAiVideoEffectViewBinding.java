/*
 * Keeps the views of the AI video effect viewing screen, supplied by the caller, as final fields,
 * and returns the top container from getRoot.
 */
package databinding;

import ai.photoeditor.retouch.enhance.photo.generator.ui.Toolbar;
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.report.ReportBtnView;
import ai.photoeditor.retouch.enhance.photo.generator.utils.player.VideoTextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.card.MaterialCardView;

/** Views of the screen, as the code looks them up. */
public final class ActivityAiVideoEffectViewBinding implements ViewBinding {
  public final ConstraintLayout rootView;
  public final ReportBtnView btnReport;
  /**
   * Typed LinearLayout even though it carries the same prefix as the FrameLayout fields, so code
   * that casts it to FrameLayout fails at run time.
   */
  public final LinearLayout flSave;
  public final FrameLayout flShare;
  public final FrameLayout flToolbar;
  public final AppCompatImageView ivLoading;
  public final MaterialCardView mcvPreview;
  public final VideoTextureView tVideo;
  public final Toolbar toolbar;

  /**
   * Only assigns the arguments in declaration order; it does no lookups, so a null argument stays
   * null in its field.
   */
  public ActivityAiVideoEffectViewBinding(ConstraintLayout rootView, ReportBtnView btnReport, LinearLayout flSave, FrameLayout flShare, FrameLayout flToolbar, AppCompatImageView ivLoading, MaterialCardView mcvPreview, VideoTextureView tVideo, Toolbar toolbar) {
    this.rootView = rootView;
    this.btnReport = btnReport;
    this.flSave = flSave;
    this.flShare = flShare;
    this.flToolbar = flToolbar;
    this.ivLoading = ivLoading;
    this.mcvPreview = mcvPreview;
    this.tVideo = tVideo;
    this.toolbar = toolbar;
  }

  /**
   * Returns ConstraintLayout, narrowing the interface's View, so callers need no cast.
   */
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
