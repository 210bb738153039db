/*
 * Drives the app's request classes against the stub server and checks both the status each one
 * reports and where the reply ends up: AppData lists, the session store, LocalStore or the
 * server's own state. Each test first logs in through TestSupport, so the session token and home
 * data come from the named account. Requests then go through call, which blocks until the callback
 * fires. The tests share static state (AppData, AppConstants.servicesListener, the server), so a
 * test empties a list before counting it and removes any listener it sets.
 */
package com.zalbedex;

import static com.zalbedex.TestSupport.SERVER;
import static com.zalbedex.TestSupport.app;
import static com.zalbedex.TestSupport.login;
import static com.zalbedex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import api.BannerApi;
import api.TargetApi;
import api.LogoutApi;
import client.AppApiClient;
import config.AppConstants;
import config.LocalStore;
import data.AppData;
import network.ApiClient;
import network.ServerRequest;
import requestmanager.RequestManager;
import requests.BalanceRequest;
import requests.BannerListRequest;
import requests.ComplaintApi;
import requests.HistoryApi;
import requests.ServiceListRequest;
import requests.StatusRequest;
import requests.WalletRequest;

@RunWith(RobolectricTestRunner.class)
public class RequestsTest {
    /**
     * Holds the status and message of the latest call. Slot 0 is reset to null before each
     * request, so a non-null value shows the callback has run. Slot 1 is read afterwards by tests
     * that need the reply body.
     */
    private final String[] reply = new String[2];

    /**
     * Pairs the varargs as key then value, so ("a","1","b","2") gives {a=1, b=2}. An odd count
     * throws on the missing value, and a repeated key keeps its last value. The request runs with
     * that map, and this method waits, up to TestSupport's timeout, for the callback before
     * returning its status.
     */
    private String call(ServerRequest request, String url, String... keyValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        reply[0] = null;
        request.request((status, message) -> {
            reply[0] = status;
            reply[1] = message;
        }, url, params);
        waitFor(() -> reply[0] != null);
        return reply[0];
    }

    @Test
    public void homeDataIsStoredAndTellsTheServicesScreen() {
        String[] told = new String[1];
        // The listener must be in place before login, because the home reply loaded during login
        // is what notifies it. It is cleared right after so later tests run without it.
        AppConstants.servicesListener = (status, message) -> told[0] = status;
        AppApiClient session = login("tok-retailer");
        AppConstants.servicesListener = null;
        assertEquals("SUCCESS", told[0]);
        assertEquals("Ravi", session.getFirstName());
        assertEquals("true", session.isUpiEnabled());
        assertTrue(session.hasService("mrobo"));
        assertFalse(session.hasService("none"));
        assertTrue(session.getSettings().isEnablegoogleplayrecharge());
        // A key that was never stored reads back as an empty string, not null.
        assertEquals("", session.get("never-stored"));
    }

    @Test
    public void bannersReplaceTheStoredList() {
        login("tok-retailer");
        // Both banner requests fill the same AppData.banners list, so it is emptied before each
        // one to make the count and the first entry reflect that reply alone.
        AppData.banners.clear();
        assertEquals("899", call(BannerApi.getInstance(app()), AppConstants.BANNER_URL));
        assertEquals(3, AppData.banners.size());
        AppData.banners.clear();
        assertEquals("899", call(BannerListRequest.getInstance(app()), AppConstants.URL_BANNERS));
        assertTrue(AppData.banners.get(0).getBannerurl().endsWith("/images/banner1.png"));
    }

    @Test
    public void targetsAndLastTenAreStored() {
        AppApiClient session = login("tok-retailer");
        // With the target URL and no parameters, one reply carries both the sale target and ten
        // last transactions.
        assertEquals("LAST", call(TargetApi.getInstance(app()), AppConstants.TARGET_URL));
        assertEquals("5000", session.getSaleTarget());
        assertEquals(10, AppData.lastTransactions.size());
        // Emptied so that the second count of 10 proves the last-ten request refilled the list
        // itself.
        AppData.lastTransactions.clear();
        assertEquals("LAST", call(TargetApi.getInstance(app()), AppConstants.LAST_TEN_URL,
                AppConstants.USER_ID_PARAM, session.getUserId(), AppConstants.ACTION_PARAM, AppConstants.ACTION_LAST_TEN));
        assertEquals(10, AppData.lastTransactions.size());
    }

    @Test
    public void historyPagesAndTheEmptyPage() {
        AppApiClient session = login("tok-retailer");
        assertEquals("HISTORY", call(HistoryApi.getInstance(app()), AppConstants.HISTORY_URL,
                AppConstants.KEY_TOTAL, "0", AppConstants.KEY_COUNT, "50", AppConstants.KEY_STATUS, "ALL"));
        assertEquals(50, AppData.historyList.size());
        // An offset of 500 gives status ELSE, and the list that held 50 entries is then empty. So
        // an empty page clears earlier results rather than keeping them.
        assertEquals("ELSE", call(HistoryApi.getInstance(app()), AppConstants.HISTORY_URL,
                AppConstants.KEY_TOTAL, "500", AppConstants.KEY_COUNT, "50", AppConstants.KEY_STATUS, "ALL"));
        assertTrue(AppData.historyList.isEmpty());
    }

