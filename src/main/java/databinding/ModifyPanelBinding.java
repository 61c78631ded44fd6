package databinding;

import android.view.View;
import androidx.viewbinding.ViewBinding;

/** Binding of the AI edit modify panel (its root is all the code reads). */
public final class ModifyPanelBinding implements ViewBinding {
  public final View rootView;

  public ModifyPanelBinding(View rootView) {
    this.rootView = rootView;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
