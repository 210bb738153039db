/*
 * Receives Firebase Cloud Messaging messages and registration tokens, turns messages into local
 * notifications and notifies app listeners. onMessageReceived uses the data map when it is
 * non-empty. It then passes name and message to AppApiClient and fires the home listener on the
 * main thread, optionally starting a last-ten fetch. Then it packs title, body, icon and a
 * timestamp into a JSONObject for showNotification. Messages with only a notification part are
 * packed the same way. showNotification builds a notification that opens NotificationsActivity,
 * may download a big picture, and posts it under id 0, so a newer one replaces the older.
 * onNewToken stores the token, sends it to the server and broadcasts it inside the app.
 */
package com.zalbedex.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.RemoteMessage;
import com.zalbedex.R;
import com.zalbedex.activity.NotificationsActivity;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import api.TargetApi;
import client.AppApiClient;
import config.AppConstants;
import config.NetworkUtils;
import listener.RechargeListener;
import listener.ResponseListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;


public class MyFirebaseMessagingService extends FirebaseMessagingService {
    public static final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    public static final String NOTIFICATION_NAME = "Beep Notifications " + AppConstants.APP_VERSION;
    /**
     * Incremented on each showNotification call and shown as the notification number; it is an
     * instance field, so it starts again at 0 whenever the service is recreated.
     */
    public int notificationCount = 0;
    public String startedFlag = "false";
    public String pendingTitle = "", pendingBody = "";
    public Context context;
    /**
     * Overwritten by every showNotification call with the latest title, body, time and icon.
     */
    public Intent notificationIntent;
    /**
     * Created in onCreate and used both by the main-thread runnable and by loadLastTen.
     */
    public AppApiClient appApiClient;

    public final void clearToken(String token) {

    }

    /**
     * The token is stored under "regId" in the private "ah_firebase" preferences; apply writes to
     * disk asynchronously, and the token is then sent to the server through updateToken.
     */
    public final void saveRegistrationId(String token) {
        SharedPreferences registrationPref = getApplicationContext().getSharedPreferences("ah_firebase",
                MODE_PRIVATE);
        SharedPreferences.Editor editor = registrationPref.edit();
        editor.putString("regId", token);
        editor.apply();
        AppApiClient appApiClient = new AppApiClient(getApplicationContext());
        appApiClient.updateToken(token);
    }

