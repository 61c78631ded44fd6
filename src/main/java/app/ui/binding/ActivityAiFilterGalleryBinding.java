/*
 * Gives typed fields for the AI-filter gallery screen's views, so callers reach them without
 * lookups. The constructor only stores the views it is given. It inflates nothing and checks
 * nothing for null, so it must be built from an already inflated layout. getRoot returns the top
 * ConstraintLayout unchanged.
 */
package app.ui.binding;

import ai.photoeditor.retouch.enhance.photo.generator.ui.Toolbar;
import ai.photoeditor.retouch.enhance.photo.generator.ui.gallery.DragView;
import ai.photoeditor.retouch.enhance.photo.generator.ui.gallery.PermissionDeniedView;
import ai.photoeditor.retouch.enhance.photo.generator.ui.gallery.RequestAllPermissionView;
import ai.photoeditor.retouch.enhance.photo.generator.ui.template.banner.TemplateBannerView;
import ai.photoeditor.retouch.enhance.photo.generator.widget.HeightChangeFrameLayout;
import android.view.View;
import android.widget.FrameLayout;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

/** Binding of activity_ai_filter_gallery (the AI-filter picker: template banner over a gallery panel). */
public final class ActivityAiFilterGalleryBinding implements ViewBinding {
  public final ConstraintLayout rootView;
  public final RequestAllPermissionView allImageRequestPermission;
  public final TemplateBannerView banner;
  public final ConstraintLayout clGallery;
  public final DragView drag;
  public final FrameLayout flGalleryFragmentParent;
  /**
   * A ConstraintLayout Group passes its visibility to every view it references, so changing
   * groupGallery shows or hides those views together.
   */
  public final Group groupGallery;
  public final AppCompatImageView ivArrow;
  public final AppCompatImageView ivCamera;
  public final ConstraintLayout llToolbarTitle;
  public final PermissionDeniedView permissionDeniedView;
  public final Toolbar toolbar;
  public final AppCompatTextView tvBucketTitle;
  public final AppCompatTextView tvTemplateName;
  public final HeightChangeFrameLayout vBottomSpace;
  public final HeightChangeFrameLayout vGalleryMaxHeight;

  /**
   * The parameters follow the field order. Several of them share a type: two ConstraintLayouts,
   * two AppCompatImageViews, two AppCompatTextViews and two HeightChangeFrameLayouts. Swapping two
   * of the same type still compiles and binds the wrong view with no error.
   */
  public ActivityAiFilterGalleryBinding(ConstraintLayout rootView, RequestAllPermissionView allImageRequestPermission,
      TemplateBannerView banner, ConstraintLayout clGallery, DragView drag, FrameLayout flGalleryFragmentParent,
      Group groupGallery, AppCompatImageView ivArrow, AppCompatImageView ivCamera, ConstraintLayout llToolbarTitle,
      PermissionDeniedView permissionDeniedView, Toolbar toolbar, AppCompatTextView tvBucketTitle,
      AppCompatTextView tvTemplateName, HeightChangeFrameLayout vBottomSpace, HeightChangeFrameLayout vGalleryMaxHeight) {
    this.rootView = rootView;
    this.allImageRequestPermission = allImageRequestPermission;
    this.banner = banner;
    this.clGallery = clGallery;
    this.drag = drag;
    this.flGalleryFragmentParent = flGalleryFragmentParent;
    this.groupGallery = groupGallery;
    this.ivArrow = ivArrow;
    this.ivCamera = ivCamera;
    this.llToolbarTitle = llToolbarTitle;
    this.permissionDeniedView = permissionDeniedView;
    this.toolbar = toolbar;
    this.tvBucketTitle = tvBucketTitle;
    this.tvTemplateName = tvTemplateName;
    this.vBottomSpace = vBottomSpace;
    this.vGalleryMaxHeight = vGalleryMaxHeight;
  }

  /**
   * The return type is narrowed from ViewBinding's View to ConstraintLayout, so callers get the
   * layout type without a cast.
   */
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
