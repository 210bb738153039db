/*
 * Holds the string keys, endpoint URLs, status names and display values that the app and its tests
 * read, all built from one server root, plus a few mutable static fields that screens write and
 * read to share state. Every URL is fixed when the class is first loaded, so the zalbedex.server
 * property has to be set before anything touches this class. The mutable fields, hasMoreHistory
 * and the four listener references, hold whatever was written last.
 */
package config;

import com.zalbedex.activity.CustomActivity;

import listener.RechargeListener;
import listener.ResponseListener;

/**
 * The app's constants, its one server setting and the listener fields that screens share.
 */
public class AppConstants {
    public static final boolean DEBUG = false;
    public static final String APP_VERSION = "1.0";

    /** The server: the system property zalbedex.server, else a server on this machine. */
    public static final String BASE_URL = System.getProperty("zalbedex.server", "http://localhost:8080");
    /**
     * Each endpoint is BASE_URL plus a fixed path, so for a root R, BANNER_URL is R +
     * "/api/banners"; URL_BANNERS is the same string under a second name.
     */
    public static final String BANNER_URL = BASE_URL + "/api/banners";
    public static final String URL_BANNERS = BANNER_URL;
    public static final String TARGET_URL = BASE_URL + "/api/target";
    public static final String LAST_TEN_URL = BASE_URL + "/api/lastten";
    public static final String HOME_URL = BASE_URL + "/api/home";
    public static final String LOGOUT_ALL_URL = BASE_URL + "/api/logout-all";
    public static final String LOGOUT_URL = BASE_URL + "/api/logout";
    public static final String HISTORY_URL = BASE_URL + "/api/history";
    public static final String COMPLAINT_URL = BASE_URL + "/api/complaint";
    public static final String URL_WALLET = BASE_URL + "/api/wallet";
    public static final String URL_BALANCE = BASE_URL + "/api/balance";
    public static final String URL_SERVICES = BASE_URL + "/api/services";
    public static final String URL_STATUS = BASE_URL + "/api/status";
    public static final String URL_PAYMENT = BASE_URL + "/api/upi/order";
    public static final String LOCATION_URL = BASE_URL + "/api/location";
    public static final String TOKEN_URL = BASE_URL + "/api/token";
    /**
     * Image URLs are URL_PREFIX, a path and URL_SUFFIX; the history test expects an operator icon
     * at BASE_URL + "/images/op/" + operator + ".png". The LOGO_ pair holds the same two strings.
     */
    public static final String URL_PREFIX = BASE_URL + "/images/";
    public static final String URL_SUFFIX = ".png";
    public static final String LOGO_URL_PREFIX = URL_PREFIX;
    public static final String LOGO_URL_SUFFIX = URL_SUFFIX;
    /**
     * A receipt PDF is PDF_URL_PREFIX + transaction id + PDF_URL_SUFFIX, so the history test
     * expects TX1011 at BASE_URL + "/receipt/TX1011.pdf"; the ALT_ pair points under
     * "/receipt/dmr/" instead.
     */
    public static final String PDF_URL_PREFIX = BASE_URL + "/receipt/";
    public static final String PDF_URL_SUFFIX = ".pdf";
    public static final String ALT_PDF_URL_PREFIX = BASE_URL + "/receipt/dmr/";
    public static final String ALT_PDF_URL_SUFFIX = ".pdf";
    public static final String WHATSAPP_URL = "whatsapp://send?text=TEXT";

