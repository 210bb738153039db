/*
 * Runs the home screen. On creation it reads the stored session to fill the name, masked number
 * and role views, then sends wallet, status, service-list and banner requests. Each request is
 * guarded by a connectivity check that shows a warning dialog instead when offline. The activity
 * passes itself as the listener for every request, and onResponse acts on two statuses: "PARENTS"
 * fills the role line, and "SUCCESS" saves the session and writes the balance onto the Balance
 * button. onRechargeResult refreshes the shown name and starts the shared scheduler once, while
 * AppConstants holds this activity in static fields from onCreate until onDestroy.
 */
package com.zalbedex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zalbedex.R;
import com.zalbedex.model.RechargeBean;
import com.zalbedex.secure.ForgotMpinActivity;

import config.AppConstants;
import config.NetworkUtils.ConnectivityChecker;
import config.LocalStore;
import app.home.HomeFragment;
import listener.RechargeListener;
import listener.ResponseListener;
import requests.BalanceRequest;
import requests.BannerListRequest;
import requests.ServiceListRequest;
import requests.StatusRequest;
import requests.WalletRequest;
import client.AppApiClient;
import scheduler.SchedulerFactory;
import scheduler.SchedulerManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements both listener interfaces so the request calls and the recharge flow can all be handed
 * this same instance.
 */
