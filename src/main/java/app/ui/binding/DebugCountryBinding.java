/*
 * Binds the country debug screen: etCustomCountry for custom input, and llCountryList as the
 * list's container, under a LinearLayout root.
 */
package app.ui.binding;

import ai.photoeditor.retouch.enhance.photo.generator.debug.DebugEditText;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;

/** Binding of activity_debug_country. */
public final class DebugCountryBinding implements ViewBinding {
  public final LinearLayout rootView;
  public final DebugEditText etCustomCountry;
  public final LinearLayout llCountryList;

  /**
   * Both the root and llCountryList are LinearLayouts, so only argument order keeps them apart.
   */
  public DebugCountryBinding(LinearLayout rootView, DebugEditText etCustomCountry, LinearLayout llCountryList) {
    this.rootView = rootView;
    this.etCustomCountry = etCustomCountry;
    this.llCountryList = llCountryList;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