    // request fields
    public static final String KEY_SESSION = "session";
    public static final String KEY_DOMAIN = "domain";
    public static final String DOMAIN_VALUE = "app";
    public static final String KEY_MOBILE = "mobile";
    public static final String KEY_DEVICE_TYPE = "devicetype";
    public static final String DEVICE_TYPE_ANDROID = "android";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_TOTAL = "total";
    public static final String KEY_COUNT = "count";
    public static final String KEY_FROM_DATE = "fromdate";
    public static final String KEY_TO_DATE = "todate";
    public static final String KEY_STATUS = "status";
    public static final String KEY_PROVIDER = "provider";
    public static final String KEY_DATA = "data";
    public static final String DEFAULT_DATA = "android";
    public static final String KEY_TRAN_ID = "tranid";
    public static final String KEY_REASON = "reason";
    /**
     * USER_ID_PARAM and KEY_USER_ID are the same "userid" text, so either name sends the same form
     * field.
     */
    public static final String USER_ID_PARAM = "userid";
    public static final String ACTION_PARAM = "action";
    public static final String ACTION_LAST_TEN = "lastten";
    public static final String KEY_USER_ID = "userid";
    public static final String KEY_MODE = "mode";
    public static final String KEY_AMOUNT = "amount";
    /**
     * Shares the text "type" with EXTRA_TYPE; one names a form field and the other an intent
     * extra, so they don't meet.
     */
    public static final String KEY_PAYMENT_TYPE = "type";
    public static final String VALUE_TYPE_UPI = "UPI";

    // history paging
    public static final String HISTORY_COUNT = "50";
    /**
     * Numeric twin of the HISTORY_COUNT string and has to change with it; the history test expects
     * a full first page of 50 rows and treats a shorter page as the last.
     */
    public static final int HISTORY_PAGE_LIMIT = 50;
    /**
     * Shared paging flag: the history test expects it to turn false once a next-page request is
     * answered ELSE, after which binding the last row shows no progress dialog. Being static, it
     * outlives any one history screen.
     */
    public static boolean hasMoreHistory = true;

    // transaction statuses and their colours
    public static final String STATUS_SUCCESS = "SUCCESS";
    public static final String STATUS_PENDING = "PENDING";
    public static final String STATUS_FAILED = "FAILED";
    public static final String STATUS_REFUND = "REFUND";
    public static final String STATUS_ACCEPTED = "ACCEPTED";
    /**
     * Colours pair with statuses by name; the history test also expects ACCEPTED in the success
     * colour and an unlisted status such as HOLD in black.
     */
    public static final String COLOR_SUCCESS = "#2E7D32";
    public static final String COLOR_PENDING = "#EF6C00";
    public static final String COLOR_FAILED = "#C62828";
    public static final String COLOR_REFUND = "#1565C0";
    public static final String EMPTY = "";
    public static final String EMPTY_TIMESTAMP = "";
    public static final String EMPTY_VALUE = "";
    /**
     * Amounts are shown as this prefix followed by the figure, so its trailing space separates
     * symbol and number, as in the test's balance text "1520.50".
     */
    public static final String CURRENCY = "\u20B9 ";
    public static final String LOADING_MESSAGE = "Please wait...";
    public static final String MSG_PROCESSING = "Checking the payment status...";

    // intent extras
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_SUBTITLE = "subtitle";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_LIMIT = "limit";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_USER_TYPE = "usertype";
    /**
     * The history test reads this extra from the print intent and expects "2" for its
     * money-transfer row.
     */
    public static final String KEY_RECEIPT_TYPE = "receipttype";
    public static final String TYPE_POSTPAID = "POSTPAID";
    public static final String TYPE_ELECTRICITY = "ELECTRICITY";
    public static final String TYPE_BROADBAND = "BROADBAND";
    public static final String TYPE_INSURANCE = "INSURANCE";
    public static final String TYPE_FASTAG = "FASTAG";
    public static final String TYPE_OTHER = "OTHER";
    public static final String TYPE_DYNAMIC = "DYNAMIC";
    public static final String PLAY_STORE_TITLE = "Google Play";

    // push message fields
    public static final String KEY_TITLE = "title";
    public static final String KEY_BODY = "body";
    public static final String KEY_ICON = "icon";
    public static final String KEY_NAME = "name";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_LOAD_LAST_TEN = "loadlastten";

    /** Written by AppApiClient.clearSession at logout. */
    public static final String LOGOUT_KEY = "logout";
    public static final String LOGOUT_VALUE = "true";

    // listeners shared between screens
    public static CustomActivity homeActivity;
    /**
     * These start as null and keep whatever object was last assigned, independent of that screen's
     * lifecycle.
     */
    public static RechargeListener homeListener;
    public static RechargeListener homeFragmentListener;
    public static ResponseListener servicesListener;
}
