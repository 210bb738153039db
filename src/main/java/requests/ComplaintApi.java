/*
 * No store override, so nothing is kept locally and the caller acts on the returned status and
 * message alone.
 */
package requests;

import android.content.Context;

import network.ServerRequest;

/**
 * Posts a complaint on a transaction; the server marks the row ("COMP") or refuses ("ERROR").
 */
public class ComplaintApi extends ServerRequest {
    private static final ComplaintApi INSTANCE = new ComplaintApi();

    public static ComplaintApi getInstance(Context context) {
        return INSTANCE.with(context);
    }
}
