/*
 * Holds the premium card's image, description text and tag view as typed fields under a CardView
 * root, for the settings list code.
 */
package binding;

import android.view.View;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

/** Binding of item_setting_iap: the premium card of the settings list. */
public final class SettingItemBinding implements ViewBinding {
  public final CardView rootView;
  public final AppCompatImageView appName;
  public final AppCompatTextView proDesc;
  public final View proTag;

  /**
   * Built from views the caller has already found; nothing is inflated here.
   */
  public SettingItemBinding(CardView rootView, AppCompatImageView appName, AppCompatTextView proDesc, View proTag, int variant) {
    this.rootView = rootView;
    this.appName = appName;
    this.proDesc = proDesc;
    this.proTag = proTag;
  }

  /**
   * Returns the card, ready to be attached to the list.
   */
  @Override
  public CardView getRoot() {
    return rootView;
  }
}
