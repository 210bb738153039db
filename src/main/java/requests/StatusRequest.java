/*
 * On a PARENTS reply, writes the first two entries of the parents array to LocalStore; other
 * statuses store nothing.
 */
package requests;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import client.AppApiClient;
import config.LocalStore;
import network.ServerRequest;

/**
 * Requests the account's two parent names; a "PARENTS" reply stores them under "0" and "1".
 */
public class StatusRequest extends ServerRequest {
    private static final StatusRequest INSTANCE = new StatusRequest();

    public static StatusRequest getInstance(Context context) {
        return INSTANCE.with(context);
    }

    @Override
    protected void store(AppApiClient session, String status, JSONObject reply) throws Exception {
        if ("PARENTS".equals(status)) {
            // getJSONArray throws when the array is absent, which ServerRequest reports as ERROR;
            // optString gives "" for an absent entry, so a one-element array stores "" under "1".
            JSONArray parents = reply.getJSONArray("parents");
            LocalStore store = new LocalStore(context);
            store.setValue("0", parents.optString(0));
            store.setValue("1", parents.optString(1));
        }
    }
}
