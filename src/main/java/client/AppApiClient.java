/*
 * Keeps the signed-in account as string values in one private SharedPreferences file. Typed
 * readers sit over that file, alongside helpers that build URLs and receipt text, report values to
 * the server and style windows. Server replies enter through store, which writes every field of an
 * object in one edit, while put writes a single key. Pending data waits under "pending" until
 * saveSession merges it, and clearSession wipes the file. Every instance opens the same file by
 * name, so values written through one instance are seen by all.
 */
package client;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zalbedex.R;
import com.zalbedex.model.Settings;
import com.zalbedex.model.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import config.AppConstants;
import listener.ResponseListener;
import network.ServerRequest;

/**
 * The signed-in account, kept in SharedPreferences as the strings the server sent. A value never
 * stored reads as "".
 */
public class AppApiClient {
    public static final String PREFS = "app_session";
    private final Context context;
    private final SharedPreferences preferences;

    public AppApiClient(Context context) {
        // The application context is kept rather than the caller's, so an instance held beyond an
        // Activity does not keep that Activity alive.
        this.context = context.getApplicationContext();
        preferences = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String get(String key) {
        return preferences.getString(key, "");
    }

    public void put(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after put already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    /** Stores every field of a server object; arrays and objects as their JSON text. */
    public void store(JSONObject data) {
        SharedPreferences.Editor editor = preferences.edit();
        // Each value becomes text through String.valueOf. For example {"balance":12.5,"upi":true}
        // stores "12.5" and "true", nested objects and arrays store their JSON text, and a JSON
        // null stores "null" instead of removing the key.
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            editor.putString(key, String.valueOf(data.opt(key)));
        }
        editor.apply();
    }

    /**
     * getSessionToken, getSessionId and getToken all read the same "session" key.
     */
    public String getSessionToken() {
        return get("session");
    }

    public String getSessionId() {
        return get("session");
    }

    public String getToken() {
        return get("session");
    }

    public String getFirstName() {
        return get("firstname");
    }

    public String getLastName() {
        return get("lastname");
    }

    /** A pushed name is split at its first space into first and last name. */
    public void setName(String name) {
        // Only the first space splits the name: "A B C" gives firstname "A" and lastname "B C". A
        // name without a space gives an empty lastname.
        int space = name.indexOf(' ');
        put("firstname", space < 0 ? name : name.substring(0, space));
        put("lastname", space < 0 ? "" : name.substring(space + 1));
    }

    public String getMobileNumber() {
        return get("mobile");
    }

    public String getUserId() {
        return get("userid");
    }

    public String getUserName() {
        return get("username");
    }

    public String getUserType() {
        return get("usertype");
    }

    public String getUserKey() {
        return get("userkey");
    }

    public String getLogoPath() {
        return get("logopath");
    }

    public String getMarqueeText() {
        return get("marquee");
    }

    public void setMessage(String message) {
        put("marquee", message);
    }

    public String getBalance() {
        return get("balance");
    }

    public String getSaleTarget() {
        return get("saletarget");
    }

    public String getRemainingTarget() {
        return get("remainingtarget");
    }

    public String getOfferTitle() {
        return get("offertitle");
    }

    public String getOfferContent() {
        return get("offercontent");
    }

    public String getShowOffers() {
        return get("showoffers");
    }

    public String getFirstLaunch() {
        return get("firstlaunch");
    }

    public String getDmrStatus() {
        return get("dmrstatus");
    }

    public String getProfileComplete() {
        return get("profilecomplete");
    }

    public String getProfileVerified() {
        return get("profileverified");
    }

    /**
     * These flags return the stored string, not a boolean, so callers compare the text themselves;
     * an absent flag reads as "".
     */
    public String isUpiEnabled() {
        return get("upi");
    }

    public String isPrepaidEnabled() {
        return get("prepaid");
    }

    public String isDthEnabled() {
        return get("dth");
    }

    public String isPostpaidEnabled() {
        return get("postpaid");
    }

    public String isElectricityEnabled() {
        return get("electricity");
    }

    public String isInsuranceEnabled() {
        return get("insurance");
    }

    public String isFastagEnabled() {
        return get("fastag");
    }

    public String isLoanEnabled() {
        return get("loan");
    }

    public String isBroadbandEnabled() {
        return get("broadband");
    }

    public String getCreditEnabled() {
        return get("credit");
    }

    public String getDebitEnabled() {
        return get("debit");
    }

    public String getMDealerListEnabled() {
        return get("mdealerlist");
    }

    public String getDealerListEnabled() {
        return get("dealerlist");
    }

    public String getVendorListEnabled() {
        return get("vendorlist");
    }

    public String getUserPaymentRequestEnabled() {
        return get("userpaymentrequest");
    }

    public String getForgotPinEnabled() {
        return get("forgotpin");
    }

    public String getKycEnabled() {
        return get("kyc");
    }

    public String getDmrEnabled() {
        return get("dmr");
    }

    public String getPaymentRequestEnabled() {
        return get("paymentrequest");
    }

    /** True when the account's service list holds the given service name. */
    public boolean hasService(String name) {
        try {
            // An empty or malformed value makes the JSONArray constructor throw, and the catch
            // turns that into false. Entries are compared through optString, so a number entry
            // matches only its text form.
            JSONArray services = new JSONArray(get("services"));
            for (int i = 0; i < services.length(); i++) {
                if (name.equals(services.optString(i))) {
                    return true;
                }
            }
        } catch (Exception e) {
            // no service list stored
        }
        return false;
    }

    public Settings getSettings() {
        return new Settings(object("settings"));
    }

    public UserInfo getUserInfo() {
        return new UserInfo(object("userinfo"));
    }

    /**
     * Returns an empty object when the key is absent or its text is not a JSON object. getSettings
     * and getUserInfo therefore never get null, and their flags then read false.
     */
    private JSONObject object(String key) {
        try {
            return new JSONObject(get(key));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** Data that a reply brought and saveSession has not applied yet. */
    public String getPendingData() {
        return get("pending");
    }

    public void setPendingData(String data) {
        put("pending", data);
    }

    /** Stores the fields of pending data (a JSON object) in the session. */
    public void handlePendingData(String data) {
        try {
            // store is reused, so pending fields overwrite session keys of the same name.
            store(new JSONObject(data));
        } catch (Exception e) {
            // not an object: nothing to apply
        }
    }

    /** Applies the pending data to the session and clears it. */
    public void saveSession(Context context) {
        // Pending data is applied only when non-empty, but "pending" is reset to "" either way, so
        // a second call does nothing.
        if (!getPendingData().isEmpty()) {
            handlePendingData(getPendingData());
        }
        put("pending", "");
    }

    /** Ends the session: every stored value goes, then key = value and firstlaunch are written. */
    public void clearSession(String key, String value, String firstLaunch) {
        // Android runs clear before the puts of the same editor whatever their call order, so the
        // two written values survive the wipe.
        preferences.edit().clear().putString(key, value).putString("firstlaunch", firstLaunch).apply();
    }

    /** A relative server path is made absolute on the server setting. */
    public String buildUrl(String url) {
        // With BASE_URL written as B, "api/x" and "/api/x" both become B + "/api/x", while a full
        // http or https URL is returned unchanged.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return AppConstants.BASE_URL + (url.startsWith("/") ? "" : "/") + url;
    }

    /** The receipt text of one transaction. */
    public String buildReceipt(String providerType, String mn, String amt, String opname, String logoUrl,
                               String status, String tranId, String opTranId, String summary, String date) {
        // The receipt starts with the account's full name, then the provider type followed by "
        // receipt". Next comes the number, labelled "Account" only when providerType is exactly
        // "Banking". Operator, amount prefixed by AppConstants.CURRENCY, status, both ids and date
        // follow. The summary comes last, with no newline after it.
        return getFirstName() + " " + getLastName() + "\n"
                + providerType + " receipt\n"
                + ("Banking".equals(providerType) ? "Account : " : "Number : ") + mn + "\n"
                + "Operator : " + opname + "\n"
                + "Amount : " + AppConstants.CURRENCY + amt + "\n"
                + "Status : " + status + "\n"
                + "Transaction ID : " + tranId + "\n"
                + "Operator ID : " + opTranId + "\n"
                + "Date : " + date + "\n"
                + summary;
    }

    /** Reports the device's location ("latitude,longitude") to the server. */
    public void sendLocation(String location) {
        report(AppConstants.LOCATION_URL, "location", location);
    }

    /** Reports a new push token to the server. */
    public void updateToken(String token) {
        // The token is saved locally before it is sent, so it stays stored even if the report
        // request fails.
        put("pushtoken", token);
        report(AppConstants.TOKEN_URL, "token", token);
    }

    /**
     * Sends one key/value pair through the shared ServerRequest instance with a listener that
     * ignores the reply, so neither caller learns whether the server accepted it.
     */
    private void report(String url, String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        ServerRequest.getInstance(context).request(new ResponseListener() {
            @Override
            public void onResponse(String status, String message) {
            }
        }, url, params);
    }

    /** Colours the status bar in the app's colour and gives the window a white background. */
    public void setupWindow(Window window, View decorView) {
        // setStatusBarColor takes effect only while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set,
        // hence the flag comes first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(context.getColor(R.color.colorPrimaryDark));
        decorView.setBackgroundColor(Color.WHITE);
    }

    /** Colours the navigation bar in the app's colour, or black. */
    public void applyTheme(Activity activity, boolean colored) {
        activity.getWindow().setNavigationBarColor(colored ? context.getColor(R.color.colorPrimaryDark) : Color.BLACK);
    }
}
