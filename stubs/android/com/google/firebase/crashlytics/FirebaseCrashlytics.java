// Stand-in for Firebase Crashlytics, which no served version loads beside firebase-messaging 22: it writes to android.util.Log.
package com.google.firebase.crashlytics;

import android.util.Log;

/** Crash log that writes to android.util.Log. */
public class FirebaseCrashlytics {
    private static final String TAG = "Crashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    /**
     * Prints to Logcat here; Crashlytics instead keeps the message for the next crash report.
     */
    public void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public void recordException(Throwable e) {
        Log.e(TAG, "recorded", e);
    }
}
