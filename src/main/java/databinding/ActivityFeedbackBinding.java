/*
 * Builds the feedback screen: a toolbar, a text field, a checkbox and a submit view. inflate
 * creates the layout and looks the four children up by id before handing them to the constructor,
 * which stores them as they are.
 */
package databinding;

import ai.photoeditor.retouch.enhance.photo.generator.ui.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

/** Binding of activity_feedback: title bar, message, log choice and send button. */
public final class ActivityFeedbackBinding implements ViewBinding {
  public final LinearLayout rootView;
  public final Toolbar toolbar;
  public final AppCompatEditText etFeedback;
  public final CheckBox cbAttachLog;
  public final AppCompatTextView btnSubmit;

  public ActivityFeedbackBinding(LinearLayout rootView, Toolbar toolbar, AppCompatEditText etFeedback, CheckBox cbAttachLog, AppCompatTextView btnSubmit) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.etFeedback = etFeedback;
    this.cbAttachLog = cbAttachLog;
    this.btnSubmit = btnSubmit;
  }

  public static ActivityFeedbackBinding inflate(android.view.LayoutInflater inflater) {
    // Inflated with no parent and not attached, so the root's layout_ attributes are dropped and
    // the caller must attach the returned view.
    View view = inflater.inflate(ai.photoeditor.retouch.enhance.photo.generator.R.layout.activity_feedback, null, false);
    // The explicit casts throw ClassCastException if a view has another type; a missing id yields
    // null, which the cast lets through into the field.
    return new ActivityFeedbackBinding((LinearLayout) view,
        (Toolbar) view.findViewById(ai.photoeditor.retouch.enhance.photo.generator.R.id.toolbar),
        (AppCompatEditText) view.findViewById(ai.photoeditor.retouch.enhance.photo.generator.R.id.et_feedback),
        (CheckBox) view.findViewById(ai.photoeditor.retouch.enhance.photo.generator.R.id.cb_attach_log),
        (AppCompatTextView) view.findViewById(ai.photoeditor.retouch.enhance.photo.generator.R.id.btn_submit));
  }

  /**
   * Returns LinearLayout, narrowing the interface's View.
   */
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
