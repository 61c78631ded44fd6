/*
 * Keeps the views of the 40 % offer screen in two ways. Prices, buttons, timer and legal links
 * arrive through the constructor. The blocks moved by the opening animation are looked up from the
 * root inside the constructor. Callers therefore get all fields filled in one step, but a lookup
 * that fails leaves only that field null.
 */
package databinding;

import ai.photoeditor.retouch.enhance.photo.generator.R;
import ai.photoeditor.retouch.enhance.photo.generator.widget.GradientTextView;
import ai.photoeditor.retouch.enhance.photo.generator.widget.TimeCounterView;
import android.view.View;
import android.widget.LinearLayout;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of activity_forty_percent_discount (the 40 % offer). The page's opening animation
 * (app.iap.discount.DispatchRunnable) moves its blocks: those are looked up here from the root.
 */
public final class ActivityFortyPercentDiscountBinding implements ViewBinding {
  public final ConstraintLayout rootView;
  public final ConstraintLayout clContinue;
  public final ConstraintLayout clFitsSystem;
  public final AppCompatImageView ivArrow;
  public final AppCompatImageView ivClose;
  public final LinearLayout llNewPrice;
  public final TimeCounterView timeCounterView;
  public final AppCompatTextView tvMoneyFirstYear;
  public final GradientTextView tvNewPrice;
  public final AppCompatTextView tvOldPrice;
  public final AppCompatTextView tvPremiumSave;
  public final AppCompatTextView tvPrivacyPolicy;
  public final AppCompatTextView tvTermsOfUse;
  public final GradientTextView tvUnlockAll;
  public final AppCompatTextView tvSubtitle;
  public final View ivTopImage;
  public final View topOverlay;
  public final View ivLogo;
  public final View layoutContent;
  public final View layoutTitle;
  public final View layoutOffer;
  public final View layoutPlans;
  public final View layoutFooter;

  /**
   * The constructor takes more views than it stores: only the arguments assigned below end up in
   * fields. The parameter list has several runs of same-typed views, so their order must match the
   * caller exactly.
   */
  public ActivityFortyPercentDiscountBinding(ConstraintLayout rootView, ConstraintLayout clContinue,
      ConstraintLayout clFitsSystem, ConstraintLayout clSpecialOffer, AppCompatImageView ivArrow,
      AppCompatImageView ivClose, AppCompatImageView ivGiftOpen, AppCompatImageView ivMask,
      LinearLayout llContinue, LinearLayout llNewPrice, LinearLayout llOldPrice,
      TimeCounterView timeCounterView, AppCompatTextView tvMoneyFirstYear, GradientTextView tvNewPrice,
      AppCompatTextView tvOldPrice, AppCompatTextView tvPremiumSave, AppCompatTextView tvPrivacyPolicy,
      AppCompatTextView tvTermsOfUse, GradientTextView tvUnlockAll, View vDivider) {
    // The passed views are stored first, before anything is looked up under rootView.
    this.rootView = rootView;
    this.clContinue = clContinue;
    this.clFitsSystem = clFitsSystem;
    this.ivArrow = ivArrow;
    this.ivClose = ivClose;
    this.llNewPrice = llNewPrice;
    this.timeCounterView = timeCounterView;
    this.tvMoneyFirstYear = tvMoneyFirstYear;
    this.tvNewPrice = tvNewPrice;
    this.tvOldPrice = tvOldPrice;
    this.tvPremiumSave = tvPremiumSave;
    this.tvPrivacyPolicy = tvPrivacyPolicy;
    this.tvTermsOfUse = tvTermsOfUse;
    this.tvUnlockAll = tvUnlockAll;
    // These nine views are not constructor arguments; each is found by id under rootView.
    // findViewById returns null for an id the layout lacks. tvSubtitle is the only one with a
    // typed field, so it alone can throw ClassCastException, while the View-typed fields accept
    // any view.
    this.tvSubtitle = rootView.findViewById(R.id.tv_subtitle);
    this.ivTopImage = rootView.findViewById(R.id.iv_top_image);
    this.topOverlay = rootView.findViewById(R.id.top_overlay);
    this.ivLogo = rootView.findViewById(R.id.iv_logo);
    this.layoutContent = rootView.findViewById(R.id.layout_content);
    this.layoutTitle = rootView.findViewById(R.id.layout_title);
    this.layoutOffer = rootView.findViewById(R.id.layout_offer);
    this.layoutPlans = rootView.findViewById(R.id.layout_plans);
    this.layoutFooter = rootView.findViewById(R.id.layout_footer);
  }

  /**
   * Returns the root as ConstraintLayout, narrowing the interface's View.
   */
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
