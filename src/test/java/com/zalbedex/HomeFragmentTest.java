/*
 * Robolectric tests for the home tab of CustomActivity after a token login. They cover the target
 * texts, marquee, banners, last-ten list, service tile grids, refresh and report buttons, and
 * recharge-result callbacks. Each test goes through start, which logs in, clears shared static
 * state and waits for asynchronous loading to finish before any view is read. The helpers tap
 * tiles, summarize the Intents those taps start, launch each target screen to check its toolbar
 * title, and read the latest dialog or the window's touch-blocking flag. The test that ends
 * sessions reopens the shared one in a finally block, so later tests can still log in with it.
 */
package com.zalbedex;

import static com.zalbedex.TestSupport.SERVER;
import static com.zalbedex.TestSupport.app;
import static com.zalbedex.TestSupport.login;
import static com.zalbedex.TestSupport.waitFor;
import static config.AppConstants.BASE_URL;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.GridView;

import androidx.appcompat.widget.Toolbar;

import com.zalbedex.activity.CustomActivity;
import com.zalbedex.activity.LoginActivity;
import com.zalbedex.activity.ReportServicesActivity;
import com.zalbedex.model.LastTenBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import app.home.HomeFragment;
import app.home.HomeFragment.TransactionAdapter;
import banners.LocalBannerItem;
import banners.RemoteBannerItem;
import cn.pedant.SweetAlert.SweetAlertDialog;
import client.AppApiClient;
import config.AppConstants;
import data.AppData;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * Logs in with the token and resets AppConstants.servicesListener and AppData.lastTransactions
     * before building CustomActivity, so static state left by earlier tests cannot leak in. The
     * fragment is item 0 of the pager adapter. waitFor blocks until the view exists, three banners
     * are loaded and the last-ten adapter has rows, so no assertion races the loading.
     */
    private static HomeFragment start(String token) {
        login(token);
        AppConstants.servicesListener = null;
        AppData.lastTransactions = new ArrayList<>();
        CustomActivity a = Robolectric.buildActivity(CustomActivity.class).setup().get();
        HomeFragment f = (HomeFragment) ((CustomActivity.TabPagerAdapter) a.viewPager.getAdapter()).getItem(0);
        waitFor(() -> f.rootView != null && f.bannerSlider.getBanners().size() == 3
                && f.lastTenRecycler.getAdapter().getItemCount() > 0);
        // Drains every activity started during setup, so later getNextStartedActivity calls see
        // only what the test itself triggers.
        while (shadowOf(a).getNextStartedActivity() != null) {
        }
        return f;
    }

    /**
     * Flattens both tile grids into one list of item ids and appends 0 after each grid as a
     * separator. For example, a grid with ids 1 and 2 followed by an empty grid gives "[1, 2, 0,
     * 0]".
     */
    private static String ids(HomeFragment f) {
        List<Long> ids = new ArrayList<>();
        for (GridView g : new GridView[] {f.tabGrid, f.tabGridBbps}) {
            for (int i = 0; i < g.getCount(); i++) ids.add(g.getAdapter().getItemId(i));
            ids.add(0L);
        }
        return ids.toString();
    }

    /**
     * Clicks tile i with a freshly created item view, as a user tap would. Returns the next
     * started Intent, or null when the click starts nothing, for instance when it shows a dialog
     * instead.
     */
    private static Intent tap(HomeFragment f, GridView g, int i) {
        g.performItemClick(g.getAdapter().getView(i, null, g), i, g.getAdapter().getItemId(i));
        return shadowOf(f.getActivity()).getNextStartedActivity();
    }

    /**
     * Builds a one-line summary. Explicit Intents give the simple class name, because the regex
     * strips everything up to the last dot; implicit ones give the action and data URI. Extras
     * follow, sorted by key through TreeSet, so the expected text does not depend on Bundle order.
     * For example, an Intent to a.b.OperatorsActivity with extras type=X and title=Y gives
     * "OperatorsActivity title=Y type=X".
     */
    private static String describe(Intent in) {
        StringBuilder s = new StringBuilder(in.getComponent() == null ? in.getAction() + " " + in.getData()
                : in.getComponent().getClassName().replaceAll(".*\\.", ""));
        Bundle b = in.getExtras();
        for (String k : b == null ? new TreeSet<String>() : new TreeSet<>(b.keySet())) s.append(' ').append(k).append('=').append(b.get(k));
        return s.toString();
    }

    /**
     * Resolves the Intent's component through the package manager and launches that activity with
     * the Intent. It then checks the toolbar title: the title must equal the EXTRA_TITLE extra
     * when that is non-empty, and the manifest label otherwise. The Intent must be explicit.
     * Returns the activity class name.
     */
    private static String screen(Intent in) throws Exception {
        ActivityInfo info = app().getPackageManager().getActivityInfo(in.getComponent(), 0);
        Activity s = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), in).setup().get();
        String t = in.getStringExtra(AppConstants.EXTRA_TITLE);
        assertEquals(t == null || t.isEmpty() ? info.loadLabel(app().getPackageManager()) : t,
                ((Toolbar) s.findViewById(R.id.toolbar)).getTitle().toString());
        return info.name;
    }

    /**
     * Reads the message text of the most recent dialog; the cast fails if that dialog is not a
     * SweetAlertDialog.
     */
    private static String dialog() {
        return ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText();
    }

    /**
     * True while FLAG_NOT_TOUCHABLE is set on the activity's window; the refresh tests use this to
     * detect blocked input.
     */
    private static boolean blocked(Activity a) {
        return (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0;
    }

    /**
     * Opens the next started Intent through screen, so the toolbar title check runs as well.
     */
    private static String started(Activity a) throws Exception {
        return screen(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void startShowsMarqueeBannersTargetsAndLastTen() {
        // Blanks the stored targets first, so the "5000 1250" asserted below can only come from
        // the fetched data, not from old session values.
        new AppApiClient(app()).put("saletarget", "");
        new AppApiClient(app()).put("remainingtarget", "");
        HomeFragment f = start("tok-retailer");
        assertEquals("5000 1250", f.saleTargetText.getText() + " " + f.remainingTargetText.getText());
        assertEquals("Welcome Ravi! Get 2% extra on DTH recharges this week.", f.marqueeText.getText().toString());
        assertEquals(BASE_URL + "/images/banner3.png", ((RemoteBannerItem) f.bannerSlider.getBanners().get(2)).getUrl());
        TransactionAdapter ad = (TransactionAdapter) f.lastTenRecycler.getAdapter();
        TransactionAdapter.TransactionViewHolder h = ad.onCreateViewHolder(f.lastTenRecycler, 0);
        StringBuilder c = new StringBuilder();
        // Binds rows 7 down to 0 into one holder and records each status with its text colour,
        // alpha masked off. The expected string fixes which statuses get a colour and which stay
        // black. Ending on row 0 leaves the holder showing the first row, which the next
        // assertions read.
        for (int i = 7; i >= 0; i--) {
            ad.onBindViewHolder(h, i);
            c.append(String.format(" %s#%06X", h.statusText.getText(), h.statusText.getCurrentTextColor() & 0xFFFFFF));
        }
        assertEquals(" HOLD#000000 ACCEPTED#000000 SUCCESS#2E7D32 FAILED#C62828 REFUND#1565C0 SUCCESS#2E7D32 PENDING#EF6C00"
                + " SUCCESS#2E7D32", c.toString());
        // The row's date is today's date in dd-MM-yyyy form, so the expected text is built when
        // the test runs.
        assertEquals("199.0 9876500001 SUCCESS Airtel " + LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy"))
                + " 10:50 PM", String.join(" ", h.amountText.getText(),
                h.mobileNumberText.getText(), h.statusText.getText(), h.providerNameText.getText(), h.timeText.getText()));
        // The icon URL is kept as the view's tag; the wait then checks that the image actually
        // loads into the view.
        assertEquals(BASE_URL + "/images/op/Airtel.png", h.providerIconView.getTag());
        waitFor(() -> h.providerIconView.getDrawable() != null);
        // A second start with the same token must show the same targets again.
        HomeFragment g = start("tok-retailer");
        assertEquals("5000 1250", g.saleTargetText.getText() + " " + g.remainingTargetText.getText());
        // With the banner list emptied, a "Banners" response falls back to a single local banner
        // that uses the logo drawable.
        AppData.banners = new ArrayList<>();
        g.onResponse("899", "Banners");
        assertEquals(R.drawable.logo, ((LocalBannerItem) g.bannerSlider.getBanners().get(0)).getImageResourceId());
    }

    @Test
    public void tabGridsFollowTheAccountsFlagsAndServices() {
        // Each account type gets its own tiles. For each token, the expected list gives the main
        // grid's ids and then the bill-payment grid's ids, each ended by the 0 separator that ids
        // adds.
        assertEquals("[52, 510, 51, 1, 2, 3, 107, 1000, 1003, 0, 8, 11, 27, 30, 4, 0]", ids(start("tok-retailer")));
        assertEquals("[1, 2, 1000, 1003, 0, 8, 4, 0]", ids(start("tok-dealer")));
        assertEquals("[1, 2, 3, 1000, 1003, 0, 8, 11, 27, 30, 4, 0]", ids(start("tok-mdealer")));
    }

    @Test
    public void eachTileOpensItsDeclaredTitledScreenWithItsExtras() throws Exception {
        HomeFragment f = start("tok-retailer");
        StringBuilder got = new StringBuilder();
        // Taps every tile of both grids in order. Explicit Intents are also launched through
        // screen to check each target's title; implicit ones, such as the tel and view URIs, are
        // only described.
        for (GridView g : new GridView[] {f.tabGrid, f.tabGridBbps}) {
            for (int i = 0; i < g.getCount(); i++) {
                Intent in = tap(f, g, i);
                got.append(describe(in)).append('|');
                if (in.getComponent() != null) screen(in);
            }
        }
        String op = "OperatorsActivity title=", view = "android.intent.action.VIEW ";
        assertEquals("UsingTazUPIActivity|UsingMobRobUPIActivity|LoadMoneyActivity|PrepaidActivity|DthActivity|" + op
                + "Postpaid Bill type=POSTPAID|DyanmicActivity limit=999 subtitle= title= type=DYNAMIC url=" + BASE_URL
                + "/images/op/.png|" + view + "tel:9876543210|" + view + "whatsapp://send?text=rkumar|" + op
                + "Electricity Bill type=ELECTRICITY|" + op + "Insurance Premium type=INSURANCE|" + op
                + "FASTag Recharge type=FASTAG|" + op + "OTHER type=OTHER|" + op + "Broadband Bill type=BROADBAND|", got.toString());
        // With a five-digit mobile number stored, tile 7 starts nothing and instead shows an
        // invalid-number dialog quoting that value.
        new AppApiClient(app()).put("mobile", "12345");
        assertNull(tap(f, f.tabGrid, 7));
        assertEquals("invalid Number 12345", dialog());
    }

    @Test
    public void refreshBlocksInputAndShowsTheServersHomeData() {
        HomeFragment f = start("tok-retailer");
        CustomActivity a = (CustomActivity) f.getActivity();
        AppApiClient s = f.session;
        String marquee = f.marqueeText.getText().toString();
        // Overwrites the session values and the visible texts with "old", so the wait and
        // assertions below pass only once refresh has fetched and applied fresh data.
        for (String k : new String[] {"marquee", "firstname", "saletarget"}) s.put(k, "old");
        f.marqueeText.setText("old");
        a.nameText.setText("old");
        f.rootView.findViewById(R.id.refresh_fab).performClick();
        // Input is blocked at the moment of the click, before any response arrives. The wait then
        // needs both the unblock and the refreshed sale target.
        assertTrue(blocked(a));
        waitFor(() -> !blocked(a) && "5000".equals(s.getSaleTarget()));
        assertEquals(marquee, f.marqueeText.getText().toString());
        assertEquals("Ravi Kumar", a.nameText.getText().toString());
    }

    @Test
    public void refreshOfflineShowsNetworkDialogAndAnEndedSessionGoesToLogin() throws Exception {
        HomeFragment f = start("tok-retailer");
        Activity a = f.getActivity();
        ConnectivityManager cm = app().getSystemService(ConnectivityManager.class);
        NetworkInfo on = cm.getActiveNetworkInfo();
        // With no active network, the refresh must leave input unblocked and show the network
        // dialog; the saved NetworkInfo is restored afterwards.
        shadowOf(cm).setActiveNetworkInfo(null);
        f.rootView.findViewById(R.id.refresh_fab).performClick();
        assertFalse(blocked(a));
        assertEquals(app().getString(R.string.network_conn), dialog());
        shadowOf(cm).setActiveNetworkInfo(on);
        // An unrecognised session token makes refresh finish the activity, clear the input block
        // and open login.
        f.session.put("session", "tok-unknown");
        f.rootView.findViewById(R.id.refresh_fab).performClick();
        waitFor(a::isFinishing);
        assertFalse(blocked(a));
        assertEquals(LoginActivity.class.getName(), started(a));
    }

    @Test
    public void reportButtonOpensServices() throws Exception {
        HomeFragment f = start("tok-retailer");
        f.rootView.findViewById(R.id.fab_report).performClick();
        assertEquals(ReportServicesActivity.class.getName(), started(f.getActivity()));
    }

    @Test
    public void rechargeResultsLogOutOrReinstallLastTen() throws Exception {
        // Two sessions are opened for the same number so the test can tell logging out one device
        // apart from logging out all of them.
        String one = SERVER.newSession("9812300001"), two = SERVER.newSession("9812300001");
        try {
            HomeFragment f = start(one);
            AppData.lastTransactions = new ArrayList<>(List.of(new LastTenBean(new JSONObject())));
            // A LAST_10 result must put the very list object held in AppData.lastTransactions into
            // the adapter, so assertSame is used rather than equality.
            f.onRechargeResult(null, null, "LAST_10", "");
            assertSame(AppData.lastTransactions, ((TransactionAdapter) f.lastTenRecycler.getAdapter()).items);
            // "log" ends only the current session. The activity finishes, the other session and
            // "tok-sdealer" stay active, a toast appears, login opens and the stored token is
            // cleared.
            f.onRechargeResult(null, null, "log", "");
            waitFor(f.getActivity()::isFinishing);
            assertFalse(SERVER.sessionActive(one));
            assertTrue(SERVER.sessionActive(two) && SERVER.sessionActive("tok-sdealer"));
            assertEquals("Logged out", ShadowToast.getTextOfLatestToast());
            assertEquals(LoginActivity.class.getName(), started(f.getActivity()));
            assertEquals("", f.session.getSessionToken());
            HomeFragment g = start(two);
            // "logall" ends every session for this number, "tok-sdealer" included.
            g.onRechargeResult(null, null, "logall", "");
            waitFor(g.getActivity()::isFinishing);
            assertFalse(SERVER.sessionActive(two) || SERVER.sessionActive("tok-sdealer"));
            assertEquals("Logged out of all devices", ShadowToast.getTextOfLatestToast());
        } finally {
            // Reopens "tok-sdealer", which logall ended, so other tests can still log in with it.
            SERVER.openSession("tok-sdealer", "9812300001");
        }
    }
}
