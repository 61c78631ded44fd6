/*
 * Inflates one gallery grid cell and binds its image view, which is required: a cell without it
 * makes inflate throw.
 */
package ai.photoeditor.retouch.enhance.photo.generator.databinding;

import ai.photoeditor.retouch.enhance.photo.generator.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;

import ad.select.dialog.ViewFinder;

public final class ItemGalleryImageBinding implements ViewBinding {
  public final FrameLayout rootView;
  public final ImageView imageView;

  public ItemGalleryImageBinding(FrameLayout rootView, ImageView imageView) {
    this.rootView = rootView;
    this.imageView = imageView;
  }

  public static ItemGalleryImageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The caller's parent and attach flag are passed straight to the inflater.
    View view = inflater.inflate(R.layout.item_gallery_image, parent, attachToParent);
    ImageView imageView = (ImageView) ViewFinder.findChildViewById(R.id.image_view, view);
    // The binding is built only when the image view was found.
    if (imageView != null) {
      return new ItemGalleryImageBinding((FrameLayout) view, imageView);
    }
    // The missing id's resource name goes into the exception message.
    String resourceName = view.getResources().getResourceName(R.id.image_view);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
