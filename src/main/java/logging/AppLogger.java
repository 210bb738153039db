/*
 * Singleton whose methods forward to FirebaseCrashlytics: text becomes log lines attached to crash
 * reports and throwables become non-fatal reports; logInfo and logException are plain aliases.
 */
package logging;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/** Project logger: hands messages and exceptions on to the crash log. */
public class AppLogger {
    private static final AppLogger INSTANCE = new AppLogger();

    public static AppLogger getInstance() {
        return INSTANCE;
    }

    public void log(String msg) {
        FirebaseCrashlytics.getInstance().log(msg);
    }

    public void logInfo(String msg) {
        log(msg);
    }

    public void recordException(Throwable e) {
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    public void logException(Throwable e) {
        recordException(e);
    }
}
