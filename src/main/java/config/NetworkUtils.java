/*
 * Reports connectivity by asking ConnectivityManager for the active network; a missing manager and
 * a missing network both count as offline, so callers get false rather than an exception.
 */
package config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network helpers.
 */
public class NetworkUtils {

    /**
     * Tells whether the device has a connected network.
     */
    public static class ConnectivityChecker {
        public static boolean isConnected(Context context) {
            ConnectivityManager manager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        }
    }
}
