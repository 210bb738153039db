package api;

import android.content.Context;

import network.ServerRequest;

/**
 * Asks the server to end this session or every session of the user; the reply is "LOGOUT".
 */
public class TransactionApi extends ServerRequest {
    private static final TransactionApi INSTANCE = new TransactionApi();

    public static TransactionApi getInstance(Context context) {
        return INSTANCE.with(context);
    }
}
