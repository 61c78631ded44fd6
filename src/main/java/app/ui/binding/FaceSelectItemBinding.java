/*
 * Wraps the views of several layouts, a face selection card among them, in one binding type whose
 * variant decides how getRoot casts or picks the root. inflate builds variant 0 from the face item
 * layout. The other constructors fix variant at 3 for a linear container and at 2 for a bottom bar
 * with two recycler views.
 */
package app.ui.binding;

import ai.photoeditor.retouch.enhance.photo.generator.R;
import ai.photoeditor.retouch.enhance.photo.generator.ui.studio.menu.BottomPanelBottomBar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import ad.select.dialog.ViewFinder;
import text.StringDecoder;
import viewbinding.ViewBinding;

/**
 * Binding shared by several layouts; {@link #variant} tells which layout it holds.
 */
public final class FaceSelectItemBinding implements ViewBinding {
  public final int variant;
  public final View extraView;
  public final ViewGroup container;
  public final View primaryView;
  public final View secondaryView;

  public FaceSelectItemBinding(FrameLayout layout, AppCompatImageView primaryView, View secondaryView,
      View extraView, int variant) {
    this.variant = variant;
    this.container = layout;
    this.primaryView = primaryView;
    this.secondaryView = secondaryView;
    this.extraView = extraView;
  }

  public static FaceSelectItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    View view = inflater.inflate(R.layout.item_face_select, parent, false);
    // missingId tracks the child currently being looked up, so a failed lookup reports the right
    // resource name in the exception below.
    int missingId = R.id.ivCover;
    AppCompatImageView ivCover = (AppCompatImageView) ViewFinder.findChildViewById(R.id.ivCover, view);
    if (ivCover != null) {
      missingId = R.id.tv_demo;
      AppCompatTextView tvDemo = (AppCompatTextView) ViewFinder.findChildViewById(R.id.tv_demo, view);
      if (tvDemo != null) {
        missingId = R.id.v_select_state;
        View vSelectState = ViewFinder.findChildViewById(R.id.v_select_state, view);
        if (vSelectState != null) {
          // The root is cast to CardView and passed as the FrameLayout parameter. The cover image
          // becomes primaryView, the demo text becomes secondaryView and the selection state view
          // becomes extraView.
          return new FaceSelectItemBinding((CardView) view, ivCover, tvDemo, vSelectState, 0);
        }
      }
    }
    String resourceName = view.getResources().getResourceName(missingId);
    throw new NullPointerException(StringDecoder.decode("", "")
        .concat(resourceName));
  }

  @Override
  public final View getRoot() {
    int variant = this.variant;
    ViewGroup container = this.container;
    // Each case casts container to the type expected for that variant, and a container of another
    // type throws ClassCastException. Variant 2 returns extraView instead of the container, which
    // for that variant is the bottom bar.
    switch (variant) {
      case 0:
        return (CardView) container;
      case 1:
        return (FrameLayout) container;
      case 2:
        return extraView;
      default:
        return (LinearLayout) container;
    }
  }

  public FaceSelectItemBinding(LinearLayout container, View extraView, View primaryView,
      View secondaryView) {
    this.variant = 3;
    this.container = container;
    this.extraView = extraView;
    this.primaryView = primaryView;
    this.secondaryView = secondaryView;
  }

  public FaceSelectItemBinding(View extraView, BottomPanelBottomBar container, RecyclerView primaryView,
      RecyclerView secondaryView) {
    this.variant = 2;
    this.extraView = extraView;
    this.container = container;
    this.primaryView = primaryView;
    this.secondaryView = secondaryView;
  }
}
