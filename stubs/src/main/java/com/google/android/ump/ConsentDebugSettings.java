// Stand-in for Google's User Messaging Platform (ads consent): debug settings (geography, test
// device).
package com.google.android.ump;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ConsentDebugSettings {
    private final DebugGeography debugGeography;
    private final List<String> testDeviceHashedIds;

    private ConsentDebugSettings(DebugGeography debugGeography, List<String> testDeviceHashedIds) {
        this.debugGeography = debugGeography;
        this.testDeviceHashedIds = testDeviceHashedIds;
    }

    public enum DebugGeography { DEBUG_GEOGRAPHY_EEA }

    public static class Builder {
        private DebugGeography debugGeography;
        private final List<String> testDeviceHashedIds = new ArrayList<String>();

        public Builder(Context context) {
        }

        public Builder setDebugGeography(DebugGeography geography) {
            debugGeography = geography;
            return this;
        }

        public Builder addTestDeviceHashedId(String hashedId) {
            testDeviceHashedIds.add(hashedId);
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings(debugGeography, new ArrayList<String>(testDeviceHashedIds));
        }
    }
}