    @Override
    public void onCreate() {
        try {
            // An exception here is only logged, leaving context and appApiClient unset for later
            // messages.
            super.onCreate();
            context = this;
            appApiClient = new AppApiClient(getApplicationContext());
        } catch (Exception e) {
            Log.e("Exception", " == " + e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            super.onMessageReceived(remoteMessage);
            if (AppConstants.DEBUG)
                Log.e("From", " = " + remoteMessage.getFrom());
            // A non-empty data map wins: the getNotification() part of the same message is then ignored.
            if (!remoteMessage.getData().isEmpty()) {
                if (AppConstants.DEBUG)
                    Log.e("Data Payload: ", " = " + remoteMessage.getData().toString());

                try {
                    // Uses the default locale and a 12-hour clock with two spaces before the time;
                    // 14:05 is formatted as "02:05 PM" after the date part.
                    DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  hh:mm aa");
                    String date = sdf.format(Calendar.getInstance().getTime());

                    // Keys absent from the data map give null, which the runnable and the JSON
                    // packing below each handle.
                    final String title = (String) remoteMessage.getData().get(AppConstants.KEY_TITLE);
                    final String body = (String) remoteMessage.getData().get(AppConstants.KEY_BODY);
                    final String icon = (String) remoteMessage.getData().get(AppConstants.KEY_ICON);

                    final String name = (String) remoteMessage.getData().get(AppConstants.KEY_NAME);
                    final String message = (String) remoteMessage.getData().get(AppConstants.KEY_MESSAGE);
                    final String strLoadLast = (String) remoteMessage.getData().get(AppConstants.KEY_LOAD_LAST_TEN);
                    try {
                        // onMessageReceived is called off the main thread, so the AppApiClient
                        // setters and listener callbacks are posted to the main looper and run
                        // after this method has moved on.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (name != null)
                                    appApiClient.setName(name);
                                if (message != null)
                                    appApiClient.setMessage(message);
                                // The static homeListener is skipped when null; otherwise it gets
                                // status "DASH" with null and empty arguments.
                                RechargeListener rechargeListener = AppConstants.homeListener;
                                if (rechargeListener != null)
                                    rechargeListener.onRechargeResult(null, null, "DASH", "");
                                // Case-insensitive, so "TRUE" also triggers the fetch, while a
                                // missing key gives false.
                                if ("true".equalsIgnoreCase(strLoadLast)) {
                                    loadLastTen();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("Exception ", " == " + e.toString());
                    }

                    try {
                        // JSONObject.put with a null value removes the key. So a data message
                        // without title or body makes getString in showNotification throw, and
                        // no notification is shown. A missing icon is stored as "", the text style.
                        JSONObject data = new JSONObject();
                        data.put(AppConstants.KEY_TITLE, title);
                        data.put(AppConstants.KEY_BODY, body);
                        data.put(AppConstants.KEY_ICON, icon == null ? "" : icon);
                        data.put("timestamp", date);

                        showNotification(data);
                    } catch (Exception e) {
                        if (AppConstants.DEBUG)
                            Log.e("Exception: ", e.getMessage());
                    }

                } catch (Exception e) {
                    if (AppConstants.DEBUG)
                        Log.e("Exception: ", e.getMessage());
                }
            } else if (remoteMessage.getNotification() != null) {
                if (AppConstants.DEBUG)
                    Log.e("Notification Body: ", " = " + remoteMessage.getNotification().getBody());
                try {
                    JSONObject notification = new JSONObject();

                    DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  hh:mm aa");
                    String date = sdf.format(Calendar.getInstance().getTime());

                    String title = remoteMessage.getNotification().getTitle();
                    String body = remoteMessage.getNotification().getBody();
                    String icon = remoteMessage.getNotification().getIcon();
                    // Both branches store the same keys; a null or empty icon becomes "", which
                    // showNotification renders as big text. A null title or body removes its key
                    // here too, so showNotification fails and no notification is shown.
                    if (icon == null || icon.isEmpty()) {
                        notification.put(AppConstants.KEY_TITLE, title);
                        notification.put(AppConstants.KEY_BODY, body);
                        notification.put(AppConstants.KEY_ICON, "");
                        notification.put("timestamp", date);
                        showNotification(notification);
                    } else {
                        notification.put(AppConstants.KEY_TITLE, title);
                        notification.put(AppConstants.KEY_BODY, body);
                        notification.put(AppConstants.KEY_ICON, icon);
                        notification.put("timestamp", date);

                        showNotification(notification);
                    }
                } catch (JSONException e) {
                    if (AppConstants.DEBUG)
                        Log.e("Json Exception: ", e.getMessage());
                } catch (Exception e) {
                    if (AppConstants.DEBUG)
                        Log.e("Exception: ", e.getMessage());
                }
            }
        } catch (Exception e) {
            Log.e("Exception", " == " + e);
        }
    }

    @Override
    public void onNewToken(String token) {
        // The token is saved and sent to the server before the local "registrationComplete"
        // broadcast, which carries it in the "token" extra.
        saveRegistrationId(token);
        clearToken(token);
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", token);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);

        clearToken(token);
    }

    /**
     * Runs on the main thread from the posted runnable. Without a connection it does nothing. When
     * TargetApi answers, the response is not inspected: homeFragmentListener, if set, gets status
     * "LAST_10".
     */
    public final void loadLastTen() {
        try {
            // check for Internet status
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {
                Map<String, String> params = new HashMap<>();
                // The request sends the user id from AppApiClient and the last-ten action to
                // LAST_TEN_URL.
                params.put(AppConstants.USER_ID_PARAM, appApiClient.getUserId());
                params.put(AppConstants.ACTION_PARAM, AppConstants.ACTION_LAST_TEN);
                TargetApi.getInstance(getApplicationContext()).request(new ResponseListener() {
                    @Override
                    public void onResponse(String status, String message) {
                        RechargeListener rechargeListener = AppConstants.homeFragmentListener;
                        if (rechargeListener != null)
                            rechargeListener.onRechargeResult(null, null, "LAST_10", "");
                    }
                }, AppConstants.LAST_TEN_URL, params);
            }
        } catch (Exception e) {
            Log.e("Exception", " == " + e);
            // Failures are logged locally and also reported to Crashlytics, tagged with this class
            // name.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * All four keys are required: getString throws JSONException for a missing key, the outer
     * catch reports it to Crashlytics, and nothing is posted.
     */
    public final void showNotification(JSONObject notification) {
        try {
            JSONObject data = new JSONObject(notification.toString());

            String title = data.getString(AppConstants.KEY_TITLE);
            String body = data.getString(AppConstants.KEY_BODY);
            String iconUrl = data.getString(AppConstants.KEY_ICON);
            String timestamp = data.getString("timestamp");

            notificationIntent = new Intent(this, NotificationsActivity.class);
            notificationIntent.putExtra("title", title);
            notificationIntent.putExtra("body", body);
            notificationIntent.putExtra("time", timestamp);
            notificationIntent.putExtra("icon", iconUrl);
            // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
            // PendingIntent whose extras are replaced by the newest message, so tapping an older
            // notification opens the latest content.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            // This id must match the channel created below on Android O and later; the builder
            // targets it before the channel exists on first use.
            String channelId = "101010com.zalbedex";
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this, channelId)
                            .setContentTitle(title)
                            .setAutoCancel(true)
                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                            .setContentIntent(pendingIntent)
                            .setContentInfo(getString(R.string.app_name))
                            .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo_noti))
                            .setColor(getColor(R.color.colorPrimary))
                            .setLights(Color.RED, 1000, 300)
                            .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                            .setNumber(++notificationCount)
                            .setPriority(NotificationCompat.PRIORITY_MAX)
                            .setChannelId(channelId)
                            .setSmallIcon(R.drawable.logo_noti);

            try {
                // An empty string selects the text-only style. Any other value is opened as a URL
                // on the current thread, and the call blocks until the image has downloaded. The
                // stream is closed once the image is read.
                if (!"".equals(iconUrl)) {
                    Bitmap bitmap;
                    try (InputStream in = new URL(iconUrl).openConnection().getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                    mBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap).setSummaryText(body));
                } else {
                    mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(body));
                }
            } catch (IOException e) {
                Log.e("Exception", " == " + e);
            }

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Creating a channel that already exists is allowed; the system keeps the importance,
            // lights and vibration it had at first creation and only updates name and description.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel mChannel = new NotificationChannel(channelId, "Notifications", importance);
                mChannel.setDescription("Firebase Cloud Messaging");
                mChannel.setShowBadge(true);
                mChannel.canShowBadge();
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.RED);
                mChannel.enableVibration(true);
                mChannel.setVibrationPattern(new long[]{
                        100, 200, 300, 400, 500
                });
                notificationManager.createNotificationChannel(mChannel);
            }
            //Displaying notification
            notificationManager.notify(0, mBuilder.build());
        } catch (Exception e) {
            Log.e("Exception", " == " + e);
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
