// Stand-in for Google's User Messaging Platform: no consent form is ever required here.
package com.google.android.ump;

import android.app.Activity;

/**
 * Updates succeed on the calling thread, unlike the UMP library's asynchronous request, which may
 * fail.
 */
public class ConsentInformation {
  public static final class ConsentStatus {
    public static final int UNKNOWN = 0;
    public static final int NOT_REQUIRED = 1;
    public static final int REQUIRED = 2;
    public static final int OBTAINED = 3;
  }

  public interface OnConsentInfoUpdateSuccessListener {
    void onConsentInfoUpdateSuccess();
  }

  public interface OnConsentInfoUpdateFailureListener {
    void onConsentInfoUpdateFailure(FormError error);
  }

  private int status = ConsentStatus.UNKNOWN;

  /** Answers at once: consent is not required. */
  public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
      OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
    status = ConsentStatus.NOT_REQUIRED;
    onSuccess.onConsentInfoUpdateSuccess();
  }

  public int getConsentStatus() {
    return status;
  }

  public boolean canRequestAds() {
    return status == ConsentStatus.NOT_REQUIRED || status == ConsentStatus.OBTAINED;
  }
}
