/*
 * Each subclass keeps one static instance reached through getInstance, which calls with to store
 * the application context and return that instance typed as the subclass. request only builds and
 * enqueues the call on the caller's thread; OkHttp's callback thread parses the reply, then store
 * and the listener run in that order on the main looper. The listener is told exactly once per
 * request.
 */
package network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import client.AppApiClient;
import config.AppConstants;
import listener.ResponseListener;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The request that every server call of the app goes through: it posts the params as a form, with
 * the account's session, reads the JSON reply {"status", "message", ...}, lets the subclass store
 * the reply's data and then tells the listener, on the main thread. A failed call or a reply that
 * isn't JSON is reported as ("ERROR", reason).
 */
public class ServerRequest {
    private static final ServerRequest INSTANCE = new ServerRequest();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    protected Context context;

    public static ServerRequest getInstance(Context context) {
        return INSTANCE.with(context);
    }

    /**
     * The unchecked cast holds only when called on an instance of T itself, as each getInstance
     * does on its own INSTANCE; keeping the application context means the singleton holds no
     * activity.
     */
    protected <T extends ServerRequest> T with(Context context) {
        this.context = context.getApplicationContext();
        @SuppressWarnings("unchecked") T self = (T) this;
        return self;
    }

    public void request(final ResponseListener listener, String url, Map<String, String> params) {
        // A fresh AppApiClient supplies the token now and is handed to store later, where
        // pending-data subclasses write into it.
        final AppApiClient session = new AppApiClient(context);
        try {
            FormBody.Builder form = new FormBody.Builder();
            // A caller may send its own session value; otherwise the stored token goes first. Null
            // values are sent as empty strings, so the key still appears in the form.
            if (!params.containsKey(AppConstants.KEY_SESSION)) {
                form.add(AppConstants.KEY_SESSION, session.getSessionToken());
            }
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
            }
            Request request = new Request.Builder().url(url).post(form.build()).build();
            ApiClient.getInstance().getClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    reply(listener, "ERROR", "Could not reach the server: " + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        // Any HTTP status is parsed alike; only a body that isn't a JSON object
                        // yields ERROR, and a missing status or message reads as an empty string.
                        final JSONObject reply = new JSONObject(response.body().string());
                        final String status = reply.optString("status");
                        final String message = reply.optString("message");
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // If store throws, for example on a required field that is
                                    // absent, the listener gets ERROR instead of the server's
                                    // status, so it never sees a status whose data wasn't kept.
                                    store(session, status, reply);
                                } catch (Exception e) {
                                    listener.onResponse("ERROR", "Unreadable reply: " + e.getMessage());
                                    return;
                                }
                                listener.onResponse(status, message);
                            }
                        });
                    } catch (Exception e) {
                        reply(listener, "ERROR", "Unreadable reply: " + e.getMessage());
                    } finally {
                        response.close();
                    }
                }
            });
        } catch (Exception e) {
            // Reached when the request can't be built, such as on a malformed URL, and reported on
            // the main thread like any other error.
            reply(listener, "ERROR", e.getMessage());
        }
    }

    private static void reply(final ResponseListener listener, final String status, final String message) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onResponse(status, message);
            }
        });
    }

    /** The beans made from each object of a reply's array; none when the array is missing. */
    protected static <T> List<T> list(JSONArray rows, Function<JSONObject, T> bean) {
        List<T> list = new ArrayList<>();
        // A null array gives an empty list; an entry that isn't a JSON object reaches the bean
        // function as null.
        for (int i = 0; rows != null && i < rows.length(); i++) {
            list.add(bean.apply(rows.optJSONObject(i)));
        }
        return list;
    }

    /** Keeps what the reply brought; called on the main thread before the listener. */
    protected void store(AppApiClient session, String status, JSONObject reply) throws Exception {
    }
}
