/*
 * Fetches the sale targets and the recent transactions. store acts only on a "LAST" reply: it
 * writes the targets to the session as strings and rebuilds AppData.lastTransactions from the
 * lastten array.
 */
package api;

import android.content.Context;

import com.zalbedex.model.LastTenBean;

import org.json.JSONObject;

import client.AppApiClient;
import data.AppData;
import network.ServerRequest;

/**
 * Requests the sale targets and the last ten transactions; a "LAST" reply stores the targets it
 * holds in the session and its rows in AppData.lastTransactions.
 */
public class TargetApi extends ServerRequest {
    private static final TargetApi INSTANCE = new TargetApi();

    public static TargetApi getInstance(Context context) {
        return INSTANCE.with(context);
    }

    @Override
    protected void store(AppApiClient session, String status, JSONObject reply) throws Exception {
        if ("LAST".equals(status)) {
            // A reply that carries saletarget must also carry remainingtarget, or getString throws
            // before lastten is read.
            if (reply.has("saletarget")) {
                session.put("saletarget", reply.getString("saletarget"));
                session.put("remainingtarget", reply.getString("remainingtarget"));
            }
            AppData.lastTransactions = list(reply.getJSONArray("lastten"), LastTenBean::new);
        }
    }
}
