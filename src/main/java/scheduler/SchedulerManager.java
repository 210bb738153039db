/*
 * Guards a started flag with the instance lock; start sets it and posts a self-rescheduling
 * runnable to the main looper, so the task runs on the main thread at once and then every
 * INTERVAL_MS, 900,000 ms.
 */
package scheduler;

import android.os.Handler;
import android.os.Looper;

/** Process-wide scheduler: runs one task on the main thread now and then every 15 minutes. */
public class SchedulerManager {
    public static final long INTERVAL_MS = 15 * 60 * 1000L;
    private static final SchedulerManager INSTANCE = new SchedulerManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;

    public static SchedulerManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isStarted() {
        return started;
    }

    /** Starts the task once per process; later calls do nothing. */
    public synchronized void start(final Runnable task) {
        if (started) return;
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    // Rescheduling in finally keeps the cycle going even when the task throws.
                    handler.postDelayed(this, INTERVAL_MS);
                }
            }
        });
    }
}
