/*
 * Exercises the UPI add-money screens from end to end: opening them from home tabs, choosing the
 * main or dmr mode, requesting an order through the QR, Paytm or Google Pay buttons, and handling
 * the return from the payment app. A test logs in, optionally registers fake payment apps with the
 * package manager and builds the screen. It then drives the screen with pay, which types an
 * amount, taps a button and waits for the order reply. started takes the intent the screen
 * launched, and sent looks up the form the stub server received for that order through the link's
 * tr parameter. Each test can therefore check both what the app opened and what it sent.
 */
package com.zalbedex;

import static com.zalbedex.TestSupport.SERVER;
import static com.zalbedex.TestSupport.app;
import static com.zalbedex.TestSupport.login;
import static com.zalbedex.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zalbedex.activity.CustomActivity;
import com.zalbedex.usingupi.activity.UsingMobRobUPIActivity;
import com.zalbedex.usingupi.activity.UsingTazUPIActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import app.home.HomeFragment;

@RunWith(RobolectricTestRunner.class)
public class UpiPaymentTest {
    private static final String PAYTM = "net.one97.paytm";
    private static final String GPAY = "com.google.android.apps.nbu.paisa.user";

    /**
     * Builds the home screen, takes its first ViewPager page as the HomeFragment and clicks the
     * tab whose id matches. If no tab has that id, nothing is clicked and the result is null.
     */
    private static Intent fromHome(int tabId) {
        CustomActivity home = Robolectric.buildActivity(CustomActivity.class).setup().get();
        HomeFragment fragment = (HomeFragment) ((CustomActivity.TabPagerAdapter) ((androidx.viewpager.widget.ViewPager)
                home.findViewById(R.id.viewpager)).getAdapter()).getItem(0);
        for (int i = 0; i < fragment.buildTabs().size(); i++) {
            if (fragment.buildTabs().get(i).getId() == tabId) {
                // The position doubles as the row id here.
                fragment.tabGrid.performItemClick(null, i, i);
            }
        }
        return shadowOf(home).getNextStartedActivity();
    }

