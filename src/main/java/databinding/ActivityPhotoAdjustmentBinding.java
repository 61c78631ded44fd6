/*
 * Inflates activity_photo_adjustment without a parent and exposes its FrameLayout root plus eleven
 * child views as final fields. inflate does the whole job: it builds the view tree, looks up each
 * child by id in constructor order and hands them all to the constructor, which only stores them.
 * The fields never change once built, so a fresh view tree needs a fresh binding.
 */
package databinding;

import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.preview.PhotoAdjustmentImageView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

/** Views of the screen, as the code looks them up. */
public final class ActivityPhotoAdjustmentBinding implements ViewBinding {
  public final FrameLayout rootView;
  public final LinearLayout llSoloTips;
  public final LinearLayout llGeneralTips;
  public final AppCompatImageView ivCropFrame;
  public final PhotoAdjustmentImageView ivPreview;
  public final AppCompatTextView tvSoloTip1;
  public final AppCompatTextView tvSoloTip2;
  public final AppCompatTextView tvGeneralTip2;
  public final AppCompatImageView ivBack;
  public final FrameLayout flConfirm;
  public final AppCompatTextView tvConfirm;
  public final LinearLayout llLoading;

  /**
   * Argument order must follow the field order used by inflate; neighbours such as tvSoloTip1 and
   * tvSoloTip2 share a type, so a swap would compile and bind the wrong view.
   */
  public ActivityPhotoAdjustmentBinding(FrameLayout rootView, LinearLayout llSoloTips, LinearLayout llGeneralTips, AppCompatImageView ivCropFrame, PhotoAdjustmentImageView ivPreview, AppCompatTextView tvSoloTip1, AppCompatTextView tvSoloTip2, AppCompatTextView tvGeneralTip2, AppCompatImageView ivBack, FrameLayout flConfirm, AppCompatTextView tvConfirm, LinearLayout llLoading) {
    this.rootView = rootView;
    this.llSoloTips = llSoloTips;
    this.llGeneralTips = llGeneralTips;
    this.ivCropFrame = ivCropFrame;
    this.ivPreview = ivPreview;
    this.tvSoloTip1 = tvSoloTip1;
    this.tvSoloTip2 = tvSoloTip2;
    this.tvGeneralTip2 = tvGeneralTip2;
    this.ivBack = ivBack;
    this.flConfirm = flConfirm;
    this.tvConfirm = tvConfirm;
    this.llLoading = llLoading;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static ActivityPhotoAdjustmentBinding inflate(android.view.LayoutInflater inflater) {
    // A null parent with attach false returns the inflated root itself, but the root's layout_
    // attributes produce no LayoutParams until it is added to a parent.
    View view = inflater.inflate(ai.photoeditor.retouch.enhance.photo.generator.R.layout.activity_photo_adjustment, null, false);
    // Each child comes from findViewById on the root with no null check, so an id absent from the
    // layout leaves that field null. A root that is not a FrameLayout throws ClassCastException
    // here.
    return new ActivityPhotoAdjustmentBinding((FrameLayout) view,
        (LinearLayout) view.findViewById(ai.photoeditor.retouch.enhance.photo.generator.R.id.ll_solo_tips),
        (LinearLayout) view.findViewById(ai.photoeditor.retouch.enhance.photo.generator.R.id.ll_general_tips),
        (AppCompatImageView) view.findViewById(ai.photoeditor.retouch.enhance.photo.generator.R.id.iv_crop_frame),
        (PhotoAdjustmentImageView) view.findViewById(ai.photoeditor.retouch.enhance.photo.generator.R.id.iv_preview),
        (AppCompatTextView) view.findViewById(ai.photoeditor.retouch.enhance.photo.generator.R.id.tv_solo_tip_1),
        (AppCompatTextView) view.findViewById(ai.photoeditor.retouch.enhance.photo.generator.R.id.tv_solo_tip_2),
        (AppCompatTextView) view.findViewById(ai.photoeditor.retouch.enhance.photo.generator.R.id.tv_general_tip_2),
        (AppCompatImageView) view.findViewById(ai.photoeditor.retouch.enhance.photo.generator.R.id.iv_back),
        (FrameLayout) view.findViewById(ai.photoeditor.retouch.enhance.photo.generator.R.id.fl_confirm),
        (AppCompatTextView) view.findViewById(ai.photoeditor.retouch.enhance.photo.generator.R.id.tv_confirm),
        (LinearLayout) view.findViewById(ai.photoeditor.retouch.enhance.photo.generator.R.id.ll_loading));
  }
}
