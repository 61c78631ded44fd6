/*
 * Inflates the eraser guide dialog layout and keeps direct references to its root and three child
 * views, so callers can reach them without repeated lookups. inflate looks up each child in a
 * fixed order. It either builds the binding or throws an exception that names the first child it
 * could not find.
 */
package app.ui.binding;

import ai.photoeditor.retouch.enhance.photo.generator.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.airbnb.lottie.LottieAnimationView;

import ad.select.dialog.ViewFinder;
import strings.StringDecoder;
import androidx.viewbinding.ViewBinding;

public final class EraserGuideDialogBinding implements ViewBinding {
  public final LinearLayout rootView;
  public final LottieAnimationView lavGuide;
  public final AppCompatTextView tvGuide;
  public final AppCompatTextView tvNext;

  public EraserGuideDialogBinding(LinearLayout rootView, LottieAnimationView lavGuide,
      AppCompatTextView tvGuide, AppCompatTextView tvNext) {
    this.rootView = rootView;
    this.lavGuide = lavGuide;
    this.tvGuide = tvGuide;
    this.tvNext = tvNext;
  }

  public static EraserGuideDialogBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    // Passing false for attachToRoot inflates with the parent's layout params but leaves attaching
    // the view to the caller.
    View view = inflater.inflate(R.layout.layout_eraser_guide_dialog, parent, false);
    // missingId is advanced before each lookup, so when a lookup fails it still holds that child's
    // id for the error below.
    int missingId = R.id.lav_guide;
    LottieAnimationView lavGuide = (LottieAnimationView) ViewFinder.findChildViewById(R.id.lav_guide, view);
    if (lavGuide != null) {
      missingId = R.id.tv_guide;
      AppCompatTextView tvGuide = (AppCompatTextView) ViewFinder.findChildViewById(R.id.tv_guide, view);
      if (tvGuide != null) {
        missingId = R.id.tv_next;
        AppCompatTextView tvNext = (AppCompatTextView) ViewFinder.findChildViewById(R.id.tv_next, view);
        if (tvNext != null) {
          return new EraserGuideDialogBinding((LinearLayout) view, lavGuide, tvGuide, tvNext);
        }
      }
    }
    // Reached only when a lookup returned null; the exception message ends with that id's resource
    // name.
    String resourceName = view.getResources().getResourceName(missingId);
    throw new NullPointerException(StringDecoder.decode("", "")
        .concat(resourceName));
  }

  @Override
  public final View getRoot() {
    return rootView;
  }
}
