// Stand-in for the Google Mobile Ads SDK, which is not served here. Nothing is initialised or
// fetched.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * The application id is ignored.
     */
    public static void initialize(Context context, String applicationId) {
    }
}
