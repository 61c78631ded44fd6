/*
 * Binds the AI portrait list screen: a toolbar, a content column, tag and template lists and a
 * scroll-to-top image. inflate builds the layout, resolves each child through ViewFinder and
 * passes every view to the constructor, which only stores them.
 */
package databinding;

import ad.select.dialog.ViewFinder;

import ai.photoeditor.retouch.enhance.photo.generator.R;
import ai.photoeditor.retouch.enhance.photo.generator.ui.Toolbar;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class ActivityAiPortraitListBinding implements ViewBinding {
  public final LinearLayout rootView;
  public final Toolbar toolbar;
  public final LinearLayout llContent;
  public final RecyclerView rvTagList;
  public final RecyclerView rvTemplateList;
  public final ImageView ivScrollToTop;

  public ActivityAiPortraitListBinding(LinearLayout rootView, Toolbar toolbar, LinearLayout llContent,
      RecyclerView rvTagList, RecyclerView rvTemplateList, ImageView ivScrollToTop) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.llContent = llContent;
    this.rvTagList = rvTagList;
    this.rvTemplateList = rvTemplateList;
    this.ivScrollToTop = ivScrollToTop;
  }

  public static ActivityAiPortraitListBinding inflate(LayoutInflater inflater) {
    // With a null parent and attachToRoot false, the layout comes back detached and LayoutInflater
    // ignores the root's layout_ attributes, so the caller must add the view to a window or parent
    // itself.
    View view = inflater.inflate(R.layout.activity_ai_portrait_list, null, false);
    // The root is cast to LinearLayout, so a layout whose top element has another type fails here
    // with ClassCastException.
    return new ActivityAiPortraitListBinding((LinearLayout) view,
        (Toolbar) ViewFinder.findChildViewById(R.id.toolbar, view),
        (LinearLayout) ViewFinder.findChildViewById(R.id.ll_content, view),
        (RecyclerView) ViewFinder.findChildViewById(R.id.rv_tag_list, view),
        (RecyclerView) ViewFinder.findChildViewById(R.id.rv_template_list, view),
        (ImageView) ViewFinder.findChildViewById(R.id.iv_scroll_to_top, view));
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
