package app.ui.binding;

import android.view.View;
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

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
