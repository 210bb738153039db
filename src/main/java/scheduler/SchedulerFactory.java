/*
 * Produces a Runnable that, on every run, binds LocationUpdatesService through a new one-shot
 * connection, asks the bound service to request location updates and unbinds at once, so no run
 * leaves a binding behind.
 */
package scheduler;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.zalbedex.service.LocationUpdatesService;

/** Builds the scheduled task that asks LocationUpdatesService for a location fix. */
public class SchedulerFactory {
    public static final String TAG = "SchedulerFactory";

    public static Runnable create(Context context) {
        // Only the application context is captured, so the repeating task holds no activity.
        final Context appContext = context.getApplicationContext();
        return new Runnable() {
            @Override
            public void run() {
                try {
                    // BIND_AUTO_CREATE creates the service if it isn't running; a bind failure is
                    // only logged and this run ends.
                    appContext.bindService(new Intent(appContext, LocationUpdatesService.class),
                            new LocationConnection(appContext), Context.BIND_AUTO_CREATE);
                } catch (Exception e) {
                    Log.e(TAG, "Could not bind the location service", e);
                }
            }
        };
    }

    /** Requests one round of location updates, then unbinds; the service keeps itself started. */
    private static class LocationConnection implements ServiceConnection {
        private final Context context;

        LocationConnection(Context context) {
            this.context = context;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // A binder of another type requests nothing but is still unbound in finally.
                if (service instanceof LocationUpdatesService.LocalBinder) {
                    ((LocationUpdatesService.LocalBinder) service).getService().requestLocationUpdates();
                }
            } catch (Exception e) {
                Log.e(TAG, "Could not request location updates", e);
            } finally {
                context.unbindService(this);
            }
        }

        /**
         * Nothing to clear, because the connection keeps no reference to the service.
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }
}
