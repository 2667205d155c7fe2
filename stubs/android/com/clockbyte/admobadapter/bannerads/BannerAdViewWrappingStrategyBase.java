// Stand-in for admobadapter (com.clockbyte:admobadapter, package
// com.clockbyte.admobadapter.bannerads), for this build: no registry here serves that library.
// Only the members the app calls are present.
package com.clockbyte.admobadapter.bannerads;

import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

/** How an ad row wraps its AdView; the app supplies it. */
public abstract class BannerAdViewWrappingStrategyBase {
    /** Makes the row view that will hold an AdView. */
    protected abstract ViewGroup getAdViewWrapper(ViewGroup parent);

    /** Puts ad into the row view made by getAdViewWrapper. */
    protected abstract void addAdViewToWrapper(ViewGroup wrapper, AdView ad);

    /** Takes ad out of the row view again before the row is reused. */
    protected abstract void recycleAdViewWrapper(ViewGroup wrapper, AdView ad);
}
