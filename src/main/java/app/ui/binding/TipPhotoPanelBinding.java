package app.ui.binding;

import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/** Binding of item_launch_full_ad_loading (the full-screen ad's loading row). */
public final class TipPhotoPanelBinding implements ViewBinding {
  public final ConstraintLayout rootView;
  public final FrameLayout flState;
  public final AppCompatImageView ivState;
  public final FrameLayout llState;
  public final ProgressBar pgLoading;
  public final AppCompatTextView tvStateNormal;
  public final AppCompatTextView tvStateSelect;

  public TipPhotoPanelBinding(ConstraintLayout rootView, FrameLayout flState, AppCompatImageView ivState, FrameLayout llState,
      ProgressBar pgLoading, AppCompatTextView tvStateNormal, AppCompatTextView tvStateSelect) {
    this.rootView = rootView;
    this.flState = flState;
    this.ivState = ivState;
    this.llState = llState;
    this.pgLoading = pgLoading;
    this.tvStateNormal = tvStateNormal;
    this.tvStateSelect = tvStateSelect;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
