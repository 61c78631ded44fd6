/*
 * Holds one debug suggestion row: a LinearLayout root with four text views for an index, two
 * prompt texts and a shown text, all set once by the constructor.
 */
package databinding;

import android.widget.LinearLayout;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

/** Binding of item_debug_ai_edit_suggest. */
public final class ItemDebugAiEditSuggestBinding implements ViewBinding {
  public final LinearLayout rootView;
  public final AppCompatTextView tvIndex;
  public final AppCompatTextView tvPromoteEnText;
  public final AppCompatTextView tvPromoteText;
  public final AppCompatTextView tvShowText;

  /**
   * All four text parameters share one type, so only their order ties each field to its view.
   */
  public ItemDebugAiEditSuggestBinding(LinearLayout rootView, AppCompatTextView tvIndex, AppCompatTextView tvPromoteEnText, AppCompatTextView tvPromoteText, AppCompatTextView tvShowText) {
    this.rootView = rootView;
    this.tvIndex = tvIndex;
    this.tvPromoteEnText = tvPromoteEnText;
    this.tvPromoteText = tvPromoteText;
    this.tvShowText = tvShowText;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
