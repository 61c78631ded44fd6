/*
 * Inflates activity_gallery with no parent and binds its FrameLayout root to toolbar, title,
 * loading and check views. inflate resolves six required children one by one through ViewFinder,
 * recording each id in missingId before its lookup. It builds the binding only once all six are
 * non-null; actionView is looked up last and may be absent.
 */
package databinding;

import ai.photoeditor.retouch.enhance.photo.generator.R;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import ad.select.dialog.ViewFinder;

public final class GalleryBinding implements ViewBinding {
  public final FrameLayout rootView;
  public final ImageView ivBack;
  public final LinearLayout llToolbarTitle;
  public final TextView tvBucketTitle;
  public final ImageView ivArrow;
  public final FrameLayout portraitCheckLayout;
  public final FrameLayout loadingCover;
  public final ImageView actionView;

  public GalleryBinding(FrameLayout rootView, ImageView ivBack, LinearLayout llToolbarTitle,
      TextView tvBucketTitle, ImageView ivArrow, FrameLayout portraitCheckLayout, FrameLayout loadingCover, ImageView actionView) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.llToolbarTitle = llToolbarTitle;
    this.tvBucketTitle = tvBucketTitle;
    this.ivArrow = ivArrow;
    this.portraitCheckLayout = portraitCheckLayout;
    this.loadingCover = loadingCover;
    this.actionView = actionView;
  }

  public static GalleryBinding inflate(LayoutInflater inflater) {
    View view = inflater.inflate(R.layout.activity_gallery, null, false);
    // missingId always holds the id of the lookup in progress, so when a check fails it names
    // exactly the view that was missing.
    int missingId = R.id.iv_back;
    ImageView ivBack = (ImageView) ViewFinder.findChildViewById(missingId, view);
    if (ivBack != null) {
      missingId = R.id.ll_toolbar_title;
      LinearLayout llToolbarTitle = (LinearLayout) ViewFinder.findChildViewById(missingId, view);
      if (llToolbarTitle != null) {
        missingId = R.id.tv_bucket_title;
        TextView tvBucketTitle = (TextView) ViewFinder.findChildViewById(missingId, view);
        if (tvBucketTitle != null) {
          missingId = R.id.iv_arrow;
          ImageView ivArrow = (ImageView) ViewFinder.findChildViewById(missingId, view);
          if (ivArrow != null) {
            missingId = R.id.portrait_check_layout;
            FrameLayout portraitCheckLayout = (FrameLayout) ViewFinder.findChildViewById(missingId, view);
            if (portraitCheckLayout != null) {
              missingId = R.id.loading_cover;
              FrameLayout loadingCover = (FrameLayout) ViewFinder.findChildViewById(missingId, view);
              if (loadingCover != null) {
                // actionView uses a plain findViewById outside the null chain, so a layout without
                // action_view still binds and leaves that field null.
                return new GalleryBinding((FrameLayout) view, ivBack, llToolbarTitle, tvBucketTitle,
                    ivArrow, portraitCheckLayout, loadingCover, (ImageView) view.findViewById(R.id.action_view));
              }
            }
          }
        }
      }
    }
    // Reached only when a required lookup returned null. For example, a missing tv_bucket_title
    // leaves missingId at R.id.tv_bucket_title, and the message ends with its package:type/entry
    // resource name.
    String resourceName = view.getResources().getResourceName(missingId);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
