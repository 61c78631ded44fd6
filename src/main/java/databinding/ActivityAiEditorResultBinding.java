/*
 * Holds typed references to the views of the AI edit result screen, so callers reach each one
 * through a field instead of looking it up by id. Every field is final and set once by the
 * constructor from the argument of the same name. The class finds no views itself, so whoever
 * builds it decides which views are passed and whether any of them is null. getRoot hands back the
 * top container, which is the view a host puts on screen.
 */
package databinding;

import ai.photoeditor.retouch.enhance.photo.generator.ui.gallery.DragView;
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.preview.PicturePreviewView;
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.report.ReportBtnView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;

/** Binding of activity_ai_editor_result (the AI edit result screen). */
public final class ActivityAiEditorResultBinding implements ViewBinding {
  /**
   * Top-level container that getRoot returns; the other fields are views the caller supplies from
   * the same layout.
   */
  public final ConstraintLayout rootView;
  public final View bgModify;
  public final ReportBtnView btnReport;
  public final ConstraintLayout clModify;
  public final FrameLayout flModifyContainer;
  public final FrameLayout flRecreate;
  public final FrameLayout flSave;
  public final AppCompatImageView ivBack;
  public final AppCompatImageView ivCover;
  /**
   * Typed as the studio preview view rather than a plain image view, so callers can use that
   * class's own methods without a cast.
   */
  public final PicturePreviewView ivPhotoResult;
  public final AppCompatImageView ivPhotoSelect;
  public final AppCompatImageView ivRecreateIcon;
  public final ProgressBar ivRecreateProgress;
  public final LinearLayout llAdParent;
  public final LinearLayoutCompat llRecreate;
  public final LinearLayout llSaveSuccess;
  public final FrameLayout llUndo;
  public final LottieAnimationView lottieSaveSuccess;
  public final ConstraintLayout toolbar;
  public final MaterialButton tvConsume;
  public final AppCompatTextView tvGoStudio;
  public final AppCompatTextView tvModifyDesc;
  public final AppCompatTextView tvRecreateText;
  public final DragView vDrag;
  public final View vDragBg;

  /**
   * Arguments come in the order the fields are declared, and the constructor only stores them,
   * with no lookup or null check. Two same-typed neighbours passed in swapped order (for example
   * ivBack and ivCover) still compile and bind the wrong views.
   */
  public ActivityAiEditorResultBinding(ConstraintLayout rootView, View bgModify, ReportBtnView btnReport, ConstraintLayout clModify, FrameLayout flModifyContainer, FrameLayout flRecreate, FrameLayout flSave, AppCompatImageView ivBack, AppCompatImageView ivCover, PicturePreviewView ivPhotoResult, AppCompatImageView ivPhotoSelect, AppCompatImageView ivRecreateIcon, ProgressBar ivRecreateProgress, LinearLayout llAdParent, LinearLayoutCompat llRecreate, LinearLayout llSaveSuccess, FrameLayout llUndo, LottieAnimationView lottieSaveSuccess, ConstraintLayout toolbar, MaterialButton tvConsume, AppCompatTextView tvGoStudio, AppCompatTextView tvModifyDesc, AppCompatTextView tvRecreateText, DragView vDrag, View vDragBg) {
    this.rootView = rootView;
    this.bgModify = bgModify;
    this.btnReport = btnReport;
    this.clModify = clModify;
    this.flModifyContainer = flModifyContainer;
    this.flRecreate = flRecreate;
    this.flSave = flSave;
    this.ivBack = ivBack;
    this.ivCover = ivCover;
    this.ivPhotoResult = ivPhotoResult;
    this.ivPhotoSelect = ivPhotoSelect;
    this.ivRecreateIcon = ivRecreateIcon;
    this.ivRecreateProgress = ivRecreateProgress;
    this.llAdParent = llAdParent;
    this.llRecreate = llRecreate;
    this.llSaveSuccess = llSaveSuccess;
    this.llUndo = llUndo;
    this.lottieSaveSuccess = lottieSaveSuccess;
    this.toolbar = toolbar;
    this.tvConsume = tvConsume;
    this.tvGoStudio = tvGoStudio;
    this.tvModifyDesc = tvModifyDesc;
    this.tvRecreateText = tvRecreateText;
    this.vDrag = vDrag;
    this.vDragBg = vDragBg;
  }

  /**
   * Returns the stored root unchanged; the return type is the interface's View, so callers that
   * need ConstraintLayout methods read rootView instead.
   */
  @Override
  public View getRoot() {
    return rootView;
  }
}
