/*
 * Inflates activity_prepare_face with no parent and binds its LinearLayout root to a face list, a
 * text input and a banner container. It resolves each child through ViewFinder.findChildViewById,
 * and getRoot returns the stored root.
 */
package databinding;

import ad.select.dialog.ViewFinder;
import ai.photoeditor.retouch.enhance.photo.generator.R;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class ActivityPrepareFaceBinding implements ViewBinding {
  public final LinearLayout rootView;
  public final RecyclerView rvFaces;
  public final EditText etInput;
  public final LinearLayout llBanner;

  public ActivityPrepareFaceBinding(LinearLayout rootView, RecyclerView rvFaces, EditText etInput,
      LinearLayout llBanner) {
    this.rootView = rootView;
    this.rvFaces = rvFaces;
    this.etInput = etInput;
    this.llBanner = llBanner;
  }

  public static ActivityPrepareFaceBinding inflate(LayoutInflater inflater) {
    View view = inflater.inflate(R.layout.activity_prepare_face, null, false);
    // Children are cast straight from ViewFinder's result with no null check here. The root cast
    // throws ClassCastException unless the layout root is a LinearLayout.
    return new ActivityPrepareFaceBinding((LinearLayout) view,
        (RecyclerView) ViewFinder.findChildViewById(R.id.rv_faces, view),
        (EditText) ViewFinder.findChildViewById(R.id.et_input, view),
        (LinearLayout) ViewFinder.findChildViewById(R.id.ll_banner, view));
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
