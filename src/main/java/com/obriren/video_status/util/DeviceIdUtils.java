/*
 * Builds a device identifier string as a UUID. Its high 64 bits come from the hash of the Android
 * ID, and its low 64 bits are a fixed constant, so only the upper half differs between devices.
 */
package com.obriren.video_status.util;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

public class DeviceIdUtils {

    private static final String TAG = "d";

    // Builds a UUID derived from the hash of the Android ID
    public static String getDeviceId(Context context) {
        String androidId = "";
        try {
            // The empty-string prefix turns a null result into the text "null", and if the lookup
            // throws, androidId keeps its empty initial value.
            androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        UUID deviceUuid = null;
        try {
            deviceUuid = new UUID(androidId.hashCode(), ((long)"".hashCode() << 32) | "".hashCode() );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceUuid == null ? null : deviceUuid.toString();
    }
}
