/*
 * Fetches one fused location fix and posts it to the server as "latitude,longitude", then stops
 * itself. onCreate builds the location callback and a request with a 10 s interval, 5 s fastest
 * interval and high accuracy. It also asks for the cached last location, starts a background
 * handler thread and, on Android O and later, creates a notification channel. A bound client calls
 * requestLocationUpdates, which also starts the service so it keeps running after unbinding. The
 * first result is sent through AppApiClient, then removeLocationUpdates unregisters the callback
 * and calls stopSelf. Binding or rebinding leaves the foreground state and clears
 * changingConfiguration, which onConfigurationChanged sets.
 */
package com.zalbedex.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.zalbedex.R;

import client.AppApiClient;
import config.AppConstants;

public class LocationUpdatesService extends Service {
    /**
     * The desired interval for location updates.
     */
    private static final long UPDATE_INTERVAL = 10000;
    public static final String TAG = LocationUpdatesService.class.getSimpleName();
    /**
     * Returned from onBind; in-process clients call LocalBinder.getService to reach this instance
     * and call requestLocationUpdates or removeLocationUpdates on it.
     */
    public final IBinder binder = new LocalBinder();
    public FusedLocationProviderClient fusedLocationClient;
    public LocationCallback locationCallback;
    /**
     * Runs on the HandlerThread created in onCreate; onDestroy clears it and quits its looper.
     */
    public Handler handler;
    public LocationRequest locationRequest;
    /**
     * Null until the last-location task in getLastLocation succeeds with a non-null result.
     */
    public Location currentLocation;
    public NotificationManager notificationManager;
    /**
     * Set by onConfigurationChanged and reset to false by onBind and onRebind.
     */
    public boolean changingConfiguration = false;

    public final void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(UPDATE_INTERVAL);
        // With UPDATE_INTERVAL at 10000 ms, fixes arrive at most every 5000 ms even when other
        // apps request faster ones.
        locationRequest.setFastestInterval(UPDATE_INTERVAL / 2);
        // high accuracy priority
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Returns at once; the task completes later and only then may currentLocation change. Without
     * location permission the call throws SecurityException, which is caught, and no listener is
     * added.
     */
    public final void getLastLocation() {
        try {
            fusedLocationClient.getLastLocation()
                    .addOnCompleteListener(new OnCompleteListener<Location>() {
                        @Override
                        public void onComplete(Task<Location> task) {
                            if (task.isSuccessful() && task.getResult() != null) {
                                currentLocation = task.getResult();
                            } else {
                                Log.w(TAG, "Failed to get location.");
                            }
                        }
                    });
        } catch (SecurityException unlikely) {
            if (AppConstants.DEBUG)
                Log.e(TAG, "Lost location permission." + unlikely);
        }
    }

    /**
     * The callback is removed before stopSelf. If removal throws SecurityException, stopSelf is
     * skipped and the service keeps running.
     */
    public void removeLocationUpdates() {
        if (AppConstants.DEBUG)
            Log.e(TAG, "Removing location updates");
        try {
            fusedLocationClient.removeLocationUpdates(locationCallback);
            stopSelf();
        } catch (SecurityException unlikely) {
            if (AppConstants.DEBUG)
                Log.e(TAG, "Lost location permission. Could not remove updates. " + unlikely);
        }
    }

    public void requestLocationUpdates() {
        if (AppConstants.DEBUG)
            Log.e(TAG, "Requesting location updates");
        // Starting itself makes the service outlive its bound clients; this intent has no
        // notification extra, so onStartCommand only logs.
        startService(new Intent(getApplicationContext(), LocationUpdatesService.class));
        try {
            // Results go to the Looper of the calling thread, and the callback runs there.
            fusedLocationClient.requestLocationUpdates(locationRequest,
                    locationCallback, Looper.myLooper());
        } catch (SecurityException unlikely) {
            if (AppConstants.DEBUG)
                Log.e(TAG, "Lost location permission. Could not request updates. " + unlikely);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        changingConfiguration = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (AppConstants.DEBUG)
            Log.e(TAG, "in onBind()");
        stopForeground(true);
        changingConfiguration = false;
        return binder;
    }

    @Override
    public void onCreate() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        // Each batch is reduced to its last location, and the callback then removes updates, so
        // normally a single fix is sent per request.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                AppApiClient appApiClient = new AppApiClient(getApplicationContext());
                // A fix at latitude 12.5 and longitude -3.25 is sent as the string "12.5,-3.25".
                appApiClient.sendLocation(locationResult.getLastLocation().getLatitude() + "," +
                        locationResult.getLastLocation().getLongitude());
                if (AppConstants.DEBUG)
                    Log.e(TAG, "Location = " + locationResult.getLastLocation().getLatitude() +
                            ", " + locationResult.getLastLocation().getLongitude());
                removeLocationUpdates();
            }
        };

        // Must follow the client assignment: getLastLocation uses fusedLocationClient, and
        // requestLocationUpdates needs locationRequest already built.
        createLocationRequest();
        getLastLocation();

        // The thread is named after TAG and lives until onDestroy quits its looper.
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Notification channels exist only from API 26, so older devices skip creating
        // "channel_01".
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel =
                    new NotificationChannel("channel_01", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    @Override
    public void onDestroy() {
        // Passing null clears every pending callback and message on this handler; then the
        // handler's thread, started in onCreate, ends.
        handler.removeCallbacksAndMessages(null);
        handler.getLooper().quitSafely();
    }

    @Override
    public void onRebind(Intent intent) {
        if (AppConstants.DEBUG)
            Log.e(TAG, "in onRebind()");
        stopForeground(true);
        changingConfiguration = false;
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (AppConstants.DEBUG)
            Log.e(TAG, "Service started");
        // An intent carrying this extra set to true makes the service stop updates and stop
        // itself.
        boolean startedFromNotification = intent.getBooleanExtra("com.zalbedex.started_from_notification",
                false);

        if (startedFromNotification) {
            removeLocationUpdates();
            stopSelf();
        }
        // After the system kills the process, the service is not recreated.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (AppConstants.DEBUG)
            Log.e(TAG, "Last client unbound from service");
        // Returning true makes the system call onRebind, not onBind, when a client binds again.
        return true;
    }

    public class LocalBinder extends Binder {
        public LocationUpdatesService getService() {
            return LocationUpdatesService.this;
        }
    }
}
