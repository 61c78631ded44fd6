/*
 * Binds a couple-photo selection screen: a LinearLayout root, one couple photo card and two solo
 * photo cards, each with add, remove and selected markers. It also holds swap, back and generate
 * controls, two example lists, a loading layout and titles. The constructor only copies its
 * twenty-seven arguments into final fields, so finding each view is the caller's job and every
 * reference stays fixed afterward. getRoot returns the root typed as LinearLayout.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.card.MaterialCardView;

/** Views of the screen, as the code looks them up. */
public final class CouplePhotoSelectBinding implements ViewBinding {
  public final LinearLayout rootView;
  /**
   * Card slots are MaterialCardView despite the fl prefix; flGenerate beside them is a plain
   * FrameLayout.
   */
  public final MaterialCardView flCouplePhoto;
  public final FrameLayout flGenerate;
  public final MaterialCardView flSoloPhoto1;
  public final MaterialCardView flSoloPhoto2;
  public final AppCompatImageView ivBack;
  public final AppCompatImageView ivCouplePhoto;
  /**
   * Each photo slot has an Add, Remove and Selected image in that order, and the pattern repeats
   * for solo slots 1 and 2.
   */
  public final AppCompatImageView ivCouplePhotoAdd;
  public final AppCompatImageView ivCouplePhotoRemove;
  public final AppCompatImageView ivCouplePhotoSelected;
  public final AppCompatImageView ivSoloPhoto1Add;
  public final AppCompatImageView ivSoloPhoto1Remove;
  public final AppCompatImageView ivSoloPhoto1Selected;
  public final AppCompatImageView ivSoloPhoto2Add;
  public final AppCompatImageView ivSoloPhoto2Remove;
  public final AppCompatImageView ivSoloPhoto2Selected;
  public final AppCompatImageView ivSoloPhotos;
  public final AppCompatImageView ivSwap;
  /**
   * Three LinearLayout fields in a row; like the image views, which view each one names depends
   * only on argument position.
   */
  public final LinearLayout llCouplePhoto;
  public final LinearLayout llLoading;
  public final LinearLayout llSoloPhotos;
  /**
   * Two RecyclerViews of the same type, told apart only by their position in the constructor.
   */
  public final RecyclerView rvExampleCouple;
  public final RecyclerView rvExampleSolo;
  /**
   * Four AppCompatTextView fields close the list, with tvTitle last, matching the last four
   * constructor parameters.
   */
  public final AppCompatTextView tvCouplePhoto;
  public final AppCompatTextView tvGenerate;
  public final AppCompatTextView tvSoloPhotos;
  public final AppCompatTextView tvTitle;

  /**
   * Thirteen of the twenty-seven parameters are AppCompatImageView, so reordering any of them
   * compiles and binds the wrong image; keep arguments in field order.
   */
  public CouplePhotoSelectBinding(LinearLayout rootView, MaterialCardView flCouplePhoto, FrameLayout flGenerate, MaterialCardView flSoloPhoto1, MaterialCardView flSoloPhoto2, AppCompatImageView ivBack, AppCompatImageView ivCouplePhoto, AppCompatImageView ivCouplePhotoAdd, AppCompatImageView ivCouplePhotoRemove, AppCompatImageView ivCouplePhotoSelected, AppCompatImageView ivSoloPhoto1Add, AppCompatImageView ivSoloPhoto1Remove, AppCompatImageView ivSoloPhoto1Selected, AppCompatImageView ivSoloPhoto2Add, AppCompatImageView ivSoloPhoto2Remove, AppCompatImageView ivSoloPhoto2Selected, AppCompatImageView ivSoloPhotos, AppCompatImageView ivSwap, LinearLayout llCouplePhoto, LinearLayout llLoading, LinearLayout llSoloPhotos, RecyclerView rvExampleCouple, RecyclerView rvExampleSolo, AppCompatTextView tvCouplePhoto, AppCompatTextView tvGenerate, AppCompatTextView tvSoloPhotos, AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.flCouplePhoto = flCouplePhoto;
    this.flGenerate = flGenerate;
    this.flSoloPhoto1 = flSoloPhoto1;
    this.flSoloPhoto2 = flSoloPhoto2;
    this.ivBack = ivBack;
    this.ivCouplePhoto = ivCouplePhoto;
    this.ivCouplePhotoAdd = ivCouplePhotoAdd;
    this.ivCouplePhotoRemove = ivCouplePhotoRemove;
    this.ivCouplePhotoSelected = ivCouplePhotoSelected;
    this.ivSoloPhoto1Add = ivSoloPhoto1Add;
    this.ivSoloPhoto1Remove = ivSoloPhoto1Remove;
    this.ivSoloPhoto1Selected = ivSoloPhoto1Selected;
    this.ivSoloPhoto2Add = ivSoloPhoto2Add;
    this.ivSoloPhoto2Remove = ivSoloPhoto2Remove;
    this.ivSoloPhoto2Selected = ivSoloPhoto2Selected;
    this.ivSoloPhotos = ivSoloPhotos;
    this.ivSwap = ivSwap;
    this.llCouplePhoto = llCouplePhoto;
    this.llLoading = llLoading;
    this.llSoloPhotos = llSoloPhotos;
    this.rvExampleCouple = rvExampleCouple;
    this.rvExampleSolo = rvExampleSolo;
    this.tvCouplePhoto = tvCouplePhoto;
    this.tvGenerate = tvGenerate;
    this.tvSoloPhotos = tvSoloPhotos;
    this.tvTitle = tvTitle;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
