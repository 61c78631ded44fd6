/*
 * Builds the filter panel's binding from an existing view: bind finds four children by id, find
 * rejects any missing one, and the private constructor stores them with the given view as root.
 */
package databinding;

import ai.photoeditor.retouch.enhance.photo.generator.R;
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.BottomPanelBottomBar;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/** Binding of layout_filter_primary_action_panel (merged into FilterPrimaryActionPanel). */
public final class LayoutFilterPrimaryActionPanelBinding implements ViewBinding {
  public final View rootView;
  public final RecyclerView rvFilter;
  public final RecyclerView rvGroupTag;
  public final AppCompatImageView ivOriginal;
  public final BottomPanelBottomBar bottomBar;

  /**
   * Private, so bind is the only way to build an instance and every field is non-null.
   */
  private LayoutFilterPrimaryActionPanelBinding(View rootView, RecyclerView rvFilter, RecyclerView rvGroupTag,
      AppCompatImageView ivOriginal, BottomPanelBottomBar bottomBar) {
    this.rootView = rootView;
    this.rvFilter = rvFilter;
    this.rvGroupTag = rvGroupTag;
    this.ivOriginal = ivOriginal;
    this.bottomBar = bottomBar;
  }

  public static LayoutFilterPrimaryActionPanelBinding bind(View view) {
    return new LayoutFilterPrimaryActionPanelBinding(view, find(view, R.id.rv_filter), find(view, R.id.rv_group_tag),
        find(view, R.id.iv_original), find(view, R.id.bottom_bar));
  }

  /**
   * T is inferred from the constructor parameter receiving the result, so a view of the wrong
   * class throws ClassCastException at that argument.
   */
  private static <T extends View> T find(View view, int id) {
    T found = view.findViewById(id);
    // Fails at once, naming the missing view's resource.
    if (found == null) {
      throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
    }
    return found;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
