// Stand-in for Google Mobile Ads (not served by Maven Central): only the members the app calls.
// An empty banner view: loadAd keeps the request and tells its AdListener that an ad was loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener;
    private AdRequest adRequest;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        this.adRequest = adRequest;
        // Succeeds at once; the real AdView loads asynchronously and can fail.
        if (adListener != null) adListener.onAdLoaded();
    }
}
