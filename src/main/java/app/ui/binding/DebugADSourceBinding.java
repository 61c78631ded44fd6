/*
 * Holds the ad-source debug screen's controls: two buttons, a debug switch, three LinearLayouts
 * for banner, card and full, and three text views with the matching names. The constructor only
 * stores what it is given.
 */
package app.ui.binding;

import android.widget.LinearLayout;
import android.widget.ScrollView;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

/** Binding of activity_debug_ad_source. */
public final class DebugADSourceBinding implements ViewBinding {
  public final ScrollView rootView;
  public final AppCompatButton btnAdmobTestSuite;
  public final AppCompatButton btnDebugVideo;
  public final LinearLayout llBanner;
  public final LinearLayout llCard;
  public final LinearLayout llFull;
  public final SwitchCompat switchAdDebug;
  public final AppCompatTextView tvConfigBanner;
  public final AppCompatTextView tvConfigCard;
  public final AppCompatTextView tvConfigFull;

  /**
   * Three LinearLayouts and three AppCompatTextViews sit in a row here. Passing any two of the
   * same type in swapped order compiles and binds the wrong view silently.
   */
  public DebugADSourceBinding(ScrollView rootView, AppCompatButton btnAdmobTestSuite, AppCompatButton btnDebugVideo, LinearLayout llBanner, LinearLayout llCard, LinearLayout llFull, SwitchCompat switchAdDebug, AppCompatTextView tvConfigBanner, AppCompatTextView tvConfigCard, AppCompatTextView tvConfigFull) {
    this.rootView = rootView;
    this.btnAdmobTestSuite = btnAdmobTestSuite;
    this.btnDebugVideo = btnDebugVideo;
    this.llBanner = llBanner;
    this.llCard = llCard;
    this.llFull = llFull;
    this.switchAdDebug = switchAdDebug;
    this.tvConfigBanner = tvConfigBanner;
    this.tvConfigCard = tvConfigCard;
    this.tvConfigFull = tvConfigFull;
  }

  /**
   * Narrowed to ScrollView, the type of the screen's root.
   */
  @Override
  public ScrollView getRoot() {
    return rootView;
  }
}
