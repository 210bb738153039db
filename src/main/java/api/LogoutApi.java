/*
 * Holds the single LogoutApi instance, which getInstance hands the caller's context; it adds no
 * reply handling beyond ServerRequest.
 */
package api;

import android.content.Context;

import network.ServerRequest;

/**
 * Asks the server to end this session or every session of the user; the reply is "LOGOUT".
 */
public class LogoutApi extends ServerRequest {
    private static final LogoutApi INSTANCE = new LogoutApi();

    public static LogoutApi getInstance(Context context) {
        return INSTANCE.with(context);
    }
}
