/*
 * Collects a top-up amount, asks the server for a payment order and sends the user to a UPI
 * payment route, then reports the order back to a callback URL. A click on a payment button
 * validates the amount, stores the chosen route in paymentType and calls startPayment, which posts
 * the user id, mode, amount and UPI type through RequestManager with this activity as listener.
 * onResponse parses the order reply into the orderId, deeplink, callbackUrl and intentPermit
 * fields, then opens a Custom Tab, an app chooser or an image share. When a started activity
 * returns, onActivityResult posts orderId to callbackUrl and shows the returned status in a
 * dialog.
 */
package com.zalbedex.usingupi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zalbedex.R;

import config.AppConstants;
import config.LocalStore;
import config.NetworkUtils;
import listener.ResponseListener;
import network.ApiClient;
import requestmanager.RequestManager;
import client.AppApiClient;

/**
 * Acts both as the click handler for its buttons and as the ResponseListener for RequestManager.
 * Values set by one request flow (paymentType, orderId, callbackUrl) are read by later callbacks,
 * and a new reply overwrites them.
 */
public class UsingTazUPIActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {
    private static final String TAG = UsingTazUPIActivity.class.getSimpleName();
    private EditText amountInput;
    private TextView errorText;
    private Toolbar toolbar;
    private AppApiClient preferences;
    private LocalStore localStore;
    /**
     * Shared by showProgress and hideProgress. onCreate makes it non-cancelable, so only
     * hideProgress closes it.
     */
    private ProgressDialog progressDialog;
    private Context context;
    private LinearLayout dmrView;
    private Button mainButton, dmrButton;
    /**
     * selectedMode is sent as the mode parameter and toggled between "main" and "dmr". orderId,
     * deeplink and callbackUrl keep "0" until an ORDERID reply sets them. intentPermit's text
     * becomes the warning body whenever it is not "Allowd".
     */
    private String selectedMode = "main", orderId="0", deeplink="0", callbackUrl="0", intentPermit = "Please Update Plan!";
    /**
     * Set to this activity in onCreate and passed to RequestManager, so replies land in
     * onResponse.
     */
    private ResponseListener responseListener;

    /**
     * Set by onClick before each request and read in onResponse. It keeps its last value between
     * requests.
     */
    private String paymentType = "";

