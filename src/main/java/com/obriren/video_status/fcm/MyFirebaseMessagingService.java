/*
 * Shows a system notification for each incoming cloud message, using the data payload's title and
 * message, but only while a stored login flag is set. A tap on any notification opens
 * MainActivity. Each notification gets a new id from a process-wide counter, so new ones stack
 * instead of replacing earlier ones. On Oreo and later the channel is created just before posting.
 */
package com.obriren.video_status.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.obriren.video_status.R;
import com.obriren.video_status.activities.MainActivity;
import com.obriren.video_status.database.MapStore;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
  private static final String logTag = "MyFirebaseMessagingService";
  /**
   * Static, so ids stay unique across service instances for as long as the process lives; the
   * count restarts at zero when the process restarts.
   */
  private static final AtomicInteger notificationIdCounter = new AtomicInteger(0);

  private void showNotification(String title, String message) {
    Intent intent = new Intent(this, MainActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // The fixed value 4 is the same for every notification.
    intent.putExtra("notification", 4);

    // Every notification shares request code 0 and so the same pending intent, which stays usable
    // after a tap.
    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

    String channelId = getString(R.string.default_notification_channel_id);
    Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
      .setContentTitle(title)
      .setContentText(message)
      .setAutoCancel(true)
      .setSound(defaultSoundUri)
      .setContentIntent(pendingIntent);
    // Both branches set the same icon; only the accent color is limited to Lollipop and later.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      builder.setSmallIcon(R.mipmap.ic_launcher);
      builder.setColor(Color.parseColor("#393838"));
    } else {
      builder.setSmallIcon(R.mipmap.ic_launcher);
    }
    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

    // Since android Oreo notification channel is needed.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // This runs before notify so that the channel id given to the builder exists when the
      // notification is posted.
      NotificationChannel channel = new NotificationChannel(channelId,
        "Channel human readable title",
        NotificationManager.IMPORTANCE_DEFAULT);
      notificationManager.createNotificationChannel(channel);
    }

    notificationManager.notify(nextNotificationId() /* ID of notification */, builder.build());
  }

  /**
   * incrementAndGet returns the new value, so the first id is 1, then 2, and so on.
   */
  public static int nextNotificationId() {
    return notificationIdCounter.incrementAndGet();
  }

  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
    // Map.get returns null for a missing key, so an absent title or message reaches the builder as
    // null.
    Map<String, String> data = remoteMessage.getData();
    boolean isLogin = MapStore.getBoolean(this, "is_login");
    if (isLogin) {
      showNotification(data.get("title"), data.get("message"));
    }
    // The payload is logged whether or not a notification was shown.
    Log.e(logTag, "Message data payload: " + remoteMessage.getData());
  }
}
