/*
 * Builds the credits details screen from its layout and keeps its toolbar, three filter tabs and
 * records pager as fields. inflate creates the view tree, and the private constructor looks every
 * child up by id, so the class can only be obtained through inflate.
 */
package databinding;

import ai.photoeditor.retouch.enhance.photo.generator.R;
import ai.photoeditor.retouch.enhance.photo.generator.ui.Toolbar;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

/** Binding of activity_credits_details: title bar, the three filter tabs, the records pager. */
public final class ActivityCreditsDetailsBinding implements ViewBinding {
  public final LinearLayout rootView;
  public final Toolbar toolbar;
  public final AppCompatTextView tvFilterAll;
  public final AppCompatTextView tvFilterConsumed;
  public final AppCompatTextView tvFilterEarned;
  public final ViewPager vpRecords;

  /**
   * findViewById returns null for an id the layout lacks. A view of another type fails with
   * ClassCastException when it is assigned to the typed field.
   */
  private ActivityCreditsDetailsBinding(LinearLayout rootView) {
    this.rootView = rootView;
    this.toolbar = rootView.findViewById(R.id.toolbar);
    this.tvFilterAll = rootView.findViewById(R.id.tv_filter_all);
    this.tvFilterConsumed = rootView.findViewById(R.id.tv_filter_consumed);
    this.tvFilterEarned = rootView.findViewById(R.id.tv_filter_earned);
    this.vpRecords = rootView.findViewById(R.id.vp_records);
  }

  /**
   * The inflated view is not attached to any parent, and its root must be a LinearLayout or the
   * cast throws.
   */
  public static ActivityCreditsDetailsBinding inflate(LayoutInflater inflater) {
    return new ActivityCreditsDetailsBinding((LinearLayout) inflater.inflate(R.layout.activity_credits_details, null, false));
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
