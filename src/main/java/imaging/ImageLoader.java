/*
 * Downloads images over HttpURLConnection on a two-thread daemon pool and hands decoded bitmaps to
 * the main thread. load wraps a URL in a Request; into tags the view with that URL, queues the
 * download and, once decoded, posts the bitmap back only if the view still carries that tag.
 * Failures and undecodable data are only logged, and the view keeps what it showed.
 */
package imaging;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Loads images from URLs on background threads and sets them on ImageViews. */
public class ImageLoader {
    public static final String TAG = "ImageLoader";
    private static final int TIMEOUT_MS = 10000;
    private static final ImageLoader INSTANCE = new ImageLoader();

    /**
     * At most two downloads run at once, and daemon threads keep queued loads from holding the
     * process alive.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, TAG);
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public Request load(String url) {
        return new Request(this, url);
    }

    /** One pending load of a URL. */
    public static class Request {
        private final ImageLoader loader;
        private final String url;

        Request(ImageLoader loader, String url) {
            this.loader = loader;
            this.url = url;
        }

        /** Downloads the image and sets it on the view, unless the view was re-tagged meanwhile. */
        public void into(ImageView view) {
            // Tagging before queuing lets a later into on the same view, such as a recycled list
            // row, overwrite the tag so this earlier download is discarded when it finishes.
            view.setTag(url);
            loader.executor.execute(() -> {
                try {
                    Bitmap bitmap = download(url);
                    if (bitmap == null) {
                        Log.w(TAG, "Could not decode " + url);
                        return;
                    }
                    // Views may only be touched on the main thread, so the bitmap is posted there
                    // and the tag re-checked at that moment.
                    loader.mainHandler.post(() -> {
                        if (url.equals(view.getTag())) view.setImageBitmap(bitmap);
                    });
                } catch (Exception e) {
                    Log.e(TAG, "Could not load " + url, e);
                }
            });
        }

        private static Bitmap download(String url) throws Exception {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        }
    }
}
