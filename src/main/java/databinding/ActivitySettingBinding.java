/*
 * Holds the settings screen's FrameLayout root, its RecyclerView, Toolbar and a version text view,
 * all supplied to the constructor; getRoot returns the root typed as FrameLayout.
 */
package databinding;

import ai.photoeditor.retouch.enhance.photo.generator.ui.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/** Binding of activity_setting: the settings list, title bar and version text. */
public final class ActivitySettingBinding implements ViewBinding {
  public final FrameLayout rootView;
  public final RecyclerView rvSetting;
  public final Toolbar toolbar;
  public final AppCompatTextView tvVersion;

  /**
   * Only stores references; no lookup or null check happens here, so lookups are the caller's job.
   */
  public ActivitySettingBinding(FrameLayout rootView, RecyclerView rvSetting, Toolbar toolbar, AppCompatTextView tvVersion) {
    this.rootView = rootView;
    this.rvSetting = rvSetting;
    this.toolbar = toolbar;
    this.tvVersion = tvVersion;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }
}
