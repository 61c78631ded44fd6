/*
 * Builds the AI Expand screen from its layout and keeps the views the screen code drives: action
 * button, control and preview views, result panel, progress tips and progress text. inflate
 * creates the tree, and the private constructor resolves each child by id from the root.
 */
package databinding;

import ai.photoeditor.retouch.enhance.photo.generator.R;
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.expand.ExpandControlView;
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.expand.ExpandPreviewView;
import ai.photoeditor.retouch.enhance.photo.generator.widget.RetouchProgressTipPart;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;

/** Binding of activity_expand_retouch (AI Expand: preview, progress and tips, result panel). */
public final class ActivityExpandRetouchBinding implements ViewBinding {
  public final FrameLayout root;
  public final View actionButton;
  public final ExpandControlView controlView;
  public final View resultPanel;
  public final RetouchProgressTipPart retouchingView;
  public final ExpandPreviewView previewView;
  public final TextView progressText;

  /**
   * Each lookup returns null when the id is missing, and fails with ClassCastException when a
   * typed field such as controlView gets a view of another class. The View-typed fields accept any
   * view.
   */
  private ActivityExpandRetouchBinding(FrameLayout root) {
    this.root = root;
    this.actionButton = root.findViewById(R.id.action_button);
    this.controlView = root.findViewById(R.id.control_view);
    this.resultPanel = root.findViewById(R.id.result_panel);
    this.retouchingView = root.findViewById(R.id.retouching_view);
    this.previewView = root.findViewById(R.id.preview_view);
    this.progressText = root.findViewById(R.id.progress_text);
  }

  /**
   * The root is cast to FrameLayout and returned detached, so the caller must attach it, for
   * example with setContentView.
   */
  public static ActivityExpandRetouchBinding inflate(LayoutInflater inflater) {
    return new ActivityExpandRetouchBinding((FrameLayout) inflater.inflate(R.layout.activity_expand_retouch, null, false));
  }

  @Override
  public View getRoot() {
    return root;
  }
}
