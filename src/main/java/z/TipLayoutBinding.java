/*
 * Inflates the retouch progress tip layout, attaches it to the given parent, and keeps the
 * layout's root and its two children, the progress text and the retouching tips view, for direct
 * access.
 */
package z;

import ai.photoeditor.retouch.enhance.photo.generator.R;
import ai.photoeditor.retouch.enhance.photo.generator.ad.reward.util.RewardAdRewardRetouchingTipsView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;

/** Binding of layout_retouch_progress_tip (a progress tip under the retouching text), added to its parent. */
public final class TipLayoutBinding implements ViewBinding {
  public final LinearLayout root;
  public final TextView progressText;
  public final RewardAdRewardRetouchingTipsView viewRetouchTip;

  private TipLayoutBinding(LinearLayout root, TextView progressText, RewardAdRewardRetouchingTipsView viewRetouchTip) {
    this.root = root;
    this.progressText = progressText;
    this.viewRetouchTip = viewRetouchTip;
  }

  public static TipLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    // With attachToRoot false, inflate returns the layout's own root, which must be a LinearLayout
    // for the cast to succeed. The root is then added to the parent by hand on the next line.
    LinearLayout root = (LinearLayout) inflater.inflate(R.layout.layout_retouch_progress_tip, parent, false);
    parent.addView(root);
    return new TipLayoutBinding(root, root.findViewById(R.id.tv_progress_tip), root.findViewById(R.id.view_retouch_tip));
  }

  @Override
  public View getRoot() {
    return root;
  }
}
