/*
 * Binds an already inflated view, whose root must be a ConstraintLayout, to its policy text view
 * and its intercept view. Binding fails when either child is absent.
 */
package z;

import ai.photoeditor.retouch.enhance.photo.generator.R;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ad.select.dialog.ViewFinder;

/** Binding of layout_welcome_trems_policy, merged into WelcomeTremsPolicyView. */
public final class TremsPolicyBinding implements ViewBinding {
  public final ConstraintLayout rootView;
  public final AppCompatTextView tvTremsPolicy;
  public final View vIntercept;

  public TremsPolicyBinding(ConstraintLayout rootView, AppCompatTextView tvTremsPolicy, View vIntercept) {
    this.rootView = rootView;
    this.tvTremsPolicy = tvTremsPolicy;
    this.vIntercept = vIntercept;
  }

  public static TremsPolicyBinding bind(View view) {
    // id is updated before each lookup, so the exception below names the first child that could
    // not be found.
    int id = R.id.tv_trems_policy;
    AppCompatTextView tvTremsPolicy = (AppCompatTextView) ViewFinder.findChildViewById(id, view);
    if (tvTremsPolicy != null) {
      id = R.id.v_intercept;
      View vIntercept = ViewFinder.findChildViewById(id, view);
      if (vIntercept != null) {
        return new TremsPolicyBinding((ConstraintLayout) view, tvTremsPolicy, vIntercept);
      }
    }
    // Reached only when a lookup returned null. For example, if the text view is found but
    // v_intercept is not, the message carries v_intercept's resource name.
    throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
  }

  @Override
  public final View getRoot() {
    return rootView;
  }
}
