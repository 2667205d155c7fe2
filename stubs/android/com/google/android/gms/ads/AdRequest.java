// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), for this build: no
// registry here serves that library and no ads are served here. No ad ever fills: a load reports
// onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL) on the main thread. Only the members the app calls
// are present.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class AdRequest {
    /** The code every load here fails with. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /** Where a load finds its listener when the failure is reported. */
    interface ListenerSource {
        AdListener listener();
    }

    /** Posts onAdFailedToLoad(ERROR_CODE_NO_FILL) on the main thread to the listener set then. */
    static void reportNoFill(final ListenerSource source) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = source.listener();
                if (listener != null) {
                    listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public static final class Builder {
        /**
         * The id is ignored here; the real builder keeps it to mark test devices.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
