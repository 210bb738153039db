/*
 * Seeds the stored session with the chosen token, fetches home data through HomeApi and waits for
 * its reply, then starts CustomActivity and waits until its role field is filled. It then prints
 * the header fields, the home fragment's marquee and the titles in both tab grids. idle drains the
 * main looper in 10 ms steps, because replies reach their listeners through posted main-thread
 * callbacks.
 */
package com.zalbedex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zalbedex.activity.CustomActivity;
import com.zalbedex.model.HomeTabBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import api.HomeApi;
import app.home.HomeFragment;
import client.AppApiClient;
import config.AppConstants;

/**
 * Starts the app: CustomActivity, the launcher, under Robolectric (its host here) against the server
 * that zalbedex.server names, with the session token that zalbedex.token names (a stub account's, as a
 * login would leave it), and prints what its home screen shows. Run by the README's start command only.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws InterruptedException {
        String token = System.getProperty("zalbedex.token", "tok-retailer");
        // Stored under "session" before the home request and the activity build, so code reading
        // the saved session finds this token.
        new AppApiClient(RuntimeEnvironment.getApplication()).put("session", token);
        // A one-element array lets the lambda record the reply; it stays null until then, which is
        // what idle waits on.
        String[] home = new String[1];
        HomeApi.getInstance(RuntimeEnvironment.getApplication()).request((status, message) -> home[0] = status + " " + message,
                token, "1", true, AppConstants.HOME_URL, new HashMap<>());
        idle(() -> home[0] != null);
        System.out.println("Server " + AppConstants.BASE_URL + ", home data: " + home[0]);
        CustomActivity activity = Robolectric.buildActivity(CustomActivity.class).setup().get();
        TextView role = activity.findViewById(R.id.role);
        // A non-empty role marks the screen's own load as finished.
        idle(() -> role.getText().length() > 0);
        HomeFragment fragment = (HomeFragment) ((CustomActivity.TabPagerAdapter) ((ViewPager) activity
                .findViewById(R.id.viewpager)).getAdapter()).getItem(0);
        System.out.println("Name:    " + ((TextView) activity.findViewById(R.id.name)).getText());
        System.out.println("Number:  " + ((TextView) activity.findViewById(R.id.no)).getText());
        System.out.println("Role:    " + role.getText());
        System.out.println("Marquee: " + fragment.marqueeText.getText());
        System.out.println("Home tabs: " + titles(fragment.tabGrid) + "  Bill tabs: " + titles(fragment.tabGridBbps));
    }

    private static String titles(GridView grid) {
        StringBuilder titles = new StringBuilder();
        // A grid without an adapter yields "[]"; otherwise titles are comma-separated, so tabs A
        // and B print "[A, B]".
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            titles.append(i == 0 ? "" : ", ").append(((HomeTabBean) grid.getAdapter().getItem(i)).getTitle());
        }
        return "[" + titles + "]";
    }

    private static void idle(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Gives up silently after 500 rounds, about five seconds of sleep, so a timeout shows as
        // null or blank output rather than a failure.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
