// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), for this build: no
// registry here serves that library and no ads are served here. No ad ever fills: a load reports
// onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL) on the main thread. Only the members the app calls
// are present.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A banner slot. It stays empty: loadAd always ends in onAdFailedToLoad(ERROR_CODE_NO_FILL). */
public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private volatile AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    /** Reports no fill to whatever listener is set when the report runs. */
    public void loadAd(AdRequest request) {
        // No check that size and unit id are set, unlike the real AdView, which throws then.
        AdRequest.reportNoFill(new AdRequest.ListenerSource() {
            @Override
            public AdListener listener() {
                return adListener;
            }
        });
    }
}
