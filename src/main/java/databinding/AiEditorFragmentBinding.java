/*
 * Inflates fragment_ai_editor into an optional parent and binds its LinearLayout root to two
 * RecyclerViews, an edit text, a TextView and two FrameLayouts. inflate drives everything: it
 * builds the tree, resolves each child with findViewById and passes them to the constructor, which
 * only stores them.
 */
package databinding;

import ai.photoeditor.retouch.enhance.photo.generator.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/** Binding of fragment_ai_editor (input slots, prompt box, suggestions, model button, generate button, panel). */
public final class AiEditorFragmentBinding implements ViewBinding {
  public final LinearLayout rootView;
  public final RecyclerView recyclerView;
  public final AppCompatEditText editText;
  public final FrameLayout flContainer;
  public final RecyclerView rvSuggest;
  public final TextView tvModel;
  public final FrameLayout flPanel;

  public AiEditorFragmentBinding(LinearLayout rootView, RecyclerView recyclerView, AppCompatEditText editText,
      FrameLayout flContainer, RecyclerView rvSuggest, TextView tvModel, FrameLayout flPanel) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.editText = editText;
    this.flContainer = flContainer;
    this.rvSuggest = rvSuggest;
    this.tvModel = tvModel;
    this.flPanel = flPanel;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * With attach true, LayoutInflater returns parent instead of the new root, so the LinearLayout
   * cast and the lookups then apply to parent.
   */
  public static AiEditorFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
    View root = inflater.inflate(R.layout.fragment_ai_editor, parent, attach);
    // Each findViewById infers its type from the constructor parameter it feeds. A view of another
    // class throws ClassCastException, and an absent id yields null.
    return new AiEditorFragmentBinding((LinearLayout) root, root.findViewById(R.id.recycler_view),
        root.findViewById(R.id.edit_text), root.findViewById(R.id.fl_container), root.findViewById(R.id.rv_suggest),
        root.findViewById(R.id.tv_model), root.findViewById(R.id.fl_panel));
  }
}
