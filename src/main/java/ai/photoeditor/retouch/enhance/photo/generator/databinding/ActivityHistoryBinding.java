/*
 * Inflates the history layout once and keeps references to its top bar, tab list, content pager
 * and bottom delete bar. The screen reads and changes these views through the binding. The caller
 * attaches the detached root, because inflate passes no parent.
 */
package ai.photoeditor.retouch.enhance.photo.generator.databinding;

import ai.photoeditor.retouch.enhance.photo.generator.R;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

/** Binding of activity_history: the history screen. */
public final class ActivityHistoryBinding implements ViewBinding {
  public final LinearLayout rootView;
  public final View vStateBar;
  public final ImageView ivBack;
  public final ImageView ivDelete;
  public final RecyclerView rvTabs;
  public final ViewPager2 vpContent;
  public final LinearLayout llBottomDeleteBar;
  public final LinearLayout llDeleteButton;
  public final ImageView ivDeleteIcon;
  public final TextView tvDeleteCount;

  /**
   * Every child is found by id under the root once here, so later code reads fields instead of
   * searching the tree again.
   */
  private ActivityHistoryBinding(LinearLayout rootView) {
    this.rootView = rootView;
    vStateBar = rootView.findViewById(R.id.v_state_bar);
    ivBack = rootView.findViewById(R.id.iv_back);
    ivDelete = rootView.findViewById(R.id.iv_delete);
    rvTabs = rootView.findViewById(R.id.rv_tabs);
    vpContent = rootView.findViewById(R.id.vp_content);
    llBottomDeleteBar = rootView.findViewById(R.id.ll_bottom_delete_bar);
    llDeleteButton = rootView.findViewById(R.id.ll_delete_button);
    ivDeleteIcon = rootView.findViewById(R.id.iv_delete_icon);
    tvDeleteCount = rootView.findViewById(R.id.tv_delete_count);
  }

  public static ActivityHistoryBinding inflate(LayoutInflater inflater) {
    // The layout's root must be a LinearLayout or the cast throws; it comes back unattached
    // because no parent is given.
    return new ActivityHistoryBinding((LinearLayout) inflater.inflate(R.layout.activity_history, null, false));
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
