/*
 * Bundles a screen's root LinearLayout, RecyclerView and Toolbar as a ViewBinding; every reference
 * is fixed at construction and getRoot hands back the root.
 */
package databinding;

import ai.photoeditor.retouch.enhance.photo.generator.ui.Toolbar;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class ActivityHubBinding implements ViewBinding {
  public final LinearLayout rootView;
  public final RecyclerView rvTootsList;
  public final Toolbar toolbar;

  /**
   * Performs no view lookup, so callers must pass views already found in the layout.
   */
  public ActivityHubBinding(LinearLayout rootView, RecyclerView rvTootsList, Toolbar toolbar) {
    this.rootView = rootView;
    this.rvTootsList = rvTootsList;
    this.toolbar = toolbar;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
