package app.ui.binding;

import ai.photoeditor.retouch.enhance.photo.generator.R;
import ad.select.dialog.ViewFinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

/** Binding of layout_template_banner (the template pages and the anchor that sets their side padding). */
public final class LayoutTemplateBannerBinding implements ViewBinding {
  public final ViewGroup rootView;
  public final View anchorView;
  public final ViewPager2 viewPager;

  public LayoutTemplateBannerBinding(ViewGroup rootView, View anchorView, ViewPager2 viewPager) {
    this.rootView = rootView;
    this.anchorView = anchorView;
    this.viewPager = viewPager;
  }

  /** Inflates the banner's content into [parent] (a merge layout). */
  public static LayoutTemplateBannerBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    inflater.inflate(R.layout.layout_template_banner, parent, true);
    return new LayoutTemplateBannerBinding(parent, ViewFinder.findChildViewById(R.id.anchor_view, parent),
        (ViewPager2) ViewFinder.findChildViewById(R.id.vp_banner, parent));
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
