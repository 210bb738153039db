/*
 * Sets up what all the Robolectric tests share: one stub server whose address is published as the
 * zalbedex.server system property, a way to wait on asynchronous replies by running the main
 * looper, and a login helper that loads an account's home data.
 */
package com.zalbedex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

import api.HomeApi;
import client.AppApiClient;
import config.AppConstants;
import server.StubServer;

/** Starts the server stub once (before AppConstants reads the server setting) and helps tests wait. */
public final class TestSupport {
    /**
     * Static field initializers and static blocks run in textual order, so the server is started
     * before the block below reads its address.
     */
    public static final StubServer SERVER = StubServer.start(0);
    /**
     * Written by the home callback in login. It is reset to null before each request, so a
     * non-null value marks the reply.
     */
    public static final String[] LAST = new String[1];

    static {
        System.setProperty("zalbedex.server", SERVER.baseUrl());
    }

    private TestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (replies arrive from OkHttp's threads). */
    public static void waitFor(BooleanSupplier condition) {
        // Waits fifteen seconds at most. After the loop the condition is checked once more, so a
        // timeout fails with "timed out".
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Stores the session token as a login leaves it and loads the account's home data through HomeApi. */
    public static AppApiClient login(String token) {
        // Guards the start-up order described on the class: any mismatch means requests would not
        // reach the stub.
        assertTrue(SERVER.baseUrl().equals(AppConstants.BASE_URL));
        AppApiClient session = new AppApiClient(app());
        session.put("session", token);
        LAST[0] = null;
        HomeApi.getInstance(app()).request((status, message) -> LAST[0] = status, token, "1", true,
                AppConstants.HOME_URL, new HashMap<>());
        waitFor(() -> LAST[0] != null);
        return session;
    }
}
