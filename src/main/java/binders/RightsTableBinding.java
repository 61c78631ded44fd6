/*
 * Gives the rights table's header and frame views as typed fields: the basic and pro column
 * titles, where the pro title is a MaterialButton, the rights caption and the box view, all under
 * a ConstraintLayout root.
 */
package binders;

import android.view.View;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.button.MaterialButton;

/** Binding of layout_rights_table (merged into the paywalls' RightsTableView). */
public final class RightsTableBinding implements ViewBinding {
  public final ConstraintLayout rootView;
  public final AppCompatTextView basicTitle;
  public final MaterialButton proTitle;
  public final AppCompatTextView tvRights;
  public final View vBox;

  /**
   * Built from views the caller has already found; no lookup or inflation happens here.
   */
  public RightsTableBinding(ConstraintLayout rootView, RecyclerView rvRights, AppCompatTextView basicTitle,
      MaterialButton proTitle, AppCompatTextView tvRights, View vBox, View vTableBg, View vTitleBg) {
    this.rootView = rootView;
    this.basicTitle = basicTitle;
    this.proTitle = proTitle;
    this.tvRights = tvRights;
    this.vBox = vBox;
  }

  /**
   * Returns the table's ConstraintLayout.
   */
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
