/*
 * Shows a footer banner ad in an activity and loads interstitial ads, keeping the banner view, its
 * listener and the ad requests in fields so later calls reuse them. loadFooterBannerAd empties the
 * footer container, moves the cached banner into it and loads it; the shared listener then shows
 * the container and hides the placeholder. loadInterstitialAd starts the SDK, reuses one cached
 * interstitial and loads it again each time it is closed before notifying the caller. cleanUp
 * detaches the listeners and clears every cached field, so the next call builds new objects.
 */
package com.seldefen.jamaicaradiosfree.containers;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.seldefen.jamaicaradiosfree.R;
import com.seldefen.jamaicaradiosfree.state.ApplicationState;

/**
 * Holds one banner view and one interstitial at a time; each stays until cleanUp resets it to
 * null.
 */
public class AdHandler {
    private AdView adView;
    private InterstitialAd mInterstitialAd;
    private AdListener adListener;
    private AdRequest adRequest;
    private AdRequest interstitialAdRequest;

    /**
     * Called after an interstitial is dismissed, once the next one has been asked to load.
     */
    public interface InterstitialClosedListener {
        void onInterstitialClosed();
    }

    /**
     * Returns quietly when the activity has no footer container, and logs any other failure
     * without rethrowing.
     */
    public void loadFooterBannerAd(final Activity activity) {
        try {
            final LinearLayout layout = activity.findViewById(R.id.llAdFooterBanner);

            if (layout == null) return;
            // Remove all views if any has been added before
            layout.removeAllViews();
            adView = getAdView(activity);
            // The cached banner may still be attached to the container of an earlier activity, and
            // a view can only have one parent.
            if(adView.getParent() != null) {
                // This will make sure that there is only one parent View
                ((ViewGroup)adView.getParent()).removeView(adView);
            }
            layout.addView(adView);
            adView.loadAd(getAdRequest());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Failures, including a failed SDK start, are only logged, so the caller's listener is never
     * called in that case.
     */
    void loadInterstitialAd(Context context, final InterstitialClosedListener listener) {
        try {
            // First start the MobileAds SDK
            MobileAds.initialize(context, context.getString(R.string.admobAdId));
            final InterstitialAd interstitialAd = getInterstitialAd(context);
            interstitialAd.setAdUnitId(context.getString(R.string.interstitialAdId));
            interstitialAd.loadAd(getInterstitialAdRequest());
            // The listener reads the local final reference, so closing the ad reloads this same
            // instance.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Preload another interstitial ad
                    interstitialAd.loadAd(getAdRequest());
                    if (listener != null) listener.onInterstitialClosed();
                }
            });
        } catch (Exception e) {
            Log.e("Initialize ad fail", e.getMessage());
        }
    }

    /**
     * The context is used only the first time; later calls return the cached interstitial whatever
     * context is passed.
     */
    InterstitialAd getInterstitialAd(Context appContext) {
        if (mInterstitialAd == null) {
            mInterstitialAd = new InterstitialAd(appContext);
        }
        return mInterstitialAd;
    }

    /**
     * Unlike getAdRequest, this builds a new request on every call and only records the latest one
     * in the field.
     */
    private AdRequest getInterstitialAdRequest() {
        interstitialAdRequest = new AdRequest.Builder()
                .build();
        return interstitialAdRequest;
    }

    /**
     * The banner is built from the application context, not the activity, and keeps its unit id,
     * smart banner size and listener until cleanUp.
     */
    private AdView getAdView(Activity activity) {
        if (adView == null) {
            adView = new AdView(activity.getApplicationContext());
            adView.setAdUnitId(activity.getString(R.string.footerBannerAdId));
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdListener(getAdListener(activity));
        }
        return adView;
    }

    /**
     * The request is built once, so the "npa" extra is "1" or "0" according to the preference as
     * read on that first call, and stays so until cleanUp clears it.
     */
    private AdRequest getAdRequest() {
        if (adRequest == null) {
            Bundle extras = new Bundle();
            extras.putString("npa", ApplicationState.getInstance().isPublicAdsPreferred() ? "1" : "0");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(BasePresenter.class, extras)
                    .build();
        }
        return adRequest;
    }

    /**
     * The listener is created once and keeps the activity it was first given until cleanUp, even
     * when a later banner load passes another activity.
     */
    private AdListener getAdListener(final Activity activity) {
        if (adListener == null) {
            adListener = new AdListener() {
                @Override
                public void onAdLoaded() {
                    try {
                        super.onAdLoaded();
                        // Each view is looked up and checked for null first, because the loaded
                        // activity may not contain the container or the placeholder.
                        if (activity.findViewById(R.id.llAdFooterBanner) != null) {
                            activity.findViewById(R.id.llAdFooterBanner).setVisibility(View.VISIBLE);
                        }
                        if (activity.findViewById(R.id.llAdFooterPlaceholder) != null) {
                            activity.findViewById(R.id.llAdFooterPlaceholder).setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }
        return adListener;
    }

    /**
     * Listeners are removed before the references are dropped, so the SDK stops calling back into
     * this handler.
     */
    public void cleanUp() {
        adListener = null;
        if (adView != null) {
            adView.removeAllViews();
            adView.setAdListener(null);
            adView = null;
        }
        if (mInterstitialAd != null) {
            mInterstitialAd.setAdListener(null);
            mInterstitialAd = null;
        }
        adRequest = null;
        interstitialAdRequest = null;
    }
}
