/*
 * Keeps the views of the 50 % offer paywall: a close frame, decorative images, a scrolling content
 * area with the rights table, price and offer texts, legal links and a bottom cover view. Every
 * field is set once from the constructor, which looks nothing up, and getRoot returns the
 * ConstraintLayout root.
 */
package databinding;

import ai.photoeditor.retouch.enhance.photo.generator.ui.iap.RightsTableView;
import android.view.View;
import android.widget.FrameLayout;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

/** Binding of activity_fifty_percent_discount_iap (the 50 % offer paywall). */
public final class ActivityFiftyPercentDiscountIapBinding implements ViewBinding {
  public final ConstraintLayout rootView;
  public final FrameLayout flClose;
  public final AppCompatImageView ivBallStart;
  public final AppCompatImageView ivCloudEnd;
  public final AppCompatImageView ivCloudStart;
  public final NestedScrollView nsvContent;
  /**
   * A RightsTableView rather than a generic view, so callers can use that class's own methods
   * directly.
   */
  public final RightsTableView rightsTable;
  public final AppCompatTextView tvButton;
  public final AppCompatTextView tvPrivacyPolicy;
  public final AppCompatTextView tvSpecialOffer;
  public final AppCompatTextView tvTermsOfUse;
  public final AppCompatTextView tvTextDesc;
  public final AppCompatTextView tvTextPriceNext;
  public final View vBottomCover;

  /**
   * Parameters follow the declaration order of the fields. Many of them are AppCompatTextView and
   * AppCompatImageView, so swapped arguments compile and silently bind the wrong views; the
   * constructor also does no null check.
   */
  public ActivityFiftyPercentDiscountIapBinding(ConstraintLayout rootView, FrameLayout flClose,
      AppCompatImageView ivBallStart, AppCompatImageView ivCloudEnd, AppCompatImageView ivCloudStart,
      NestedScrollView nsvContent, RightsTableView rightsTable, AppCompatTextView tvButton,
      AppCompatTextView tvPrivacyPolicy, AppCompatTextView tvSpecialOffer, AppCompatTextView tvTermsOfUse,
      AppCompatTextView tvTextDesc, AppCompatTextView tvTextPriceNext, View vBottomCover) {
    this.rootView = rootView;
    this.flClose = flClose;
    this.ivBallStart = ivBallStart;
    this.ivCloudEnd = ivCloudEnd;
    this.ivCloudStart = ivCloudStart;
    this.nsvContent = nsvContent;
    this.rightsTable = rightsTable;
    this.tvButton = tvButton;
    this.tvPrivacyPolicy = tvPrivacyPolicy;
    this.tvSpecialOffer = tvSpecialOffer;
    this.tvTermsOfUse = tvTermsOfUse;
    this.tvTextDesc = tvTextDesc;
    this.tvTextPriceNext = tvTextPriceNext;
    this.vBottomCover = vBottomCover;
  }

  /**
   * Covariant return of the stored root, so callers need no cast.
   */
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
