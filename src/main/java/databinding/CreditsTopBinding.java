/*
 * Keeps a ConstraintLayout root and five AppCompatTextView fields as final fields, set once in the
 * constructor; getRoot returns the root typed as ConstraintLayout, so no cast is needed.
 */
package databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/** Binding of the credits screen's balance header (ll_top): total, top-up, membership, free. */
public final class CreditsTopBinding implements ViewBinding {
  public final ConstraintLayout rootView;
  public final AppCompatTextView tvBalance;
  public final AppCompatTextView tvFreeCount;
  public final AppCompatTextView tvMembershipCount;
  public final AppCompatTextView tvMembershipExpire;
  public final AppCompatTextView tvTopupCount;

  /**
   * All five text parameters share one type, so their order alone decides which text view each
   * field names; keep it matching the field list.
   */
  public CreditsTopBinding(ConstraintLayout rootView, AppCompatTextView tvBalance, AppCompatTextView tvFreeCount,
      AppCompatTextView tvMembershipCount, AppCompatTextView tvMembershipExpire, AppCompatTextView tvTopupCount,
      View vDivider1, View vDivider2) {
    this.rootView = rootView;
    this.tvBalance = tvBalance;
    this.tvFreeCount = tvFreeCount;
    this.tvMembershipCount = tvMembershipCount;
    this.tvMembershipExpire = tvMembershipExpire;
    this.tvTopupCount = tvTopupCount;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
