/*
 * Uses ServerRequest unchanged with no store override, so the listener receives the order JSON as
 * its message and nothing is kept.
 */
package requestmanager;

import android.content.Context;

import network.ServerRequest;

/**
 * Requests a payment order; the "ORDERID" reply's message is the order JSON.
 */
public class RequestManager extends ServerRequest {
    private static final RequestManager INSTANCE = new RequestManager();

    public static RequestManager getInstance(Context context) {
        return INSTANCE.with(context);
    }
}