    @Test
    public void complaintIsTakenOnceThenRefused() {
        login("tok-retailer");
        assertEquals("COMP", call(ComplaintApi.getInstance(app()), AppConstants.COMPLAINT_URL,
                AppConstants.KEY_TRAN_ID, "TX1049", AppConstants.KEY_REASON, "not received"));
        assertEquals("Complained", SERVER.refundState("TX1049"));
        // Once the server has marked the transaction Complained, a second complaint on it is
        // refused with ERROR.
        assertEquals("ERROR", call(ComplaintApi.getInstance(app()), AppConstants.COMPLAINT_URL,
                AppConstants.KEY_TRAN_ID, "TX1049", AppConstants.KEY_REASON, "again"));
    }

    @Test
    public void walletBalanceAndServicesWaitAsPendingDataUntilSaved() {
        AppApiClient session = login("tok-retailer");
        assertEquals("SUCCESS", call(WalletRequest.getInstance(app()), AppConstants.URL_WALLET));
        // The wallet reply is parked in pending data instead of going into the stored values.
        assertTrue(session.getPendingData().contains("dmrwallet"));
        assertEquals("SUCCESS", call(BalanceRequest.getInstance(app()), AppConstants.URL_BALANCE));
        // The balance cannot be read until saveSession applies the pending data, after which the
        // pending data is empty.
        assertEquals("", session.get("balance"));
        session.saveSession(app());
        assertEquals("1520.50", session.get("balance"));
        assertEquals("", session.getPendingData());
        // Services are blanked first, so finding tezupi after the next save proves it came from
        // this ServiceListRequest reply and not from the home data.
        session.put("services", "[]");
        assertEquals("SUCCESS", call(ServiceListRequest.getInstance(app()), AppConstants.URL_SERVICES));
        session.saveSession(app());
        assertTrue(session.hasService("tezupi"));
    }

    @Test
    public void parentNamesGoToTheLocalStore() {
        login("tok-retailer");
        assertEquals("PARENTS", call(StatusRequest.getInstance(app()), AppConstants.URL_STATUS));
        // The parent names from the status reply are stored in LocalStore under the position keys
        // "0" and "1".
        assertEquals("Deepak Rao", LocalStore.getValue("0"));
        assertEquals("Meena Iyer", LocalStore.getValue("1"));
    }

    @Test
    public void orderIsCreatedAndItsCallbackSaysUnpaid() throws Exception {
        AppApiClient session = login("tok-retailer");
        assertEquals("ORDERID", call(RequestManager.getInstance(app()), AppConstants.URL_PAYMENT,
                AppConstants.KEY_USER_ID, session.getUserId(), AppConstants.KEY_MODE, "main",
                AppConstants.KEY_AMOUNT, "100", AppConstants.KEY_PAYMENT_TYPE, AppConstants.VALUE_TYPE_UPI));
        // reply[1] still holds the message of the payment call above, which is the order as JSON.
        JSONObject order = new JSONObject(reply[1]);
        String url = session.buildUrl(order.getString("callback"));
        assertEquals(AppConstants.BASE_URL + "/api/upi/status", url);
        assertEquals("http://other/x", session.buildUrl("http://other/x"));
        // Posting the order id straight to its callback reports PENDING, since nothing was paid
        // for the order.
        String body = ApiClient.getInstance().post(url, new JSONObject().put("orderId", order.getString("orderid"))
                .toString()).execute().body().string();
        assertEquals("PENDING", new JSONObject(body).getString("statuscode"));
    }

    @Test
    public void locationAndTokenReachTheServer() {
        AppApiClient session = login("tok-retailer");
        // Neither call takes a callback, so the test polls the server until both values have
        // arrived.
        session.sendLocation("12.5,77.25");
        session.updateToken("push-token-1");
        waitFor(() -> "push-token-1".equals(SERVER.pushToken(session.getUserId()))
                && "12.5,77.25".equals(SERVER.lastLocation(session.getUserId())));
    }

    @Test
    public void logoutEndsTheSessionAndAnEndedSessionGetsLoginOtp() {
        AppApiClient session = login("tok-retailer");
        // A fresh server session replaces the login token in the store. The logout below therefore
        // ends only that session, and tok-retailer stays active for other tests.
        String token = SERVER.newSession(session.getUserId());
        session.put("session", token);
        assertEquals("LOGOUT", call(LogoutApi.getInstance(app()), AppConstants.LOGOUT_URL));
        assertFalse(SERVER.sessionActive(token));
        assertTrue(SERVER.sessionActive("tok-retailer"));
        // Once the stored session has ended, any further request, here a banner one, comes back as
        // LOGINOTP.
        assertEquals("LOGINOTP", call(BannerApi.getInstance(app()), AppConstants.BANNER_URL));
    }

    @Test
    public void failuresAreReportedAsError() throws IOException {
        login("tok-retailer");
        // A refused connection, a path under /images on the stub server and a string that is not a
        // URL each come back as ERROR rather than throwing.
        assertEquals("ERROR", call(HistoryApi.getInstance(app()), "http://127.0.0.1:1/api/history"));
        assertEquals("ERROR", call(HistoryApi.getInstance(app()), AppConstants.BASE_URL + "/images/a.png"));
        assertEquals("ERROR", call(HistoryApi.getInstance(app()), "not a url"));
    }
}
