package com.karumi.dexter.a.a;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

/**
 * Ignores the request in onPermissionsChecked and, in onPermissionRationaleShouldBeShown, always calls
 * continuePermissionRequest() on the token, whatever the list
 * holds.
 */
public class a_2 implements MultiplePermissionsListener {
  @Override
  public void onPermissionsChecked(MultiplePermissionsReport request) {
  }

  @Override
  public void onPermissionRationaleShouldBeShown(List<PermissionRequest> items, PermissionToken token) {
    token.continuePermissionRequest();
  }
}
