/*
 * Inflates the home layout and binds its purchase entrance, menu and banner row. Each of the three
 * is looked up in turn, and the binding is built only when all are present; otherwise inflate
 * throws, naming the first view it could not find.
 */
package ai.photoeditor.retouch.enhance.photo.generator.databinding;

import ai.photoeditor.retouch.enhance.photo.generator.R;
import ai.photoeditor.retouch.enhance.photo.generator.ui.home.HomeMenuLayout;
import ai.photoeditor.retouch.enhance.photo.generator.ui.home.homeiap.HomeIapEntranceView;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import ad.select.dialog.ViewFinder;

public final class ActivityHomeBinding implements ViewBinding {
  public final LinearLayout rootView;
  public final HomeIapEntranceView iapEntrance;
  public final HomeMenuLayout homeMenu;
  public final LinearLayout llBanner;

  public ActivityHomeBinding(LinearLayout rootView, HomeIapEntranceView iapEntrance,
      HomeMenuLayout homeMenu, LinearLayout llBanner) {
    this.rootView = rootView;
    this.iapEntrance = iapEntrance;
    this.homeMenu = homeMenu;
    this.llBanner = llBanner;
  }

  public static ActivityHomeBinding inflate(LayoutInflater inflater) {
    View view = inflater.inflate(R.layout.activity_home, null, false);
    // missingId always holds the id being looked up, so the error names the first one absent. For
    // example, if iap_entrance is found but home_menu is not, missingId is home_menu when the
    // throw is reached.
    int missingId = R.id.iap_entrance;
    HomeIapEntranceView iapEntrance = (HomeIapEntranceView) ViewFinder.findChildViewById(R.id.iap_entrance, view);
    if (iapEntrance != null) {
      missingId = R.id.home_menu;
      HomeMenuLayout homeMenu = (HomeMenuLayout) ViewFinder.findChildViewById(R.id.home_menu, view);
      if (homeMenu != null) {
        missingId = R.id.ll_banner;
        LinearLayout llBanner = (LinearLayout) ViewFinder.findChildViewById(R.id.ll_banner, view);
        if (llBanner != null) {
          // Reached only when all three lookups returned non-null views.
          return new ActivityHomeBinding((LinearLayout) view, iapEntrance, homeMenu, llBanner);
        }
      }
    }
    // getResourceName turns the id into its full resource name for the exception message.
    String resourceName = view.getResources().getResourceName(missingId);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
