/*
 * Groups the studio screen's views under a LinearLayout root: a ConstraintLayout, a run of
 * FrameLayout panels and overlays, two custom preview views, a menu RecyclerView, a bottom bar, a
 * toolbar and a nested saving-layout binding. The constructor only copies its twenty-two arguments
 * into final fields. Every lookup therefore happens in the caller before construction, and the
 * references stay fixed for the binding's life.
 */
package databinding;

import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.StudioToolbar;
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.preview.OriginalImageView;
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.preview.PicturePreviewView;
import ai.photoeditor.retouch.enhance.photo.generator.widget.HeightChangeFrameLayout;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/** Binding of activity_studio (StudioActivity.createBinding looks the views up). */
public final class ActivityStudioBinding implements ViewBinding {
  public final LinearLayout rootView;
  public final AppCompatImageView btnUrDebug;
  /**
   * A separate ConstraintLayout field from the LinearLayout rootView; code that needs the root
   * must use rootView or getRoot.
   */
  public final ConstraintLayout clRoot;
  /**
   * Eight FrameLayout fields follow in a row, so the constructor's positional order is the only
   * thing keeping each panel bound to the right view.
   */
  public final FrameLayout flEditPanel;
  public final FrameLayout flEditPanelTop;
  public final FrameLayout flEditPreview;
  public final FrameLayout flEditPreviewMaskLayer;
  public final FrameLayout flFlexiblePanel;
  public final FrameLayout flPrimaryActionPanel;
  public final FrameLayout flSecondaryActionPanel;
  public final FrameLayout flStickerPanel;
  public final FrameLayout flWatermark;
  public final HeightChangeFrameLayout hcfBottomBar;
  public final AppCompatImageView ivCompare;
  public final OriginalImageView ivOriginal;
  public final PicturePreviewView ivPreview;
  public final LinearLayout llAdParent;
  /**
   * A nested binding rather than a view: its child views are reached through llSaving's own
   * fields, not through this class.
   */
  public final LayoutSavingBinding llSaving;
  public final View primaryActionPanelDivider;
  public final RecyclerView rvMenus;
  public final StudioToolbar studioToolbar;
  public final View vInterceptAll;

  /**
   * Parameter order must stay in step with the field list. Adjacent parameters of the same type
   * compile in any order and would silently bind the wrong view.
   */
  public ActivityStudioBinding(LinearLayout rootView, AppCompatImageView btnUrDebug,
      ConstraintLayout clRoot, FrameLayout flEditPanel, FrameLayout flEditPanelTop,
      FrameLayout flEditPreview, FrameLayout flEditPreviewMaskLayer, FrameLayout flFlexiblePanel,
      FrameLayout flPrimaryActionPanel, FrameLayout flSecondaryActionPanel,
      FrameLayout flStickerPanel, FrameLayout flWatermark, HeightChangeFrameLayout hcfBottomBar,
      AppCompatImageView ivCompare, OriginalImageView ivOriginal, PicturePreviewView ivPreview,
      LinearLayout llAdParent, LayoutSavingBinding llSaving, View primaryActionPanelDivider,
      RecyclerView rvMenus, StudioToolbar studioToolbar, View vInterceptAll) {
    this.rootView = rootView;
    this.btnUrDebug = btnUrDebug;
    this.clRoot = clRoot;
    this.flEditPanel = flEditPanel;
    this.flEditPanelTop = flEditPanelTop;
    this.flEditPreview = flEditPreview;
    this.flEditPreviewMaskLayer = flEditPreviewMaskLayer;
    this.flFlexiblePanel = flFlexiblePanel;
    this.flPrimaryActionPanel = flPrimaryActionPanel;
    this.flSecondaryActionPanel = flSecondaryActionPanel;
    this.flStickerPanel = flStickerPanel;
    this.flWatermark = flWatermark;
    this.hcfBottomBar = hcfBottomBar;
    this.ivCompare = ivCompare;
    this.ivOriginal = ivOriginal;
    this.ivPreview = ivPreview;
    this.llAdParent = llAdParent;
    this.llSaving = llSaving;
    this.primaryActionPanelDivider = primaryActionPanelDivider;
    this.rvMenus = rvMenus;
    this.studioToolbar = studioToolbar;
    this.vInterceptAll = vInterceptAll;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
