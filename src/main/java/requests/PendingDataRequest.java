/*
 * store uses getJSONObject, so a SUCCESS reply without a data object throws and ServerRequest
 * reports ERROR; the object is kept as JSON text, and other statuses store nothing.
 */
package requests;

import org.json.JSONObject;

import client.AppApiClient;
import network.ServerRequest;

/**
 * A request whose "SUCCESS" reply data is kept as the session's pending data, which
 * AppApiClient.saveSession applies.
 */
public class PendingDataRequest extends ServerRequest {

    @Override
    protected void store(AppApiClient session, String status, JSONObject reply) throws Exception {
        if ("SUCCESS".equals(status)) {
            session.setPendingData(reply.getJSONObject("data").toString());
        }
    }
}
