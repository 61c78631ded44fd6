/*
 * Unlike the bindings here that receive ready-made views, this one inflates its own layout.
 * inflate loads activity_fifty_percent_discount with no parent and passes the root to a private
 * constructor, which finds each child by id. Callers therefore build it only through inflate and
 * read the offer screen's texts, images, animation, countdown and links as fields.
 */
package binding;

import ai.photoeditor.retouch.enhance.photo.generator.R;
import ai.photoeditor.retouch.enhance.photo.generator.widget.TimeCounterView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.airbnb.lottie.LottieAnimationView;

/** Binding of activity_fifty_percent_discount (the 50 % offer). */
public final class FiftyPercentDiscountBinding implements ViewBinding {
  public final ConstraintLayout rootView;
  public final ConstraintLayout clMain;
  public final AppCompatTextView tvSpecialOffer;
  public final LottieAnimationView lav50Off;
  public final TimeCounterView timeCounterView;
  public final AppCompatTextView tvOnlyWeek;
  public final AppCompatTextView tvFirstYear;
  public final AppCompatTextView tvClaimNow;
  public final AppCompatImageView ivCloudStart;
  public final AppCompatImageView ivCloudEnd;
  public final AppCompatImageView ivBallStart;
  public final AppCompatImageView ivBallEnd;
  public final AppCompatImageView ivClose;
  public final AppCompatTextView tvTermsOfUse;
  public final AppCompatTextView tvPrivacyPolicy;
  public final View topView;
  public final View bottomView;
  public final ImageView bannerImage;

  /**
   * findViewById returns null when an id is not in the layout, so a field can be null without any
   * error here. A view whose type differs from its field fails with a ClassCastException at the
   * assignment.
   */
  private FiftyPercentDiscountBinding(ConstraintLayout rootView) {
    this.rootView = rootView;
    this.clMain = rootView.findViewById(R.id.cl_main);
    this.tvSpecialOffer = rootView.findViewById(R.id.tv_special_offer);
    this.lav50Off = rootView.findViewById(R.id.lav_50_off);
    this.timeCounterView = rootView.findViewById(R.id.time_counter_view);
    this.tvOnlyWeek = rootView.findViewById(R.id.tv_only_week);
    this.tvFirstYear = rootView.findViewById(R.id.tv_first_year);
    this.tvClaimNow = rootView.findViewById(R.id.tv_claim_now);
    this.ivCloudStart = rootView.findViewById(R.id.iv_cloud_start);
    this.ivCloudEnd = rootView.findViewById(R.id.iv_cloud_end);
    this.ivBallStart = rootView.findViewById(R.id.iv_ball_start);
    this.ivBallEnd = rootView.findViewById(R.id.iv_ball_end);
    this.ivClose = rootView.findViewById(R.id.iv_close);
    this.tvTermsOfUse = rootView.findViewById(R.id.tv_terms_of_use);
    this.tvPrivacyPolicy = rootView.findViewById(R.id.tv_privacy_policy);
    this.topView = rootView.findViewById(R.id.top_view);
    this.bottomView = rootView.findViewById(R.id.bottom_view);
    this.bannerImage = rootView.findViewById(R.id.banner_image);
  }

  /**
   * The only way to build this binding, since the constructor is private.
   */
  public static FiftyPercentDiscountBinding inflate(LayoutInflater inflater) {
    // With a null parent and attachToRoot false, the root's layout params from the XML are not
    // applied until the view is added to a parent. The cast fails if the layout's root is not a
    // ConstraintLayout.
    return new FiftyPercentDiscountBinding((ConstraintLayout) inflater.inflate(R.layout.activity_fifty_percent_discount, null, false));
  }

  /**
   * Returns the inflated root, ready for setContentView.
   */
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
