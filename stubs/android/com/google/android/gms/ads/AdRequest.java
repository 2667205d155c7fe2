// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), for this build: no
// registry here serves that library and no ads are served here. No ad ever fills: a load reports
// onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL) on the main thread. Only the members the app calls
// are present.
package com.google.android.gms.ads;

public final class AdRequest {
    /** The code every load here fails with. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
