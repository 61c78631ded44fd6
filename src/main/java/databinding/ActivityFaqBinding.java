/*
 * Keeps the FAQ screen's views: the question list, tag list, toolbar and contact button. The
 * constructor only stores them, and getRoot returns the ConstraintLayout root.
 */
package databinding;

import ai.photoeditor.retouch.enhance.photo.generator.ui.Toolbar;
import android.view.View;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.button.MaterialButton;

/** Binding of activity_faq: questions, tag chips, title bar and "contact us". */
public final class ActivityFaqBinding implements ViewBinding {
  public final ConstraintLayout rootView;
  public final RecyclerView rvFaq;
  public final RecyclerView rvTagList;
  public final Toolbar toolbar;
  public final MaterialButton tvContactUs;

  /**
   * Assigns each argument unchanged; the two RecyclerView parameters sit next to each other, so
   * passing them swapped would compile.
   */
  public ActivityFaqBinding(ConstraintLayout rootView, RecyclerView rvFaq, RecyclerView rvTagList, Toolbar toolbar, MaterialButton tvContactUs) {
    this.rootView = rootView;
    this.rvFaq = rvFaq;
    this.rvTagList = rvTagList;
    this.toolbar = toolbar;
    this.tvContactUs = tvContactUs;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
