/*
 * Robolectric tests for push message handling and periodic location reporting. Messages are built
 * from string pairs and passed straight to MyFirebaseMessagingService; the tests then check the
 * posted notification, its tap Intent, and the effects on the home screen and session. A new push
 * token must be saved, sent to the server and broadcast locally. The location test resets
 * SchedulerManager's started flag through reflection, binds LocationUpdatesService by hand, and
 * follows one cycle: the scheduler starts the service, the service sends one fix and stops itself,
 * and the next interval starts it again.
 */
package com.zalbedex;

import static com.zalbedex.TestSupport.SERVER;
import static com.zalbedex.TestSupport.app;
import static com.zalbedex.TestSupport.login;
import static com.zalbedex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.LocationResult;
import com.google.firebase.messaging.RemoteMessage;
import com.zalbedex.activity.CustomActivity;
import com.zalbedex.activity.NotificationsActivity;
import com.zalbedex.service.LocationUpdatesService;
import com.zalbedex.service.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

import app.home.HomeFragment;
import client.AppApiClient;
import scheduler.SchedulerManager;

@RunWith(RobolectricTestRunner.class)
public class PushAndLocationTest {
    /**
     * Extra key marking a service start that comes from its notification; when it is set to true,
     * the service stops itself on start.
     */
    private static final String STARTED = "com.zalbedex.started_from_notification";

