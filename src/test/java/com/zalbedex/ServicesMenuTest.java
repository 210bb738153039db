/*
 * Checks the grid of service tiles on ReportServicesActivity: which tile ids each account role
 * gets, which screen and extras each tile opens, how the two logout tiles end sessions, and how
 * the grid reacts to a new home reply. ids reads each tile's HomeTabBean id through the GridView's
 * adapter. tap clicks a tile by that id and returns the next activity the menu started. Each test
 * logs in first, because the role and flags come from the home data the login loads.
 */
package com.zalbedex;

import static com.zalbedex.TestSupport.SERVER;
import static com.zalbedex.TestSupport.app;
import static com.zalbedex.TestSupport.login;
import static com.zalbedex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import androidx.appcompat.widget.Toolbar;

import com.zalbedex.activity.CustomActivity;
import com.zalbedex.activity.LoginActivity;
import com.zalbedex.activity.PolicyActivity;
import com.zalbedex.activity.ReportServicesActivity;
import com.zalbedex.model.HomeTabBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import client.AppApiClient;
import config.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class ServicesMenuTest {

    /**
     * Runs the activity through create, start and resume, so the grid is filled before it is read.
     */
    private static ReportServicesActivity open() {
        return Robolectric.buildActivity(ReportServicesActivity.class).setup().get();
    }

    private static List<Integer> ids(ReportServicesActivity activity) {
        List<Integer> ids = new ArrayList<>();
        GridView grid = activity.findViewById(R.id.gridviewtabmore);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            ids.add(((HomeTabBean) grid.getAdapter().getItem(i)).getId());
        }
        return ids;
    }

    private static Intent tap(ReportServicesActivity activity, int id) {
        GridView grid = activity.findViewById(R.id.gridviewtabmore);
        // The position passed is the tile's index in the adapter. An id that is not in the grid
        // gives -1 here, and the returned intent is null when the click started nothing.
        grid.performItemClick(null, ids(activity).indexOf(id), id);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void gridFollowsRoleAndFlags() {
        login("tok-sdealer");
        // For the dealer roles only the leading tiles are compared, so extra tiles after them do
        // not fail the test. The retailer list is compared in full.
        assertEquals(List.of(101, 102, 103, 104, 105, 106, 107, 0, 25, 26, 1, 2, 6, 9, 11), ids(open()).subList(0, 15));
        login("tok-mdealer");
        ReportServicesActivity mdealer = open();
        assertEquals(List.of(101, 102, 104, 106, 107, 0), ids(mdealer).subList(0, 6));
        // createMenuItems is called directly to check the second mdealer tile's title against the
        // CR string.
        assertEquals(app().getString(R.string.CR),
                ((HomeTabBean) mdealer.createMenuItems().get(1)).getTitle());
        login("tok-dealer");
        assertEquals(List.of(101, 102, 105, 107, 0, 25, 26, 2, 6, 9, 11, 4), ids(open()).subList(0, 12));
        login("tok-retailer");
        List<Integer> retailer = ids(open());
        assertEquals(List.of(0, 25, 26, 1, 2, 3, 6, 9, 10, 11, 12, 4, 5, 13, 14, 15, 16, 19, 21, 22, 23, 18, 17, 20, 200),
                retailer);
    }

    @Test
    public void everyTileOpensItsScreenWithItsExtrasAndTitle() throws Exception {
        for (String token : new String[] {"tok-sdealer", "tok-retailer"}) {
            login(token);
            ReportServicesActivity activity = open();
            for (int id : ids(activity)) {
                // 20 and 200 are the logout tiles, which end sessions and have their own test.
                if (id == 20 || id == 200) {
                    continue;
                }
                Intent intent = tap(activity, id);
                Class<?> screen = Class.forName(intent.getComponent().getClassName());
                // Throws NameNotFoundException if the target screen is not declared in the
                // manifest, so every tile must point at a registered activity.
                app().getPackageManager().getActivityInfo(intent.getComponent(), 0);
                Activity opened = Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
                CharSequence title = ((Toolbar) opened.findViewById(R.id.toolbar)).getTitle();
                assertFalse(id + " has a title", title.toString().trim().isEmpty());
                // Ids 103, 104 and 105 map in order to the MDealer, Dealer and Vendor list titles.
                // For 104 the index is 1, giving "Dealer list".
                if (id >= 103 && id <= 105) {
                    assertEquals(new String[] {"MDealer", "Dealer", "Vendor"}[id - 103] + " list", title.toString());
                }
                if (id == 21) {
                    assertEquals(AppConstants.BASE_URL + "/terms-conditions", intent.getStringExtra(AppConstants.EXTRA_URL));
                    assertEquals(intent.getStringExtra(AppConstants.EXTRA_URL),
                            shadowOf(((PolicyActivity) opened).webView).getLastLoadedUrl());
                }
                if (id == 14) {
                    assertEquals("ProfileActivity", screen.getSimpleName());
                }
            }
        }
        // With profileverified set to false, the same tile 14 opens MainProfileActivity instead of
        // ProfileActivity. replaceAll strips the package prefix from the short class name.
        new AppApiClient(app()).put("profileverified", "false");
        assertEquals("MainProfileActivity", tap(open(), 14).getComponent().getShortClassName().replaceAll(".*\\.", ""));
    }

    @Test
    public void logoutTilesEndTheSessionsThroughTheHomeScreen() {
        AppApiClient session = login("tok-retailer");
        // Two extra server sessions let the test tell the two logout tiles apart, because tile 20
        // must end only the stored one.
        String[] tokens = {SERVER.newSession(session.getUserId()), SERVER.newSession(session.getUserId())};
        session.put("session", tokens[0]);
        // The home screen is created first because it is the screen, not the menu, that starts
        // LoginActivity once the logout is done.
        CustomActivity home = Robolectric.buildActivity(CustomActivity.class).setup().get();
        ReportServicesActivity menu = open();
        tap(menu, 20);
        assertTrue(menu.isFinishing());
        waitFor(() -> !SERVER.sessionActive(tokens[0]));
        waitFor(() -> session.getSessionToken().isEmpty());
        assertTrue(SERVER.sessionActive(tokens[1]));
        Intent login = null;
        // Drains every activity the home screen started and keeps the last one that names
        // LoginActivity.
        for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
            login = next.getComponent() != null && next.getComponent().getClassName().equals(LoginActivity.class.getName()) ? next : login;
        }
        assertTrue(login != null);
        session.put("session", tokens[1]);
        try {
            // Tile 200 ends both the stored session and tok-retailer.
            tap(open(), 200);
            waitFor(() -> !SERVER.sessionActive(tokens[1]) && !SERVER.sessionActive("tok-retailer"));
        } finally {
            // tok-retailer is reopened whatever happens, because all tests share the server and
            // later logins rely on that token.
            SERVER.openSession("tok-retailer", "9876543210");
        }
    }

    @Test
    public void flagChangeReportedByTheHomeReplyRebuildsTheGrid() {
        AppApiClient session = login("tok-retailer");
        session.put("kyc", "false");
        ReportServicesActivity activity = open();
        // With kyc stored locally as false, tile 1 is hidden.
        assertFalse(ids(activity).contains(1));
        // The home reply from a new login brings the flag back, and the activity that is already
        // open rebuilds its grid without being reopened.
        login("tok-retailer");
        assertTrue(ids(activity).contains(1));
    }
}
