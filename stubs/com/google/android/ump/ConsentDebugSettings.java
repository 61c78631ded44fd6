// Stand-in for Google's User Messaging Platform: debug settings of a consent request.
package com.google.android.ump;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;

/**
 * Built settings keep neither geography nor test devices, though the UMP library applies both.
 */
public class ConsentDebugSettings {
  public static final class DebugGeography {
    public static final int DEBUG_GEOGRAPHY_DISABLED = 0;
    public static final int DEBUG_GEOGRAPHY_EEA = 1;
  }

  private ConsentDebugSettings() {}

  public static final class Builder {
    private int geography;
    private final List<String> testDevices = new ArrayList<>();

    public Builder(Context context) {}

    public Builder setDebugGeography(int geography) {
      this.geography = geography;
      return this;
    }

    public Builder addTestDeviceHashedId(String id) {
      testDevices.add(id);
      return this;
    }

    public ConsentDebugSettings build() {
      return new ConsentDebugSettings();
    }
  }
}