    private static UsingTazUPIActivity open(String token, String... installed) {
        login(token);
        for (String name : installed) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            // Robolectric's shadow package manager then reports the named app as installed, which
            // the Paytm and Google Pay buttons check before acting.
            shadowOf(app().getPackageManager()).installPackage(info);
        }
        return Robolectric.buildActivity(UsingTazUPIActivity.class).setup().get();
    }

    private static void pay(UsingTazUPIActivity a, int button, String amount) {
        EditText input = a.findViewById(R.id.input_amount);
        input.setText(amount);
        a.findViewById(button).performClick();
        // pay relies on the screen emptying the amount field after it handles the order reply. A
        // button that never clears the field makes waitFor time out.
        waitFor(() -> input.getText().length() == 0);
    }

    private static Intent started(Activity a) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        // Clearing the queue means the next call returns only activities started after this one.
        shadowOf(a).clearNextStartedActivities();
        return intent;
    }

    private static Map<String, String> sent(Uri link) {
        // The tr query parameter carries the order id, which is the key under which the server
        // kept the submitted form.
        return SERVER.orderForm(link.getQueryParameter("tr"));
    }

    private static void assertAlert(int type, String title, String content) {
        SweetAlertDialog d = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        // Joining type, title and content lets one comparison check all three, and a failure shows
        // them side by side.
        assertEquals(type + title + content, d.getAlerType() + d.getTitleText() + d.getContentText());
    }

    private static void assertColours(Activity a, int main, int dmr) {
        // The chosen mode's button has white text and the other button has black text.
        assertEquals(main, ((Button) a.findViewById(R.id.main)).getCurrentTextColor());
        assertEquals(dmr, ((Button) a.findViewById(R.id.dmr)).getCurrentTextColor());
    }

    @Test
    public void addMoneyTabOpensModeButtonsAndTheTappedModeIsSent() {
        login("tok-retailer");
        Intent intent = fromHome(52);
        UsingTazUPIActivity a = Robolectric.buildActivity(UsingTazUPIActivity.class, intent).setup().get();
        // The retailer account sees the mode buttons, with main selected at the start.
        assertEquals(View.VISIBLE, a.findViewById(R.id.dmr_view).getVisibility());
        assertColours(a, Color.WHITE, Color.BLACK);
        a.findViewById(R.id.dmr).performClick();
        assertColours(a, Color.BLACK, Color.WHITE);
        pay(a, R.id.qrshow, "10");
        // The mode tapped last is the one sent with the order.
        assertEquals("dmr", sent(started(a).getData()).get("mode"));
        a.findViewById(R.id.main).performClick();
        assertColours(a, Color.WHITE, Color.BLACK);
        pay(a, R.id.qrshow, "10");
        assertEquals("main", sent(started(a).getData()).get("mode"));
        // For the sdealer account the dmr option is hidden.
        assertEquals(View.GONE, open("tok-sdealer").findViewById(R.id.dmr_view).getVisibility());
    }

    @Test
    public void emptyAmountShowsTheErrorAndSendsNothing() {
        UsingTazUPIActivity a = open("tok-retailer");
        a.findViewById(R.id.qrshow).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.errorinputAmount).getVisibility());
        assertEquals(a.getString(R.string.err_msg_rbl_amt),
                ((android.widget.TextView) a.findViewById(R.id.errorinputAmount)).getText().toString());
        // The empty amount stops the flow before any dialog appears or any screen is started.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty() && started(a) == null);
    }

    @Test
    public void qrRequestsTheOrderAndOpensItsDeeplinkInACustomTab() {
        UsingTazUPIActivity a = open("tok-retailer");
        pay(a, R.id.qrshow, "250");
        Intent tab = started(a);
        // The QR deeplink opens as a Chrome Custom Tab, which carries the customtabs session
        // extra.
        assertEquals(Intent.ACTION_VIEW + "com.android.chrome", tab.getAction() + tab.getPackage());
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
        assertTrue(tab.getDataString().startsWith("upi://pay?") && tab.getDataString().contains("am=250&"));
        // The server got the retailer's user id, the default main mode, the typed amount and type
        // UPI.
        assertEquals(Map.of("userid", "9876543210", "mode", "main", "amount", "250", "type", "UPI"), sent(tab.getData()));
    }

    @Test
    public void paytmAndGpayNeedTheAppThenOpenTheLinkOrShareTheQr() throws Exception {
        UsingTazUPIActivity a = open("tok-retailer");
        // Without the apps installed, each button shows the not-installed warning instead of
        // placing an order.
        for (int button : new int[] {R.id.paytm, R.id.gpay}) {
            ((EditText) a.findViewById(R.id.input_amount)).setText("20");
            a.findViewById(button).performClick();
            assertAlert(SweetAlertDialog.WARNING_TYPE, "Application", "Application not installed. Please Install Application.");
        }
        a = open("tok-retailer", PAYTM, GPAY);
        pay(a, R.id.paytm, "20");
        Intent chooser = started(a);
        // Paytm's link is wrapped in a chooser. The inner VIEW intent uses the paytmmp scheme and
        // carries the amount.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().startsWith("paytmmp://pay?") && view.getDataString().contains("am=20&"));
        assertEquals("main", sent(view.getData()).get("mode"));
        pay(a, R.id.gpay, "30");
        Intent share = started(a);
        // Google Pay instead receives a share of a QR image served through the app's file
        // provider. The file sits in the cache dir under the URI's last path segment.
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Intent.ACTION_SEND + GPAY, share.getAction() + share.getPackage());
        assertTrue(stream.toString().startsWith("content://com.zalbedex.provider/"));
        byte[] png = Files.readAllBytes(new File(a.getCacheDir(), stream.getLastPathSegment()).toPath());
        // The first four bytes are the PNG signature, showing that a real image was written.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
    }

    @Test
    public void refusedOrdersAndOtherRepliesShowWarnings() {
        UsingTazUPIActivity a = open("tok-sdealer", PAYTM);
        pay(a, R.id.paytm, "20");
        // The sdealer account's order is refused with a plan warning, and nothing is opened.
        assertAlert(SweetAlertDialog.WARNING_TYPE, a.getString(R.string.oops), "Please Update Plan!");
        assertEquals(null, started(a));
        pay(a, R.id.qrshow, "0");
        // An amount of 0 ends in an ERROR alert that reads Invalid amount.
        assertAlert(SweetAlertDialog.WARNING_TYPE, "ERROR", "Invalid amount");
    }

    @Test
    public void returnFromPaymentPostsTheOrderAndShowsItsStatus() {
        UsingTazUPIActivity a = open("tok-retailer");
        pay(a, R.id.qrshow, "40");
        // Reporting a result for request code 4400 makes the screen post the order to its callback
        // URL and show the reply as an alert.
        a.onActivityResult(4400, Activity.RESULT_OK, null);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertAlert(SweetAlertDialog.SUCCESS_TYPE, "PENDING", "Payment not received yet");
    }

    @Test // each status callback must return, or it holds one of OkHttp's five calls per host for good
    public void manyReturnsFromPaymentKeepTheStatusRepliesComing() {
        UsingTazUPIActivity a = open("tok-retailer");
        pay(a, R.id.qrshow, "40");
        // Six returns is one more than the per-host limit named above. If any callback failed to
        // return, the last round would wait until waitFor times out.
        for (int i = 1; i <= 6; i++) {
            a.onActivityResult(4400, Activity.RESULT_OK, null);
            int n = i;
            // After round n, exactly n SweetAlert dialogs must have been shown.
            waitFor(() -> ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof SweetAlertDialog).count() == n);
        }
    }

    @Test // a failed status callback shows its toast and returns too
    public void failedStatusCallbacksEachShowAToast() throws Exception {
        UsingTazUPIActivity a = open("tok-retailer");
        pay(a, R.id.qrshow, "40");
        // callbackUrl is private, so the test replaces it through reflection.
        Field callback = UsingTazUPIActivity.class.getDeclaredField("callbackUrl");
        callback.setAccessible(true);
        // The socket closes when the try block ends, leaving a local port that refuses
        // connections.
        try (ServerSocket closed = new ServerSocket(0)) {
            callback.set(a, "http://127.0.0.1:" + closed.getLocalPort() + "/callback");
        }
        int before = ShadowToast.shownToastCount();
        for (int i = 1; i <= 6; i++) {
            a.onActivityResult(4400, Activity.RESULT_OK, null);
            int n = i;
            // Each failed callback shows two toasts, so after n rounds the count has grown by 2n,
            // for example by 12 after six rounds.
            waitFor(() -> ShadowToast.shownToastCount() == before + 2 * n);
            assertEquals("failed......", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void mobRobTabOpensItsScreenWithItsTitle() {
        login("tok-retailer");
        Intent intent = fromHome(510);
        UsingMobRobUPIActivity a = Robolectric.buildActivity(UsingMobRobUPIActivity.class, intent).setup().get();
        // Tab 510 opens the MobRob screen, which has its own toolbar title.
        assertEquals("Add Money (MobRob UPI)", ((Toolbar) a.findViewById(R.id.toolbar)).getTitle().toString());
    }
}
