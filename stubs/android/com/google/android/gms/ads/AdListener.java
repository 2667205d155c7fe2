// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), for this build: no
// registry here serves that library and no ads are served here. No ad ever fills: a load reports
// onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL) on the main thread. Only the members the app calls
// are present.
package com.google.android.gms.ads;

/** Ad events, on the main thread. Override what is needed. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
