/*
 * Robolectric tests for CustomActivity, the main screen that hosts the home pager. They check its
 * header texts, the pending-offers dialog, the balance buttons and their offline dialog, the
 * notification button, the first-launch redirect to PIN creation with its notification permission
 * request, and the header update after a recharge result. Each test logs in with a token first,
 * because start only builds the activity and does not wait for any data.
 */
package com.zalbedex;

import static com.zalbedex.TestSupport.app;
import static com.zalbedex.TestSupport.login;
import static com.zalbedex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zalbedex.activity.CustomActivity;
import com.zalbedex.activity.NotificationsActivity;
import com.zalbedex.secure.ForgotMpinActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import app.home.HomeFragment;
import client.AppApiClient;
import config.AppConstants;
import scheduler.SchedulerManager;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static CustomActivity start() {
        return Robolectric.buildActivity(CustomActivity.class).setup().get();
    }

    /**
     * Returns the text of the view with this id; the cast fails if that view is not a TextView.
     */
    private static String text(CustomActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherShowsHeaderAndHomeAndStoresWhatItFetches() {
        AppApiClient session = login("tok-retailer");
        // Pending offer data and an empty services list are stored before launch. The test expects
        // the offers dialog to be built from that data, the fetched services to replace the empty
        // list, and the pending data to be cleared afterwards.
        session.setPendingData("{\"offertitle\":\"Pending offer\"}");
        session.put("services", "[]");
        CustomActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // The pager holds a single page, the home fragment.
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(((CustomActivity.TabPagerAdapter) pager.getAdapter()).getItem(0) instanceof HomeFragment);
        assertEquals("Ravi Kumar", text(activity, R.id.name));
        // The mobile number is masked except for its last four digits.
        assertEquals("XXXXXX3210", text(activity, R.id.no));
        Dialog offers = ShadowDialog.getShownDialogs().get(0);
        assertEquals("Pending offer", ((TextView) offers.findViewById(R.id.title)).getText().toString());
        // Role text, services and balance all arrive asynchronously, so the test waits for the
        // three together.
        waitFor(() -> text(activity, R.id.role).equals("Deepak Rao Meena Iyer")
                && session.hasService("tezupi")
                && text(activity, R.id.check_bal).equals(AppConstants.CURRENCY + "1520.50"));
        assertEquals("", session.getPendingData());
    }

    @Test
    public void balanceWalletAndBellButtonsAndTheirOfflineDialog() {
        login("tok-retailer");
        ConnectivityManager network = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // The network is off before launch, so a Services success response leaves the balance
        // label at its default "Balance" text.
        shadowOf(network).setActiveNetworkInfo(null);
        CustomActivity activity = start();
        activity.onResponse("SUCCESS", "Services");
        assertEquals("Balance", text(activity, R.id.check_bal));
        shadowOf(network).setActiveNetworkInfo(online);
        activity.findViewById(R.id.check_bal).performClick();
        waitFor(() -> text(activity, R.id.check_bal).equals(AppConstants.CURRENCY + "1520.50"));
        // The login switches to another account before the fab is tapped, which shows that the fab
        // reloads the balance from the current session.
        login("tok-mdealer");
        activity.findViewById(R.id.fab).performClick();
        waitFor(() -> text(activity, R.id.check_bal).equals(AppConstants.CURRENCY + "45210.75"));
        activity.findViewById(R.id.noti).performClick();
        assertEquals(NotificationsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(network).setActiveNetworkInfo(null);
        // While offline, both balance controls must show the network dialog. ShadowDialog.reset
        // clears earlier dialogs, so getLatestDialog returns only the one this click produced.
        for (int id : new int[] {R.id.check_bal, R.id.fab}) {
            ShadowDialog.reset();
            activity.findViewById(id).performClick();
            SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(app().getString(R.string.network_conn), dialog.getContentText());
        }
    }

    @Test
    public void firstLaunchThatMustCreatePinOpensMpinAndAsksForNotifications() {
        login("tok-sdealer");
        CustomActivity activity = start();
        boolean mpin = false;
        // Drains every started activity and records whether any of them targets
        // ForgotMpinActivity, because it need not be the first one started.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            mpin |= next.getComponent() != null && next.getComponent().getClassName().equals(ForgotMpinActivity.class.getName());
        }
        assertTrue(mpin);
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains("android.permission.POST_NOTIFICATIONS"));
        assertNull("offers flag is not \"true\"", ShadowDialog.getLatestDialog());
    }

    @Test
    public void rechargeResultUpdatesTheNameAndKeepsTheSchedulerRunning() {
        AppApiClient session = login("tok-retailer");
        CustomActivity activity = start();
        // The name changes in the session after launch. A DASH result must read it again into the
        // header, and the scheduler must still be running.
        session.setName("Asha Verma");
        activity.onRechargeResult(null, null, "DASH", "");
        assertEquals("Asha Verma", text(activity, R.id.name));
        assertTrue(SchedulerManager.getInstance().isStarted());
    }
}
