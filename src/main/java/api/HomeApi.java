/*
 * Fetches the account's home data. request adds the session id, app version and refresh flag to
 * the caller's params and sends them. On a "SUCCESS" reply, store writes every field of the data
 * object into the session and then notifies AppConstants.servicesListener if one is set.
 */
package api;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

import client.AppApiClient;
import config.AppConstants;
import listener.ResponseListener;
import network.ServerRequest;

/**
 * Requests the account's home data; a "SUCCESS" reply's account fields are stored in the session,
 * then the services screen, if open, is told so that it rebuilds its grid.
 */
public class HomeApi extends ServerRequest {
    private static final HomeApi INSTANCE = new HomeApi();

    public static HomeApi getInstance(Context context) {
        return INSTANCE.with(context);
    }

    public void request(ResponseListener listener, String sessionId, String version, boolean refresh,
                        String url, Map<String, String> params) {
        // The caller's map is changed in place, so it must be mutable; a key already present is
        // overwritten.
        params.put(AppConstants.KEY_SESSION, sessionId);
        params.put("version", version);
        params.put("refresh", String.valueOf(refresh));
        request(listener, url, params);
    }

    @Override
    protected void store(AppApiClient session, String status, JSONObject reply) throws Exception {
        if ("SUCCESS".equals(status)) {
            session.store(reply.getJSONObject("data"));
            if (AppConstants.servicesListener != null) {
                AppConstants.servicesListener.onResponse(status, reply.optString("message"));
            }
        }
    }
}