    /**
     * Creates a fresh service instance on each call; anything checked across calls, such as posted
     * notifications, lives outside the instance.
     */
    private static MyFirebaseMessagingService fcm() {
        return Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    /**
     * Reads the arguments as key, value pairs, so ("title", "A", "body", "B") gives a bundle with
     * title=A and body=B. The arguments must come in pairs.
     */
    private static RemoteMessage message(String... pairs) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) bundle.putString(pairs[i], pairs[i + 1]);
        return new RemoteMessage(bundle);
    }

    /**
     * Asserts that exactly one notification is posted and returns it.
     */
    private static Notification onlyNotification() {
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        return shadowOf(nm).getAllNotifications().get(0);
    }

    private static String style(Notification n) {
        return n.extras.getString(Notification.EXTRA_TEMPLATE);
    }

    @Test
    public void dataMessageUpdatesHomeReloadsLastTenAndPostsPictureNotification() {
        AppApiClient session = login("tok-retailer");
        CustomActivity activity = Robolectric.buildActivity(CustomActivity.class).setup().get();
        HomeFragment home = (HomeFragment) ((CustomActivity.TabPagerAdapter) activity.viewPager.getAdapter()).getItem(0);
        // Waits until home data has loaded, so the adapter change checked below can only come from
        // the message.
        waitFor(() -> "5000".equals(session.getSaleTarget()));
        RecyclerView lastTen = home.getView().findViewById(R.id.lastten_horizontal_recycler_view);
        Object before = lastTen.getAdapter();
        // The test expects the mixed-case "TrUe" for loadlastten to still trigger a reload of the
        // last-ten list.
        fcm().onMessageReceived(message("name", "Anil Verma", "message", "<b>Diwali offer</b>",
                "loadlastten", "TrUe", "title", "Offer", "body", "Cashback today",
                "icon", SERVER.baseUrl() + "/images/x.png"));
        // Compares by reference: the message must install a new adapter, and that adapter must be
        // home.lastTenAdapter.
        waitFor(() -> lastTen.getAdapter() != before);
        assertTrue(lastTen.getAdapter() == home.lastTenAdapter);
        assertEquals("Anil Verma", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        // The marquee text is stored exactly as received, HTML tags included.
        assertEquals("<b>Diwali offer</b>", session.getMarqueeText());
        Notification n = onlyNotification();
        // A message that carries an icon URL produces a big-picture notification.
        assertEquals(Notification.BigPictureStyle.class.getName(), style(n));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NotificationsActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("Offer", tap.getStringExtra("title"));
        assertEquals("Cashback today", tap.getStringExtra("body"));
        // The time extra must be a date, two spaces, hh:mm and one more word.
        assertTrue(tap.getStringExtra("time").matches("\\d{4}-\\d\\d-\\d\\d  \\d\\d:\\d\\d \\S+"));
    }

    @Test
    public void notificationOrDataMessageWithoutIconPostsTextStyle() {
        // The gcm.n keys make this a notification message. Both this and the data message below
        // carry no icon, so both must use big-text style, and the title must reach the tap Intent.
        fcm().onMessageReceived(message("gcm.n.e", "1", "gcm.n.title", "Alert", "gcm.n.body", "Server down"));
        Notification n = onlyNotification();
        assertEquals(Notification.BigTextStyle.class.getName(), style(n));
        assertEquals("Alert", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Server down", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals("Alert", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("title"));
        // The second post must still leave only one notification.
        fcm().onMessageReceived(message("title", "Data alert", "body", "No icon"));
        n = onlyNotification();
        assertEquals(Notification.BigTextStyle.class.getName(), style(n));
        assertEquals("Data alert", n.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void tapOnALaterNotificationOpensThatNotification() {
        MyFirebaseMessagingService service = fcm();
        // An empty icon counts as no icon. After two posts, the single remaining notification must
        // open with the second message's title and body.
        service.onMessageReceived(message("title", "First", "body", "one", "icon", ""));
        service.onMessageReceived(message("title", "Second", "body", "two", "icon", ""));
        Intent tap = shadowOf(onlyNotification().contentIntent).getSavedIntent();
        assertEquals("Second", tap.getStringExtra("title"));
        assertEquals("two", tap.getStringExtra("body"));
    }

    @Test
    public void newTokenIsStoredSentAndBroadcast() {
        AppApiClient session = login("tok-dealer");
        // nanoTime makes the token unique, so a token left from another run cannot satisfy the
        // server check.
        String token = "push-" + System.nanoTime();
        // A one-element array lets the anonymous receiver pass the token back to the test.
        String[] got = new String[1];
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got[0] = intent.getStringExtra("token");
            }
        };
        LocalBroadcastManager.getInstance(app()).registerReceiver(receiver, new IntentFilter("registrationComplete"));
        fcm().onNewToken(token);
        // The token is saved to preferences synchronously, while the server upload and the
        // broadcast are waited for.
        assertEquals(token, app().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).getString("regId", null));
        waitFor(() -> token.equals(SERVER.pushToken(session.getUserId())) && token.equals(got[0]));
        // Unregisters the receiver so it does not fire during later tests.
        LocalBroadcastManager.getInstance(app()).unregisterReceiver(receiver);
    }

    @Test
    public void notificationsScreenShowsTitleBodyAndTime() {
        Intent intent = new Intent(app(), NotificationsActivity.class)
                .putExtra("title", "Offer").putExtra("body", "Cashback today").putExtra("time", "2026-12-14  10:15 AM");
        NotificationsActivity activity = Robolectric.buildActivity(NotificationsActivity.class, intent).setup().get();
        // Title, body and time are joined by newlines in a single text view.
        assertEquals("Offer\nCashback today\n2026-12-14  10:15 AM",
                ((TextView) activity.findViewById(R.id.body)).getText().toString());
    }

    @Test
    public void schedulerBindsLocationServiceWhichSendsOneFixThenStops() throws Exception {
        // SchedulerManager is a singleton that another test may already have started. Setting its
        // private started field to false lets this test watch start-up from scratch.
        Field started = SchedulerManager.class.getDeclaredField("started");
        started.setAccessible(true);
        started.setBoolean(SchedulerManager.getInstance(), false);
        AppApiClient session = login("tok-mdealer");
        ServiceController<LocationUpdatesService> controller = Robolectric.buildService(LocationUpdatesService.class).create();
        LocationUpdatesService service = controller.get();
        // Robolectric hands this service's binder to any bind call for it, so the activity binds
        // to this exact instance.
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), LocationUpdatesService.class), service.binder);
        Robolectric.buildActivity(CustomActivity.class).setup();
        assertTrue(SchedulerManager.getInstance().isStarted());
        int[] runs = new int[1];
        // A second start while the scheduler is already running must not run the new task, even
        // after the main looper idles.
        SchedulerManager.getInstance().start(() -> runs[0]++);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, runs[0]);
        // Launch must produce exactly two start Intents for the location service.
        assertEquals(LocationUpdatesService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        Intent start = shadowOf(app()).getNextStartedService();
        assertEquals(LocationUpdatesService.class.getName(), start.getComponent().getClassName());
        assertNull(shadowOf(app()).getNextStartedService());
        // Delivering the start command must not stop the service yet, because it waits for a
        // location fix.
        controller.withIntent(start).startCommand(0, 1);
        assertFalse(shadowOf(service).isStoppedBySelf());
        Location fix = new Location("gps");
        fix.setLatitude(12.5);
        fix.setLongitude(-3.25);
        // One fix goes through the callback. The server must record "12.5,-3.25" for this user,
        // and the service then stops itself.
        service.locationCallback.onLocationResult(LocationResult.create(Collections.singletonList(fix)));
        waitFor(() -> "12.5,-3.25".equals(SERVER.lastLocation(session.getUserId())));
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Advancing the main looper by one INTERVAL_MS must make the scheduler start the service
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SchedulerManager.INTERVAL_MS));
        assertNotNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void startFromNotificationEndsTracking() {
        ServiceController<LocationUpdatesService> controller = Robolectric.buildService(LocationUpdatesService.class).create();
        // A start with STARTED set to true stops the service immediately, without waiting for a
        // fix.
        controller.withIntent(new Intent(app(), LocationUpdatesService.class).putExtra(STARTED, true)).startCommand(0, 1);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }
}
