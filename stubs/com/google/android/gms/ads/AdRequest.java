// Stand-in for the Google Mobile Ads SDK's ad request, which is not served here. It carries
// nothing: no ad is ever fetched.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        /**
         * The id is ignored, so no test device is recorded.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
