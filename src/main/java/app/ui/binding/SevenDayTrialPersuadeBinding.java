/*
 * Inflates a layout rooted in a LinearLayout, finds a close image, a price text and a start-trial
 * text by id, and keeps them together with the root.
 */
package app.ui.binding;

import ai.photoeditor.retouch.enhance.photo.generator.R;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

/** Binding of activity_seven_day_trial_persuade. */
public final class SevenDayTrialPersuadeBinding implements ViewBinding {
  public final LinearLayout rootView;
  public final AppCompatImageView ivClose;
  public final AppCompatTextView tvPrice;
  public final AppCompatTextView tvStartTrial;

  public SevenDayTrialPersuadeBinding(LinearLayout rootView, AppCompatImageView ivClose, AppCompatTextView tvPrice, AppCompatTextView tvStartTrial) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.tvPrice = tvPrice;
    this.tvStartTrial = tvStartTrial;
  }

  public static SevenDayTrialPersuadeBinding inflate(LayoutInflater inflater) {
    // A null parent with attachToRoot false leaves the root detached and without LayoutParams from
    // its layout_ attributes, so the caller attaches it, for example through setContentView. A
    // missing id leaves its field null, and a root that is not a LinearLayout throws
    // ClassCastException.
    LinearLayout view = (LinearLayout) inflater.inflate(R.layout.activity_seven_day_trial_persuade, null, false);
    return new SevenDayTrialPersuadeBinding(view, view.findViewById(R.id.iv_close), view.findViewById(R.id.tv_price), view.findViewById(R.id.tv_start_trial));
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
