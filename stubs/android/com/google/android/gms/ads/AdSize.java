// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), for this build: no
// registry here serves that library and no ads are served here. No ad ever fills: a load reports
// onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL) on the main thread. Only the members the app calls
// are present.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
