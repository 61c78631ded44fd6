// Stand-in for Google's User Messaging Platform (consent), which the registry does not serve.
package com.google.android.ump;

import android.content.Context;

public final class UserMessagingPlatform {
  private static ConsentInformation information;

  private UserMessagingPlatform() {}

  public static synchronized ConsentInformation getConsentInformation(Context context) {
    if (information == null) {
      information = new ConsentInformation();
    }
    return information;
  }
}
