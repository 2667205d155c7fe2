// Stand-in for Tovuti (com.androidstudy:networkmanager), for this build: no registry here serves
// that library. Only the members the app calls are present.
package com.androidstudy.networkmanager;

public interface Monitor {
    /** Told about each connectivity change, on the main thread. */
    interface ConnectivityListener {
        /**
         * connectionType is ConnectivityManager's network type (TYPE_WIFI, TYPE_MOBILE, ...) of the
         * active network, -1 when there is none; isFast is a guess from that type and the mobile
         * subtype (wifi, ethernet, 3G and better count as fast).
         */
        void onConnectivityChanged(int connectionType, boolean isConnected, boolean isFast);
    }
}
