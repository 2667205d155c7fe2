/*
 * Feeds data-only RemoteMessages straight into the messaging service built by Robolectric, then
 * inspects what the shadow NotificationManager recorded. A logged-in user gets one notification
 * with the message's title and text, and its content intent opens MainActivity on pager page 3.
 * With two notifications, each one's intent still starts MainActivity after the other is sent. A
 * logged-out user gets no notification. Login uses the stub server set as the main URL.
 */
package com.obriren.video_status.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.view.ViewPager;

import com.obriren.video_status.AppFlow;
import com.obriren.video_status.R;
import com.obriren.video_status.StubServerRule;
import com.obriren.video_status.activities.MainActivity;
import com.obriren.video_status.util.SessionHelper;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Taken per test instance, like the rule, and used both for logout and for looking up the
     * notification service.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Only the data payload is set, under "title" and "message". The assertions expect these back
     * as the notification's title and text.
     */
    private static RemoteMessage message(String title, String text) {
        Map<String, String> data = new HashMap<>();
        data.put("title", title);
        data.put("message", text);
        return new RemoteMessage(data);
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aPushForALoggedInUserShowsANotificationThatOpensTheNotificationsTab() {
        stub.useAsMainUrl();
        AppFlow.login("alice@example.com", "Alice");
        Robolectric.setupService(MyFirebaseInstanceIDService.class).onTokenRefresh();
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message("New like", "bob liked your video"));

        // Exactly one notification is expected, so one message must not post a duplicate.
        assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
        Notification shown = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("New like", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("bob liked your video", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Builds MainActivity from the intent saved inside the notification's PendingIntent, as a
        // tap would. Index 3 is the fourth page of the pager.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(shown.contentIntent).getSavedIntent()).setup().get();
        assertEquals(3, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void eachOfTwoPushesStillOpensTheAppAfterTheOtherWasTapped() throws Exception {
        stub.useAsMainUrl();
        AppFlow.login("alice@example.com", "Alice");
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(message("New like", "bob liked your video"));
        service.onMessageReceived(message("New follower", "chitra follows you"));

        // Sends each notification's PendingIntent in turn. Each send must start MainActivity, read
        // from the application shadow's queue of started activities.
        for (Notification shown : shadowOf(notifications()).getAllNotifications()) {
            shown.contentIntent.send();
            assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aPushWhileLoggedOutShowsNothing() {
        SessionHelper.logout(app);
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message("New like", "bob liked your video"));
        // Nothing is posted while no session exists.
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }
}
