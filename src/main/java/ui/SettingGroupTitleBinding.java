/*
 * Wraps one title text view as a view binding; that view is also the root, so getRoot and
 * titleView give the same object.
 */
package ui;

import android.view.View;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

/** Binding of layout_setting_group_title: a group title. */
public final class SettingGroupTitleBinding implements ViewBinding {
  public final AppCompatTextView titleView;

  public SettingGroupTitleBinding(AppCompatTextView titleView) {
    this.titleView = titleView;
  }

  @Override
  public AppCompatTextView getRoot() {
    return titleView;
  }
}
