/*
 * Inflates a layout rooted in a ConstraintLayout and keeps typed references to its week and year
 * plan rows, their selection marks and price texts, a discount text, a continue row with its text,
 * and a privacy text. inflate is the entry point: it builds the tree, finds sixteen children by
 * id, and passes them in parameter order to the constructor, which stores them as public final
 * fields.
 */
package app.ui.binding;

import ai.photoeditor.retouch.enhance.photo.generator.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/** Binding of layout_iap_audit, the plans page of IapAuditActivity. */
public final class IapAuditBinding implements ViewBinding {
  public final ConstraintLayout rootView;
  public final ConstraintLayout clContinue;
  public final ConstraintLayout clSubWeek;
  public final ConstraintLayout clSubYear;
  public final AppCompatImageView ivSubWeekSelected;
  public final AppCompatImageView ivSubYearSelected;
  public final AppCompatTextView tvContinue;
  public final AppCompatTextView tvDiscount;
  public final AppCompatTextView tvPrivacy;
  public final AppCompatTextView tvSubWeekPrice;
  public final AppCompatTextView tvSubYearPerWeekPrice;
  public final AppCompatTextView tvSubYearPrice;

  /**
   * Parameter order mirrors the call in inflate. Three ConstraintLayout parameters and many
   * AppCompatTextView ones share types, so a reordered argument compiles and binds the wrong view.
   */
  public IapAuditBinding(ConstraintLayout rootView, ConstraintLayout clContinue, ConstraintLayout clSubWeek,
      ConstraintLayout clSubYear, View indicator, AppCompatImageView ivSubWeekSelected,
      AppCompatImageView ivSubYearSelected, Space space1, Space space2, AppCompatTextView tvContinue,
      AppCompatTextView tvDiscount, AppCompatTextView tvPrivacy, AppCompatTextView tvSubWeekPrice,
      AppCompatTextView tvSubWeekTitle, AppCompatTextView tvSubYearPerWeekPrice,
      AppCompatTextView tvSubYearPrice, AppCompatTextView tvSubYearTitle) {
    this.rootView = rootView;
    this.clContinue = clContinue;
    this.clSubWeek = clSubWeek;
    this.clSubYear = clSubYear;
    this.ivSubWeekSelected = ivSubWeekSelected;
    this.ivSubYearSelected = ivSubYearSelected;
    this.tvContinue = tvContinue;
    this.tvDiscount = tvDiscount;
    this.tvPrivacy = tvPrivacy;
    this.tvSubWeekPrice = tvSubWeekPrice;
    this.tvSubYearPerWeekPrice = tvSubYearPerWeekPrice;
    this.tvSubYearPrice = tvSubYearPrice;
  }

  /** Inflates layout_iap_audit as the plans page of a paywall fragment (paywall.DescriptionFragment). */
  public static IapAuditBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    // With attachToRoot false, parent only supplies LayoutParams for the root's layout_
    // attributes, and the caller must still add the view to a container. The cast requires the
    // layout's root to be a ConstraintLayout; otherwise it throws ClassCastException.
    ConstraintLayout v = (ConstraintLayout) inflater.inflate(R.layout.layout_iap_audit, parent, false);
    // Each findViewById searches the new tree and returns null for a missing id. Its generic
    // result is cast to the matching parameter type, so a view of another class throws
    // ClassCastException here.
    return new IapAuditBinding(v, v.findViewById(R.id.cl_continue), v.findViewById(R.id.cl_sub_week),
        v.findViewById(R.id.cl_sub_year), v.findViewById(R.id.indicator), v.findViewById(R.id.iv_sub_week_selected),
        v.findViewById(R.id.iv_sub_year_selected), v.findViewById(R.id.space_1), v.findViewById(R.id.space_2),
        v.findViewById(R.id.tv_continue), v.findViewById(R.id.tv_discount), v.findViewById(R.id.tv_privacy),
        v.findViewById(R.id.tv_sub_week_price), v.findViewById(R.id.tv_sub_week_title),
        v.findViewById(R.id.tv_sub_year_per_week_price), v.findViewById(R.id.tv_sub_year_price),
        v.findViewById(R.id.tv_sub_year_title));
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
