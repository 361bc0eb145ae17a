// Stand-in for Google's User Messaging Platform (ads consent): debug settings (geography, test
// device). No form is ever shown, so nothing reads them.
package com.google.android.ump;

import android.content.Context;

public class ConsentDebugSettings {
    private ConsentDebugSettings() {
    }

    public enum DebugGeography { DEBUG_GEOGRAPHY_EEA }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder setDebugGeography(DebugGeography geography) {
            return this;
        }

        public Builder addTestDeviceHashedId(String hashedId) {
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings();
        }
    }
}
