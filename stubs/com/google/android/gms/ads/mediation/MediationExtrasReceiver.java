// Stand-in for Google Mobile Ads (not served by Maven Central): only the members the app calls.
package com.google.android.gms.ads.mediation;

public interface MediationExtrasReceiver {
}
