/*
 * Keeps the views of the AI video effect guide screen as final fields. They are handed in
 * ready-made by whoever inflates the layout, and getRoot exposes the top container.
 */
package databinding;

import ai.photoeditor.retouch.enhance.photo.generator.utils.player.VideoTextureView;
import ai.photoeditor.retouch.enhance.photo.generator.widget.AspectRatioFrameLayout;
import android.view.View;
import android.widget.FrameLayout;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/** Views of the screen, as the code looks them up. */
public final class ActivityAiVideoEffectGuideBinding implements ViewBinding {
  public final ConstraintLayout rootView;
  public final ConstraintLayout clStatusBar;
  public final FrameLayout flGetVideo;
  public final AspectRatioFrameLayout flLoading;
  public final AppCompatImageView ivBack;
  public final AppCompatImageView ivLoading;
  public final AppCompatImageView ivNext;
  /**
   * A VideoTextureView rather than a plain view, so callers can use that class's own methods
   * without a cast.
   */
  public final VideoTextureView tVideo;
  public final AppCompatTextView tvDesc;
  public final AppCompatTextView tvRemainGenerationChances;
  public final AppCompatTextView tvTitle;

  /**
   * Stores each argument in the field of the same name, in declaration order, with no lookup or
   * null check. Many of the arguments are image or text views of the same type, so swapped
   * arguments compile and go unnoticed.
   */
  public ActivityAiVideoEffectGuideBinding(ConstraintLayout rootView, ConstraintLayout clStatusBar, FrameLayout flGetVideo, AspectRatioFrameLayout flLoading, AppCompatImageView ivBack, AppCompatImageView ivLoading, AppCompatImageView ivNext, VideoTextureView tVideo, AppCompatTextView tvDesc, AppCompatTextView tvRemainGenerationChances, AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.clStatusBar = clStatusBar;
    this.flGetVideo = flGetVideo;
    this.flLoading = flLoading;
    this.ivBack = ivBack;
    this.ivLoading = ivLoading;
    this.ivNext = ivNext;
    this.tVideo = tVideo;
    this.tvDesc = tvDesc;
    this.tvRemainGenerationChances = tvRemainGenerationChances;
    this.tvTitle = tvTitle;
  }

  /**
   * Covariant override: returns ConstraintLayout instead of View, so callers get the root's layout
   * type without a cast.
   */
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
