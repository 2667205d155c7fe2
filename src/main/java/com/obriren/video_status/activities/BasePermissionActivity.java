/*
 * Turns the platform's permission-request result for request code 52 into a single
 * onPermissionResult call, which subclasses override. Other request codes are ignored here.
 */
package com.obriren.video_status.activities;

import android.content.pm.PackageManager;
import android.support.v7.app.AppCompatActivity;

public abstract class BasePermissionActivity extends AppCompatActivity {

    public void onPermissionResult(boolean result, String permission) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An interrupted request delivers empty arrays
        if (requestCode == 52 && grantResults.length > 0) {
            // Reads only the first entry of the result arrays.
            boolean granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            onPermissionResult(granted, permissions[0]);
        }
    }
}
