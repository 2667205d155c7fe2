package com.obriren.video_status.fcm;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

  @Override
  public void onTokenRefresh() {
    // Get updated InstanceID token.
    String refreshedToken = FirebaseInstanceId.getInstance().getToken();
    // The token is logged at debug level and then handed to a method whose body is empty, so
    // nothing leaves the device.
    Log.d("MyFirebaseIIDService", "Refreshed token: " + refreshedToken);

    sendRegistrationToServer(refreshedToken);
  }

  /**
   * Does nothing with the token.
   *
   * @param token The new token.
   */
  private void sendRegistrationToServer(String token) {
  }
}
