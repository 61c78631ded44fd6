/*
 * Holds a CardView root, a close image and six text views, all stored exactly as passed; getRoot
 * returns the root typed as CardView.
 */
package app.ui.binding;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

/** Binding of layout_free_uses_ran_out_tip_b (the discount dialog). */
public final class IapDiscountBinding implements ViewBinding {
  public final CardView rootView;
  public final AppCompatImageView ivClose;
  public final AppCompatTextView tvBottomTipLine;
  public final AppCompatTextView tvClaimNow;
  /**
   * tvNewPrice and tvOldPrice are separate views, so the two prices are set independently; nothing
   * here links them or formats them.
   */
  public final AppCompatTextView tvNewPrice;
  public final AppCompatTextView tvOldPrice;
  public final AppCompatTextView tvPerYear;
  public final AppCompatTextView tvRanOut;

  /**
   * Six of the parameters are AppCompatTextView, so swapping two of them compiles and only shows
   * up as text appearing in the wrong place.
   */
  public IapDiscountBinding(CardView rootView, AppCompatImageView ivClose, AppCompatTextView tvBottomTipLine, AppCompatTextView tvClaimNow,
      AppCompatTextView tvNewPrice, AppCompatTextView tvOldPrice, AppCompatTextView tvPerYear, AppCompatTextView tvRanOut) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.tvBottomTipLine = tvBottomTipLine;
    this.tvClaimNow = tvClaimNow;
    this.tvNewPrice = tvNewPrice;
    this.tvOldPrice = tvOldPrice;
    this.tvPerYear = tvPerYear;
    this.tvRanOut = tvRanOut;
  }

  @Override
  public CardView getRoot() {
    return rootView;
  }
}
