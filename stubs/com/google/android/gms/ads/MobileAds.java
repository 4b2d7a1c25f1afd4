// Stand-in for Google Mobile Ads (not served by Maven Central): only the members the app calls.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    /**
     * Does nothing; the real initialize starts the ads SDK.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
