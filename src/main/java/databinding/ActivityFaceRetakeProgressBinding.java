/*
 * Holds the face retake progress screen's root and the frame that hosts its fragments; the caller
 * may pass the same FrameLayout for both.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import androidx.viewbinding.ViewBinding;

/** Binding of activity_face_retake_progress: the root is the fragment container. */
public final class ActivityFaceRetakeProgressBinding implements ViewBinding {
  public final FrameLayout root;
  public final FrameLayout flFragmentContainer;

  public ActivityFaceRetakeProgressBinding(FrameLayout root, FrameLayout flFragmentContainer) {
    this.root = root;
    this.flFragmentContainer = flFragmentContainer;
  }

  @Override
  public View getRoot() {
    return root;
  }
}
