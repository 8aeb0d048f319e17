// Stand-in for the ads SDK's ad request (no network traffic).
package com.google.android.gms.ads;

public class AdRequest {
    public final String testDevice;

    AdRequest(String testDevice) {
        this.testDevice = testDevice;
    }

    public static class Builder {
        private String testDevice;

        /** Adds a test device. */
        public Builder b(String testDevice) {
            this.testDevice = testDevice;
            return this;
        }

        /** Builds the request. */
        public AdRequest a() {
            return new AdRequest(testDevice);
        }
    }
}
