/*
 * Inflates the AI edit progress layout and keeps its close button, progress bar, progress text and
 * error view as fields. The caller attaches the root itself, because inflate passes no parent.
 */
package ai.photoeditor.retouch.enhance.photo.generator.databinding;

import ai.photoeditor.retouch.enhance.photo.generator.R;
import ai.photoeditor.retouch.enhance.photo.generator.widget.ErrorView;
import ai.photoeditor.retouch.enhance.photo.generator.widget.FlowingProgressBar;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/** Binding of activity_ai_edit_retouch: the AI edit's progress screen. */
public final class ActivityAiEditRetouchBinding implements ViewBinding {
  public final FrameLayout rootView;
  public final ImageView ivClose;
  public final FlowingProgressBar pbProgress;
  public final TextView tvProgress;
  public final ErrorView errorView;

  /**
   * Each child is looked up by id once, under the inflated root, and the binding keeps these
   * references for as long as the layout lives.
   */
  private ActivityAiEditRetouchBinding(FrameLayout rootView) {
    this.rootView = rootView;
    ivClose = rootView.findViewById(R.id.iv_close);
    pbProgress = rootView.findViewById(R.id.pb_progress);
    tvProgress = rootView.findViewById(R.id.tv_progress);
    errorView = rootView.findViewById(R.id.error_view);
  }

  public static ActivityAiEditRetouchBinding inflate(LayoutInflater inflater) {
    // With a null parent and no attach, the root comes back detached. The layout's root must be a
    // FrameLayout or the cast throws.
    return new ActivityAiEditRetouchBinding((FrameLayout) inflater.inflate(R.layout.activity_ai_edit_retouch, null, false));
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }
}