    static {
        // Allow vector drawables from resources on older platforms
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens. requestFocusWithKeyboard switches this
        // to visible when the amount is missing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_tazupi);
        // This AppApiClient is built on the activity and handles only the window setup. The one
        // stored in preferences uses the application context.
        AppApiClient appPrefs = new AppApiClient(this);
        appPrefs.setupWindow(getWindow(), getWindow().getDecorView());


        context = this;
        responseListener = this;
        preferences = new AppApiClient(getApplicationContext());
        localStore = new LocalStore(getApplicationContext());
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.addwallet));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        // The toolbar's back arrow behaves like the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                UsingTazUPIActivity.this.onBackPressed();
            }
        });

        amountInput = (EditText) findViewById(R.id.input_amount);
        errorText = (TextView) findViewById(R.id.errorinputAmount);


        dmrView = findViewById(R.id.dmr_view);
        mainButton = findViewById(R.id.main);
        dmrButton = findViewById(R.id.dmr);

        // Starts with main mode highlighted, matching the initial selectedMode of "main". onClick
        // swaps these colours and drawables when the mode changes.
        mainButton.setTextColor(Color.WHITE);
        mainButton.setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));
        dmrButton.setTextColor(Color.BLACK);
        dmrButton.setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));

        // Only the exact string "true" shows dmrView. Any other value hides it.
        if(preferences.getDmrStatus().equals("true")){
            dmrView.setVisibility(View.VISIBLE);
        }else{
            dmrView.setVisibility(View.GONE);
        }

        // Five views share onClick. qrshow, paytm and gpay start a payment, while main and dmr
        // only change the mode.
        findViewById(R.id.main).setOnClickListener(this);
        findViewById(R.id.dmr).setOnClickListener(this);

        findViewById(R.id.qrshow).setOnClickListener(this);
        findViewById(R.id.paytm).setOnClickListener(this);

        findViewById(R.id.gpay).setOnClickListener(this);

    }

    @Override
    public void onDestroy() {
        // A request still pending would leave the progress dialog's window behind.
        hideProgress();
        super.onDestroy();
    }


    /**
     * Returns false, shows the error and opens the keyboard when the trimmed amount is empty, for
     * example "  ". Any non-empty text such as "0" passes, since only emptiness is checked. An
     * exception is logged to Crashlytics and also returns false, so the click does nothing.
     */
    private boolean validateAmount() {
        try {
            if (amountInput.getText().toString().trim().isEmpty()) {
                errorText.setText(getString(R.string.err_msg_rbl_amt));
                errorText.setVisibility(View.VISIBLE);
                requestFocusWithKeyboard(amountInput);
                return false;
            } else {
                errorText.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.fillInStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

        return true;
    }

    /**
     * Guarded by isShowing, so calling it with no dialog open, as onResponse and onDestroy may,
     * does nothing.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Only when focus is granted does the window switch from the always-hidden keyboard set in
     * onCreate to always visible.
     */
    private void requestFocusWithKeyboard(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    /**
     * Sends the order request for the given mode and trimmed amount. The payment type parameter is
     * always the UPI constant, so the user's chosen route travels only in the paymentType field.
     */
    private void startPayment(String mode, String amount) {
        try {
            // When offline, no request is sent and no progress dialog is shown. onResponse hides the
            // dialog when a response comes.
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));

                showProgress();

                HashMap<String, String> map = new HashMap<>();
                map.put(AppConstants.KEY_USER_ID, preferences.getUserId());
                map.put(AppConstants.KEY_MODE, mode);
                map.put(AppConstants.KEY_AMOUNT, amount);
                map.put(AppConstants.KEY_PAYMENT_TYPE, AppConstants.VALUE_TYPE_UPI);

                // The activity is the listener, so the reply arrives in onResponse.
                RequestManager.getInstance(context).request(responseListener, AppConstants.URL_PAYMENT, map);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.fillInStackTrace();
        }
    }

    /**
     * Guarded so a second request while the dialog is up does not show it twice.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) progressDialog.show();
    }



    /**
     * Callback from RequestManager with a type tag and a raw body. An "ORDERID" reply is parsed
     * and routed by paymentType, and "SUCCESS" is silent. Any other type shows a warning with the
     * type as title and the message as body, for example type "FAILED" with message "Low balance".
     */
    @Override
    public void onResponse(String type, String message) {
        try {
            // Closed first so every outcome, including a thrown exception, leaves no spinner.
            hideProgress();

            if (type.equals("ORDERID")) {
                // The bodies "null", "" and "[]" mean no order was created. Only a toast is shown
                // and no route is opened.
                if (message.equals("null") || message.equals("") || message.equals("[]")) {
                    Toast.makeText(context, R.string.something_try, Toast.LENGTH_LONG).show();
                } else {
                    JSONObject responseObject = new JSONObject(message);
                    orderId = responseObject.has("orderid") ? responseObject.getString("orderid") : "";
                    deeplink = responseObject.has("deeplink") ? responseObject.getString("deeplink") : "upi://pay";
                    callbackUrl = responseObject.has("callback") ? responseObject.getString("callback") : "";
                    String intentUpi = "";
                    String paytmIntent = "";
                    String phonepeIntent = "";
                    String bhimIntent = "";
                    String amazonIntent = "";
                    // Without a data key all app links stay empty and intentPermit keeps its
                    // previous or initial text. The app routes below then fall through to the
                    // warning or the toast.
                    if(responseObject.has("data")) {
                        // A data value of the string "null" shows a toast, yet routing still runs
                        // with empty links.
                        if (!responseObject.getString("data").equals("null")) {
                            // data is read with getString and parsed again, which handles both a
                            // nested object and a JSON string.
                            JSONObject dataObj = new JSONObject(responseObject.getString("data"));

                            intentPermit = dataObj.has("intPermit") ? dataObj.getString("intPermit") : "";
                            paytmIntent = dataObj.has("paytm_link") ? dataObj.getString("paytm_link") : "";
                            phonepeIntent = dataObj.has("phonepe_link") ? dataObj.getString("phonepe_link") : "";
                            bhimIntent = dataObj.has("bhim_link") ? dataObj.getString("bhim_link") : "";
                            amazonIntent = dataObj.has("amazonpay_link") ? dataObj.getString("amazonpay_link") : "";
                            // qr_image is treated as a Base64 image by shareQrImage on the GPAY
                            // route.
                            intentUpi = dataObj.has("qr_image") ? dataObj.getString("qr_image") : "";
                        } else {
                            Toast.makeText(context, "Upi Intent = null", Toast.LENGTH_LONG).show();
                        }
                    }

                    // Routes by paymentType. QR needs only a non-empty deeplink, while each app
                    // route needs its link and intentPermit equal to "Allowd". Example:
                    // paymentType "PAYTM" with intPermit "Allowd" and an empty paytm_link falls
                    // past every branch to the final toast. The same reply with intPermit "Plan
                    // expired" shows that text in a warning.
                    if (paymentType.equals("QR") && !deeplink.isEmpty()) {
                        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                        builder.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary));

                        builder.build().intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        builder.build().intent.setPackage("com.android.chrome");


                        // Opens the deeplink in a Custom Tab. Every route then starts an activity
                        // for result with code 4400, and onActivityResult does not check the code.
                        builder.build().launchUrl(context, Uri.parse(deeplink));

                        ((Activity) context).startActivityForResult(builder.build().intent, 4400, null);
                    }
                    else  if (paymentType.equals("PAYTM") && !paytmIntent.isEmpty() && intentPermit.equals("Allowd")) {
                        // Wraps a VIEW intent for the app link in a chooser, so the user picks
                        // which installed app handles it. Its return reaches onActivityResult.
                        Intent browserIntent = new Intent();
                        browserIntent.setAction(Intent.ACTION_VIEW);
                        browserIntent.setData(Uri.parse(paytmIntent));
                        startActivityForResult(Intent.createChooser(browserIntent, "Pay with Paytm"), 4400, null);
                    }
                    else  if (paymentType.equals("GPAY") && !intentUpi.isEmpty() && intentPermit.equals("Allowd")) {

                        // Writes the Base64 QR image to the cache and shares it to one payment
                        // app; see shareQrImage.
                        shareQrImage(intentUpi);
                    }
                    else  if (paymentType.equals("PHONEPE") && !phonepeIntent.isEmpty() && intentPermit.equals("Allowd")) {
                        Intent browserIntent = new Intent();
                        browserIntent.setAction(Intent.ACTION_VIEW);
                        browserIntent.setData(Uri.parse(phonepeIntent));
                        startActivityForResult(Intent.createChooser(browserIntent, "Pay with PhonePe"), 4400, null);
                    }
                    else  if (paymentType.equals("BHIM") && !bhimIntent.isEmpty() && intentPermit.equals("Allowd")) {
                        Intent browserIntent = new Intent();
                        browserIntent.setAction(Intent.ACTION_VIEW);
                        browserIntent.setData(Uri.parse(bhimIntent));
                        startActivityForResult(Intent.createChooser(browserIntent, "Pay with Bhim"), 4400, null);
                    }
                    else  if (paymentType.equals("AMAZON") && !amazonIntent.isEmpty() && intentPermit.equals("Allowd")) {
                        Intent browserIntent = new Intent();
                        browserIntent.setAction(Intent.ACTION_VIEW);
                        browserIntent.setData(Uri.parse(amazonIntent));
                        startActivityForResult(Intent.createChooser(browserIntent, "Pay with Amazon Pay"), 4400, null);
                    }
                    else if (!intentPermit.equals("Allowd")) {
                        // Any route whose checks failed lands here when intentPermit is not
                        // "Allowd". The server's text, or the initial "Please Update Plan!",
                        // becomes the warning body.
                        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(intentPermit).show();
                    }
                    else {
                        // Here intentPermit is "Allowd", but the chosen route had no link or QR
                        // had an empty deeplink.
                        Toast.makeText(context, R.string.something_try, Toast.LENGTH_LONG).show();
                    }


                }
            } else {
                if (!type.equals("SUCCESS")) {
                    new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(type).setContentText(message).show();
                }
            }
            // The amount is cleared after each handled reply, but it stays when an exception jumps
            // to the catch.
            amountInput.setText("");
        } catch (Exception e) {
            // Any failure here, such as malformed JSON in the reply, ends in a generic toast and a
            // Crashlytics record.
            Toast.makeText(context, R.string.something_try, Toast.LENGTH_LONG).show();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.fillInStackTrace();
        }

    }

    /**
     * Decodes a Base64 PNG, saves it in the cache dir and sends it with ACTION_SEND to one fixed
     * package. That app is granted read access to the file's content URI.
     */
    public void shareQrImage(String imgAsBase64Str){
        try {
            // Strip a data-URI prefix such as "data:image/png;base64,"
            if(imgAsBase64Str.contains(",")){
                // When a comma is present, only the second comma-separated piece is kept:
                // "abc,XYZ" becomes "XYZ".
                imgAsBase64Str = imgAsBase64Str.split(",")[1];
            }
            byte[] bytes;
            // java.util.Base64 exists only from API 26 (O), so older devices use
            // android.util.Base64.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                bytes = Base64.getDecoder().decode(imgAsBase64Str);
            } else {
                bytes = android.util.Base64.decode(imgAsBase64Str, android.util.Base64.DEFAULT);
            }

            // The name comes from orderId, so order "A1" writes A1shared_image.png, and a repeat
            // for the same order overwrites it. try-with-resources closes the stream even if the
            // write fails.
            File file = new File(getCacheDir(), orderId+"shared_image.png");
            try (FileOutputStream fOut = new FileOutputStream(file)) {
                fOut.write(bytes);
            }

            // FileProvider needs an authority that matches a declared provider, and it throws
            // IllegalArgumentException on a mismatch. This catch does not handle that, so it
            // reaches onResponse's catch.
            Uri bmpUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("image/png");
            shareIntent.setPackage("com.google.android.apps.nbu.paisa.user");
            shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Request code 4400 ties the share to the same callback report in onActivityResult.
            startActivityForResult(shareIntent, 4400, null);

        } catch (IOException e) {
            // Only IOException from the file write is caught here. A malformed Base64 string
            // throws IllegalArgumentException, which propagates to onResponse.
            e.fillInStackTrace();
        }
    }



    /**
     * getPackageInfo throws NameNotFoundException for an unknown package, which becomes false. Any
     * other exception propagates to the caller.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The annotation permits switching on resource ids, which lint does not treat as constants.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                // main and dmr only swap selectedMode and the highlight. The next payment sends
                // the selected mode.
                case R.id.main:
                    try {
                        selectedMode = "main";
                        mainButton.setTextColor(Color.WHITE);
                        findViewById(R.id.main).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));
                        dmrButton.setTextColor(Color.BLACK);
                        findViewById(R.id.dmr).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));
                    } catch (Exception e) {
                        e.fillInStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.dmr:
                    try {
                        selectedMode = "dmr";
                        mainButton.setTextColor(Color.BLACK);
                        findViewById(R.id.main).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_edittext_icon));
                        dmrButton.setTextColor(Color.WHITE);
                        findViewById(R.id.dmr).setBackground(ContextCompat.getDrawable(context, R.drawable.abc_android_selector_iconcolor));
                    } catch (Exception e) {
                        e.fillInStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

                // The QR route has no installed-app check, unlike paytm and gpay.
                case R.id.qrshow:
                    if(validateAmount()){
                        paymentType = "QR";
                        startPayment(selectedMode, amountInput.getText().toString().trim());
                    }
                    break;

                case R.id.paytm:
                    // The app must be installed before the amount is validated. Otherwise a
                    // warning appears and the amount is not checked.
                    if (isAppInstalled(context, "net.one97.paytm")) {
                        if(validateAmount()){
                            // paymentType must be set before startPayment, because onResponse uses
                            // it to pick the payment route.
                            paymentType = "PAYTM";
                            startPayment(selectedMode, amountInput.getText().toString().trim());
                        }
                    } else {
                        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText("Application").setContentText("Application not installed. Please Install Application.").show();
                    }
                    break;

                case R.id.gpay:
                    if (isAppInstalled(context, "com.google.android.apps.nbu.paisa.user")) {
                        if (validateAmount()) {
                            paymentType = "GPAY";
                            startPayment(selectedMode, amountInput.getText().toString().trim());
                        }
                    } else {
                        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText("Application").setContentText("Application not installed. Please Install Application.").show();
                    }
                    break;

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.fillInStackTrace();
        }
    }



    /**
     * Runs for any request code and result, including a cancelled payment. When online and not
     * finishing, it posts orderId to the callback URL and shows the returned status. When offline,
     * nothing is shown or sent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {

                Toast.makeText(context, AppConstants.MSG_PROCESSING, Toast.LENGTH_LONG).show();
                // Skipped while the activity is closing, so no report starts for a screen that
                // cannot show its result.
                if (!isFinishing()) {

                    // Report the order id to the callback url and show the resulting status
                    Thread t = new Thread(new Runnable() {
                        public void run() {
                            JSONObject mapData = new JSONObject();
                            try {
                                mapData.put("orderId", orderId);
                            } catch (JSONException e) {
                                e.fillInStackTrace();
                            }
                            if (AppConstants.DEBUG) {
                                // The full URL and body are logged only when DEBUG is set.
                                Log.e("map : ", preferences.buildUrl(callbackUrl) + mapData.toString());
                            }
                            ApiClient apiClient = ApiClient.getInstance();
                            // buildUrl turns callbackUrl into the request URL. enqueue runs the
                            // call on OkHttp's own threads, apart from thread t.
                            apiClient.post(preferences.buildUrl(callbackUrl), mapData.toString()).enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    // OkHttp runs callbacks on a background thread, which has no
                                    // Looper, so the toast is shown from the main thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(context, "failed......", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    // The whole body is read as a string. The bodies "null", ""
                                    // and "[]" are treated as no status and show nothing.
                                    String res = response.body().string();
                                    if(AppConstants.DEBUG){
                                        Log.e("success........", "success" +res);
                                    }
                                    if (!res.equals("null") && !res.equals("") && !res.equals("[]")) {
                                        try {
                                            JSONObject responseObject = new JSONObject(res);
                                            // A missing key becomes "", which falls to the warning
                                            // dialog with an empty title or text.
                                            String statuscode = responseObject.has("statuscode") ? responseObject.getString("statuscode") : "";
                                            String status = responseObject.has("status") ? responseObject.getString("status") : "";
                                            // Checked again because the activity may have begun
                                            // finishing while the request was in flight, and a
                                            // dialog needs a live window.
                                            if(!isFinishing()) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // SUCCESS and PENDING use the success style. Every
                                                        // other code, such as FAILED, uses the warning
                                                        // style, with status as the text.
                                                        if (statuscode.equals("SUCCESS") || statuscode.equals("PENDING")) {
                                                            new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE).setTitleText(statuscode).setContentText(status).show();
                                                        } else {
                                                            new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(statuscode).setContentText(status).show();
                                                        }
                                                    }
                                                });

                                            }
                                            else {
                                                if(AppConstants.DEBUG) {
                                                    Log.e(TAG, "CLOSE");
                                                }
                                            }
                                        }
                                        catch (JSONException e) {
                                            // Malformed JSON is dropped, so the user sees only the
                                            // earlier processing toast.
                                            e.fillInStackTrace();
                                        }

                                    }
                                }
                            });
                        }
                    });
                    t.start();
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.fillInStackTrace();
        }
    }

}