public class CustomActivity extends AppCompatActivity
    implements ResponseListener, RechargeListener {
  /**
   * Used as the Crashlytics log line written before each recorded exception.
   */
  public static final String TAG = "CustomActivity";
  public Context context;
  public CoordinatorLayout coordinatorLayout;
  /**
   * Built on the application context in onCreate. Every fetch reads the session token from it, so
   * it must be assigned before any fetch runs.
   */
  public AppApiClient sessionManager;
  public FloatingActionButton fab;
  public TextView nameText;
  public TextView numberText;
  /**
   * Set to this activity in onCreate and passed as the listener to every request below.
   */
  public ResponseListener responseListener;
  public RechargeListener rechargeListener;
  public Bundle savedState;
  public ViewPager viewPager;
  public ProgressDialog progressDialog;

  public TextView roleText;

  /**
   * Dismisses only a dialog that is showing. Called first in every onResponse.
   */
  private void dismissProgress() {
    if (progressDialog.isShowing()) progressDialog.dismiss();
  }

  /**
   * Sends the session token and domain to the status endpoint, or shows the offline warning and
   * sends nothing. Exceptions are recorded rather than thrown, so onCreate continues to the next
   * fetch.
   */
  private void fetchStatusData() {
    try {
      if (ConnectivityChecker.isConnected(context)) {
        Map<String, String> map = new HashMap<>();
        map.put(AppConstants.KEY_SESSION, sessionManager.getSessionToken());
        map.put(AppConstants.KEY_DOMAIN, AppConstants.DOMAIN_VALUE);
        StatusRequest.getInstance(context).request(responseListener, AppConstants.URL_STATUS, map);
      } else {
        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
            .setTitleText(getString(R.string.oops))
            .setContentText(getString(R.string.network_conn))
            .show();
      }
    } catch (Exception e) {
      FirebaseCrashlytics.getInstance().log(TAG);
      FirebaseCrashlytics.getInstance().recordException(e);
      e.printStackTrace();
    }
  }

  public final void showOffersDialog() {
    try {
      Dialog dialog = new Dialog(context);
      // Must run before setContentView, because Android rejects window features requested after
      // content is set.
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      // A transparent window background leaves only the offers layout's own drawing visible.
      dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
      dialog.setContentView(R.layout.offers);

      TextView title = (TextView) dialog.findViewById(R.id.title);
      title.setText(sessionManager.getOfferTitle());

      WebView web = (WebView) dialog.findViewById(R.id.content);
      // Renders the stored offer text as UTF-8 HTML markup, not as a URL to load.
      web.loadData(sessionManager.getOfferContent(), "text/html", "UTF-8");

      dialog.show();
    } catch (Exception e) {
      FirebaseCrashlytics.getInstance().log(TAG);
      FirebaseCrashlytics.getInstance().recordException(e);
      e.printStackTrace();
    }
  }

  /**
   * Builds the same request as the status fetch, aimed at the balance endpoint, and is run by the
   * Balance button. Unlike the other fetches, it logs the exception with Log.e instead of printing
   * the stack trace.
   */
  public final void fetchBalance() {
    try {
      if (ConnectivityChecker.isConnected(context)) {
        Map<String, String> map = new HashMap<>();
        map.put(AppConstants.KEY_SESSION, sessionManager.getSessionToken());
        map.put(AppConstants.KEY_DOMAIN, AppConstants.DOMAIN_VALUE);
        BalanceRequest.getInstance(context).request(responseListener, AppConstants.URL_BALANCE, map);
      } else {
        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
            .setTitleText(getString(R.string.oops))
            .setContentText(getString(R.string.network_conn))
            .show();
      }
    } catch (Exception e) {
        FirebaseCrashlytics.getInstance().log(TAG);
        FirebaseCrashlytics.getInstance().recordException(e);
      Log.e("Exception", " == " + e);
    }
  }

  /**
   * Checks connectivity and gets the request singleton with the application context rather than
   * the activity. The offline dialog still uses the activity, since a dialog needs a window.
   * Called from onCreate and from the floating button.
   */
  public void fetchWalletInfo() {
    try {
      if (ConnectivityChecker.isConnected(getApplicationContext())) {
        Map<String, String> map = new HashMap<>();
        map.put(AppConstants.KEY_SESSION, sessionManager.getSessionToken());
        map.put(AppConstants.KEY_DOMAIN, AppConstants.DOMAIN_VALUE);
        WalletRequest.getInstance(getApplicationContext()).request(responseListener, AppConstants.URL_WALLET, map);
      } else {
        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
            .setTitleText(getString(R.string.oops))
            .setContentText(getString(R.string.network_conn))
            .show();
      }
    } catch (Exception e) {
        FirebaseCrashlytics.getInstance().log(TAG);
        FirebaseCrashlytics.getInstance().recordException(e);
      e.printStackTrace();
    }
  }

  public final void fetchServiceList() {
    try {
      if (ConnectivityChecker.isConnected(context)) {
        Map<String, String> map = new HashMap<>();
        map.put(AppConstants.KEY_SESSION, sessionManager.getSessionToken());
        map.put(AppConstants.KEY_DOMAIN, AppConstants.DOMAIN_VALUE);
        ServiceListRequest.getInstance(context).request(responseListener, AppConstants.URL_SERVICES, map);
      } else {
        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
            .setTitleText(getString(R.string.oops))
            .setContentText(getString(R.string.network_conn))
            .show();
      }
    } catch (Exception e) {
        FirebaseCrashlytics.getInstance().log(TAG);
        FirebaseCrashlytics.getInstance().recordException(e);
      e.printStackTrace();
    }
  }

  /**
   * The adapter takes its page count from its lists, so pages are added before setAdapter; here it
   * holds one page, HomeFragment, titled "Home".
   */
  public final void setupViewPager(ViewPager viewPager) {
    TabPagerAdapter adapter =
        new TabPagerAdapter(getSupportFragmentManager());
    adapter.addFragment(new HomeFragment(), "Home");
    viewPager.setAdapter(adapter);
  }

  /**
   * Connectivity is checked with the activity, but the request singleton is taken with the
   * application context.
   */
  public final void fetchBannerList() {
    try {
      if (ConnectivityChecker.isConnected(context)) {
        Map<String, String> map = new HashMap<>();
        map.put(AppConstants.KEY_SESSION, sessionManager.getSessionToken());
        map.put(AppConstants.KEY_DOMAIN, AppConstants.DOMAIN_VALUE);
        BannerListRequest.getInstance(getApplicationContext()).request(responseListener, AppConstants.URL_BANNERS, map);
      } else {
        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
            .setTitleText(getString(R.string.oops))
            .setContentText(getString(R.string.network_conn))
            .show();
      }
    } catch (Exception e) {
        FirebaseCrashlytics.getInstance().log(TAG);
        FirebaseCrashlytics.getInstance().recordException(e);
      e.printStackTrace();
    }
  }

  @Override
  public void onRechargeResult(
      AppApiClient appSession, RechargeBean rechargeBean, String error, String description) {
    // Prefers the session delivered with the result; when that is null, it falls back to the
    // stored session. Either way the name line is first name, one space, then last name.
    if (appSession != null) {
      nameText.setText(appSession.getFirstName() + " " + appSession.getLastName());
    } else {
      nameText.setText(sessionManager.getFirstName() + " " + sessionManager.getLastName());
    }

    SchedulerManager schedulerManager = SchedulerManager.getInstance();
    // start is called only while isStarted() returns false, so repeated profile updates do not
    // call it again once isStarted() holds.
    if (!schedulerManager.isStarted()) {
      schedulerManager.start(SchedulerFactory.create(this));
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Set before super.onCreate so the keyboard stays hidden from the moment the window appears.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    super.onCreate(savedInstanceState);

    // The layout must be set before every findViewById below, or those lookups return null.
    setContentView(R.layout.activity_custom_view_icon_text_tabs);

    new AppApiClient(this).applyTheme(this, true);

    new AppApiClient(this).setupWindow(getWindow(), getWindow().getDecorView());

    // Because context is this activity, the later casts of context to Activity succeed.
    context = this;
    // Stores this activity in static fields so other classes can reach it; onDestroy clears them.
    AppConstants.homeActivity = this;
    savedState = savedInstanceState;
    responseListener = this;
    rechargeListener = this;
    AppConstants.homeListener = this;
    sessionManager = new AppApiClient(getApplicationContext());

    // Progressbar
    progressDialog = new ProgressDialog(context);
    // Blocks back-press dismissal, so the dialog closes only through dismissProgress.
    progressDialog.setCancelable(false);

    coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
    fab = (FloatingActionButton) findViewById(R.id.fab);

    nameText = (TextView) findViewById(R.id.name);
    nameText.setText(sessionManager.getFirstName() + " " + sessionManager.getLastName());
    numberText = (TextView) findViewById(R.id.no);
    // Keeps only the characters after the sixth, so "9876543210" is shown as "XXXXXX3210". An
    // empty number leaves the view's text unchanged.
    if (!sessionManager.getMobileNumber().isEmpty()) {
      numberText.setText(
          "XXXXXX" + sessionManager.getMobileNumber().substring(6));
    }

      roleText = (TextView) findViewById(R.id.role);

      // The role text stays empty until onResponse receives "PARENTS".
      roleText.setText("");

    try {
      // Stored pending data is handled before any request is sent.
      if (!sessionManager.getPendingData().isEmpty()) sessionManager.handlePendingData(sessionManager.getPendingData());

      // These calls only start requests; the activity continues without waiting for replies. The
      // view pager is set up between them.
      fetchWalletInfo();
      fetchStatusData();
      fetchServiceList();
      viewPager = (ViewPager) findViewById(R.id.viewpager);
      setupViewPager(viewPager);
      fetchBannerList();
      // The flags are stored as strings, so only the exact text "true" turns them on.
      if (sessionManager.getShowOffers().equals("true")) {
        showOffersDialog();
      }

      // Ask the user to set up the MPIN when the flag is set and a PIN has to be created
      if (sessionManager.getFirstLaunch().equals("true")
          && sessionManager.getUserInfo().isCreatepin()) {
        // The new screen is started without finishing this one, so this activity stays underneath
        // it.
        Intent intent = new Intent(context, ForgotMpinActivity.class);
        ((Activity) context).startActivity(intent);
        ((Activity) context)
            .overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
      }

      // Request for notification permission if version is greater than 12
      if (android.os.Build.VERSION.SDK_INT
          >= Build.VERSION_CODES.TIRAMISU) {
        // POST_NOTIFICATIONS is a runtime permission only from Android 13. Earlier versions need
        // no request, so the check is skipped there.
        if (ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS")
            != PackageManager.PERMISSION_GRANTED) {
          ActivityCompat.requestPermissions(
              this, new String[] {"android.permission.POST_NOTIFICATIONS"}, 100);
        }
      }

      // These two listeners sit inside the try, so an exception earlier in the block leaves both
      // buttons without handlers.
      findViewById(R.id.check_bal).setOnClickListener(view -> fetchBalance());
      findViewById(R.id.noti)
          .setOnClickListener(
              new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  Intent intent = new Intent(context, NotificationsActivity.class);
                  ((Activity) context).startActivity(intent);
                  ((Activity) context)
                      .overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                }
              });

    } catch (Exception e) {
        FirebaseCrashlytics.getInstance().log(TAG);
        FirebaseCrashlytics.getInstance().recordException(e);
      e.printStackTrace();
    }

    // Placed outside the try, so the floating button refreshes wallet data even when an earlier
    // step in onCreate throws.
    findViewById(R.id.fab)
        .setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                fetchWalletInfo();
              }
            });
  }

  @Override
  protected void onDestroy() {
    // Clears the static fields set in onCreate, so a destroyed screen is not kept reachable.
    if (AppConstants.homeActivity == this) AppConstants.homeActivity = null;
    if (AppConstants.homeListener == this) AppConstants.homeListener = null;
    super.onDestroy();
  }

  @Override
  public void onResponse(String status, String msg) {
    try {
      // Runs before the status check, so it applies to every reply.
      dismissProgress();

      // Any status other than "PARENTS" or "SUCCESS" falls through both branches and changes
      // nothing.
      if (status.equals("PARENTS")) {
        roleText.setText(LocalStore.getValue("0") + " " + LocalStore.getValue("1"));
      }

      else if (status.equals("SUCCESS")) {
        // The session is saved before the balance is read, so the button shows the value this
        // reply stored.
        sessionManager.saveSession(context);
        // The Balance button shows the balance once one is stored; until then it keeps its label.
        if (!sessionManager.getBalance().isEmpty()) {
          ((TextView) findViewById(R.id.check_bal)).setText(AppConstants.CURRENCY + sessionManager.getBalance());
        }
      }
    } catch (Exception e) {
        FirebaseCrashlytics.getInstance().log(TAG);
        FirebaseCrashlytics.getInstance().recordException(e);
      e.printStackTrace();
    }
  }

  /**
   * Backs the view pager with fragments and titles kept in two lists.
   */
  public static class TabPagerAdapter extends FragmentPagerAdapter {
    /**
     * Parallel to titles: the fragment at each index belongs with the title at the same index.
     */
    public final List<Fragment> fragments = new ArrayList<>();
    public final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fragmentManager) {
      super(fragmentManager);
    }

    // Number of pages
    @Override
    public int getCount() {
      return fragments.size();
    }

    // Title of the page at the given position
    @Override
    public CharSequence getPageTitle(int pos) {
      // Indexes titles by the same position as fragments; addFragment keeps both lists the same
      // length, so every position below getCount has a title.
      return titles.get(pos);
    }

    // Fragment of the page at the given position
    @Override
    public Fragment getItem(int pos) {
      return fragments.get(pos);
    }

    /**
     * Appends to both lists together; this pairing keeps their indexes aligned. Pages are to be
     * added before the adapter is attached.
     */
    public void addFragment(Fragment fragment, String title) {
      fragments.add(fragment);
      titles.add(title);
    }
  }
}
