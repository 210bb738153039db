/*
 * Stores each page by replacing AppData.historyList, so the list always holds only the latest
 * page's rows; an ELSE reply without a history array empties it.
 */
package requests;

import android.content.Context;

import com.zalbedex.model.HistoryBean;

import org.json.JSONObject;

import client.AppApiClient;
import data.AppData;
import network.ServerRequest;

/**
 * Requests one page of the transaction history; its rows ("HISTORY"), or none ("ELSE"), become
 * AppData.historyList.
 */
public class HistoryApi extends ServerRequest {
    private static final HistoryApi INSTANCE = new HistoryApi();

    public static HistoryApi getInstance(Context context) {
        return INSTANCE.with(context);
    }

    @Override
    protected void store(AppApiClient session, String status, JSONObject reply) throws Exception {
        // Other statuses, ERROR included, leave the previous list untouched.
        if ("HISTORY".equals(status) || "ELSE".equals(status)) {
            AppData.historyList = list(reply.optJSONArray("history"), HistoryBean::new);
        }
    }
}
