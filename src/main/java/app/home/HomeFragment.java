/*
 * Builds the home screen: a scrolling notice line, a banner slider, two grids of service tiles
 * filtered by feature flags from AppApiClient, a horizontal list of recent transactions and
 * sales-target figures. Network calls go through the BannerApi, TargetApi, HomeApi and LogoutApi
 * singletons, each given this fragment as its ResponseListener, and onResponse dispatches on the
 * returned status string. onRechargeResult is a second entry point: it can start a home reload, a
 * logout or a list rebuild, and the instance is published through the static
 * AppConstants.homeFragmentListener. The data shown comes from static AppData lists and session
 * getters, so handlers refresh views by re-reading those sources rather than from callback
 * arguments.
 */
package app.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bannerslider.views.BannerSlider;

import com.zalbedex.R;
import com.zalbedex.activity.DthActivity;
import com.zalbedex.activity.DyanmicActivity;
import com.zalbedex.activity.LoadMoneyActivity;
import com.zalbedex.activity.LoginActivity;
import com.zalbedex.activity.OperatorsActivity;
import com.zalbedex.activity.PrepaidActivity;
import com.zalbedex.activity.ReportServicesActivity;
import com.zalbedex.model.HomeTabBean;
import com.zalbedex.model.LastTenBean;
import com.zalbedex.model.RechargeBean;
import com.zalbedex.usingupi.activity.UsingMobRobUPIActivity;
import com.zalbedex.usingupi.activity.UsingTazUPIActivity;

import config.AppConstants;
import config.LocalStore;
import config.NetworkUtils;

import banners.BannerItem;
import banners.LocalBannerItem;
import banners.RemoteBannerItem;

import events.OnBannerClickListener;

import logging.AppLogger;

import utils.DateUtils;

import scheduler.SchedulerFactory;
import scheduler.SchedulerManager;

import data.AppData;

import imaging.ImageLoader;

import cn.pedant.SweetAlert.SweetAlertDialog;

import api.BannerApi;
import api.HomeApi;
import api.TargetApi;
import api.LogoutApi;

import app.history.TabGridAdapter;

import client.AppApiClient;

import listener.RechargeListener;
import listener.ResponseListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own ResponseListener and RechargeListener; the view fields are filled in
 * onCreateView, so the callbacks depend on onCreateView having run, and any failure there is
 * caught and logged inside each handler.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, ResponseListener, RechargeListener {

    /**
     * Written to AppLogger.logInfo just before each caught exception is logged, so log entries can
     * be traced to this screen.
     */
    public static final String TAG = "HomeFragment";
    public TextView marqueeText;
    public TextView headingText;
    /**
     * Each grid is filled in its own setup method; a grid with no tiles has its surrounding
     * container hidden instead.
     */
    public GridView tabGrid, tabGridBbps;
    public RecyclerView lastTenRecycler;
    /**
     * Replaced by a new instance, over the same shared list, whenever a LAST or LAST_10 result
     * arrives.
     */
    public TransactionAdapter lastTenAdapter;
    /**
     * Assigned only when the matching tile list is non-empty; otherwise left null while the
     * container is hidden.
     */
    public TabGridAdapter tabAdapter, tabAdapterBbps;
    public View rootView;
    /**
     * Source of the cached user data and of the feature flags; most flag getters return strings
     * compared with "true", so only that exact lowercase text enables a tile.
     */
    public AppApiClient session;
    public LocalStore localStore;
    /**
     * Both listener fields point at this fragment once onCreate has run, and are what the request
     * singletons receive as their callback.
     */
    public ResponseListener responseListener;
    public RechargeListener rechargeListener;
    /**
     * Copied once from AppConstants.homeListener in onCreate, so a later change to that static is
     * not seen here; it may be null, which onResponse checks before use.
     */
    public RechargeListener parentRechargeListener;
    public BannerSlider bannerSlider;
    /**
     * Built non-cancelable, so the user cannot dismiss it with the back button; hideProgressDialog
     * closes it during onResponse.
     */
    public ProgressDialog progressDialog;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Filled first from cached session values in onCreateView and later re-read from the session
     * when a LAST result arrives.
     */
    public TextView saleTargetText, remainingTargetText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the host window gains focus; getActivity() is
        // non-null here because onCreate runs after the fragment is attached.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        // The session and store must exist before onCreateView, which reads the marquee text and
        // both target figures from session.
        session = new AppApiClient(getActivity());
        localStore = new LocalStore(getActivity());
        responseListener = this;
        rechargeListener = this;
        // onDestroy clears this static only while it still refers to this instance, so a newer
        // instance that registered later keeps its entry.
        AppConstants.homeFragmentListener = this;
        parentRechargeListener = AppConstants.homeListener;
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        // The scheduler is a process-wide singleton, so it is started only if isStarted reports
        // false, however many times the fragment is created; onRechargeResult repeats the same
        // guard.
        SchedulerManager schedulerManager = SchedulerManager.getInstance();
        if (!schedulerManager.isStarted()) {
            schedulerManager.start(SchedulerFactory.create(getActivity()));
        }
    }

    @Override
    public void onDestroy() {
        // Clears the static field set in onCreate, so a destroyed fragment is not kept reachable.
        if (AppConstants.homeFragmentListener == this) {
            AppConstants.homeFragmentListener = null;
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, as a fragment must, because the fragment manager adds
        // the returned view to the container itself.
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatorhome);
        // The loading indicator starts hidden; the refresh and reload paths show it, and
        // onResponse hides it again.
        rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
        marqueeText = (TextView) rootView.findViewById(R.id.marqueetext);
        // Starts as MATCH_PARENT; the runnable posted below replaces this with the measured pixel
        // size once layout has run.
        marqueeText.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // More than one character is needed to show the marquee, so an empty or one-character
        // value hides it; Html.fromHtml renders any markup, and single-line mode plus selection is
        // what a TextView needs before marquee scrolling runs.
        if (session.getMarqueeText().length() > 1) {
            marqueeText.setText(Html.fromHtml(session.getMarqueeText()));
            marqueeText.setSingleLine(true);
            marqueeText.setSelected(true);
        } else {
            marqueeText.setVisibility(View.GONE);
        }
        // post queues the runnable behind the pending layout pass, so getWidth and getHeight then
        // return measured sizes rather than zero.
        marqueeText.post(new Runnable() {
            @Override
            public void run() {
                // Once laid out, the MATCH_PARENT size is swapped for the measured pixel size, so
                // later text set in onResponse scrolls inside a fixed box instead of resizing it.
                // A marquee hidden above keeps MATCH_PARENT, so that the SUCCESS branch of
                // onResponse can show it.
                if (marqueeText.getVisibility() == View.VISIBLE)
                    marqueeText.setLayoutParams(new RelativeLayout.LayoutParams(marqueeText.getWidth(), marqueeText.getHeight()));
            }
        });
        // The slider is found before loadOffers sends the banner request, because onResponse
        // handles status "899" by calling setupBanners, which writes into this field.
        bannerSlider = rootView.findViewById(R.id.banner_slider1);
        loadOffers();
        headingText = (TextView) rootView.findViewById(R.id.textbox);
        tabGrid = (GridView) rootView.findViewById(R.id.gridviewtab);
        tabGridBbps = (GridView) rootView.findViewById(R.id.gridviewtab_bbps);
        lastTenRecycler = rootView.findViewById(R.id.lastten_horizontal_recycler_view);
        // The adapter keeps a reference to the shared AppData.lastTransactions list rather than a
        // copy, so it shows whatever that list holds when it binds.
        lastTenAdapter = new TransactionAdapter(AppData.lastTransactions);
        LinearLayoutManager lastTenAdapterManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        lastTenRecycler.setLayoutManager(lastTenAdapterManager);
        lastTenRecycler.setAdapter(lastTenAdapter);
        // Both grids are built from the session flags as they stand at view creation; nothing in
        // this class rebuilds them later.
        setupTabGrid();
        setupBbpsTabGrid();
        headingText.setText(getString(R.string.recharge_paybills));
        saleTargetText = (TextView) rootView.findViewById(R.id.saletarget);
        remainingTargetText = (TextView) rootView.findViewById(R.id.remainingtarget);
        // Cached figures appear at once; loadTargets then asks the server for fresh ones, which a
        // LAST result writes back into these views.
        saleTargetText.setText(session.getSaleTarget());
        remainingTargetText.setText(session.getRemainingTarget());
        // All three views share onClick, which handles only refresh_fab and fab_report, so a tap
        // on profit_report_view matches no branch and does nothing.
        rootView.findViewById(R.id.refresh_fab).setOnClickListener(this);
        rootView.findViewById(R.id.fab_report).setOnClickListener(this);
        rootView.findViewById(R.id.profit_report_view).setOnClickListener(this);
        // loadTargets already catches its own exceptions; this outer guard also ensures that
        // nothing it throws stops rootView from being returned.
        try {
            loadTargets();
        } catch (Exception e) {
            AppLogger.getInstance().logInfo(TAG);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Checks isShowing first, so it can run on every response whether or not the dialog is
     * visible.
     */
    private void hideProgressDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * true requests LOGOUT_ALL_URL and false requests LOGOUT_URL; results arrive
     * through onResponse. Offline, a dialog is shown and nothing is sent.
     */
    public void logout(boolean allSessions) {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getActivity())) {
                // Both logout variants send the same two fields, the user id under KEY_MOBILE and
                // the Android device type; only the endpoint chosen below differs.
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.KEY_MOBILE, session.getUserId());
                params.put(AppConstants.KEY_DEVICE_TYPE, AppConstants.DEVICE_TYPE_ANDROID);
                if (allSessions) {
                    LogoutApi.getInstance(getActivity()).request(responseListener, AppConstants.LOGOUT_ALL_URL, params);
                } else {
                    LogoutApi.getInstance(getActivity()).request(responseListener, AppConstants.LOGOUT_URL, params);
                }
            } else {
                // Nothing is queued for later when offline; the user has to trigger the logout
                // again once connected.
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialog
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().logInfo(TAG);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Holds a raw List whose elements are cast to LastTenBean at bind time; since the constructor
     * keeps the caller's reference, changes to AppData.lastTransactions show in rows bound
     * afterwards.
     */
    public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.TransactionViewHolder> {

        public List items;

        public TransactionAdapter(List items) {
            this.items = items;
        }

        @Override
        public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent for correct layout params but not attached, because
            // RecyclerView adds item views itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hori_view_last, parent, false);
            return new TransactionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(TransactionViewHolder holder, int position) {
            bindItem(holder, position);
        }

        @Override
        public int getItemCount() {
            // Reads the shared list's size on each call, so the row count follows that list's
            // current length.
            return items.size();
        }

        /**
         * Picks the status colour by exact, case-sensitive match against four AppConstants
         * statuses, and any other status, such as a lowercase variant, is shown in black; every
         * branch fills the same fields and differs only in colour. A null status or a failed cast
         * is caught by the outer handler and logged, and any field of this holder not yet set
         * keeps the content it showed for an earlier row.
         */
        public void bindItem(TransactionViewHolder holder, int position) {
            try {
                if (!items.isEmpty()) {
                    if (((LastTenBean) items.get(position)).getStatus().equals(AppConstants.STATUS_SUCCESS)) {
                        holder.progressBar.setVisibility(View.GONE);
                        // Double.valueOf normalises the amount, so 10 shows as 10.0 and 10.5 as
                        // 10.5; an amount given as text that does not parse throws
                        // NumberFormatException, which ends this bind at the outer catch.
                        holder.amountText.setText(Double.valueOf(((LastTenBean) items.get(position)).getAmt()).toString());
                        holder.mobileNumberText.setText(((LastTenBean) items.get(position)).getMn());
                        holder.statusText.setText(((LastTenBean) items.get(position)).getStatus());
                        holder.statusText.setTextColor(Color.parseColor(AppConstants.COLOR_SUCCESS));
                        holder.providerNameText.setText((((LastTenBean) items.get(position)).getProvidername()));
                        // The icon URL is prefix, user key, provider name and suffix joined
                        // without encoding, so a provider name with spaces goes into the URL as it
                        // is.
                        String imageUrl = AppConstants.URL_PREFIX + session.getUserKey() + (((LastTenBean) items.get(position)).getProvidername()) + AppConstants.URL_SUFFIX;
                        ImageLoader.getInstance().load(imageUrl).into(holder.providerIconView);
                        try {
                            // A value equal to EMPTY_TIMESTAMP is shown as is without parsing; any
                            // other value goes through DateUtils.parseDate and formatDate, and if
                            // either throws, the inner catch shows the raw timestamp, so the row
                            // still renders.
                            if (!((LastTenBean) items.get(position)).getTimestamp().equals(AppConstants.EMPTY_TIMESTAMP)) {
                                Date date = DateUtils.parseDate(((LastTenBean) items.get(position)).getTimestamp());
                                holder.timeText.setText(DateUtils.formatDate(date));
                            } else {
                                holder.timeText.setText(((LastTenBean) items.get(position)).getTimestamp());
                            }
                        } catch (Exception e) {
                            Log.e("Exception", " == " + e);
                            holder.timeText.setText(((LastTenBean) items.get(position)).getTimestamp());
                            AppLogger.getInstance().logException(e);
                        }
                    } else if (((LastTenBean) items.get(position)).getStatus().equals(AppConstants.STATUS_PENDING)) {
                        // Same steps as the SUCCESS branch, with only the status colour taken from
                        // COLOR_PENDING instead.
                        holder.progressBar.setVisibility(View.GONE);
                        holder.amountText.setText(Double.valueOf(((LastTenBean) items.get(position)).getAmt()).toString());
                        holder.mobileNumberText.setText(((LastTenBean) items.get(position)).getMn());
                        holder.statusText.setText(((LastTenBean) items.get(position)).getStatus());
                        holder.statusText.setTextColor(Color.parseColor(AppConstants.COLOR_PENDING));
                        holder.providerNameText.setText(((LastTenBean) items.get(position)).getProvidername());
                        String imageUrl = AppConstants.URL_PREFIX + session.getUserKey() + (((LastTenBean) items.get(position)).getProvidername()) + AppConstants.URL_SUFFIX;
                        ImageLoader.getInstance().load(imageUrl).into(holder.providerIconView);
                        try {
                            if (!((LastTenBean) items.get(position)).getTimestamp().equals(AppConstants.EMPTY_TIMESTAMP)) {
                                Date date = DateUtils.parseDate(((LastTenBean) items.get(position)).getTimestamp());
                                holder.timeText.setText(DateUtils.formatDate(date));
                            } else {
                                holder.timeText.setText(((LastTenBean) items.get(position)).getTimestamp());
                            }
                        } catch (Exception e) {
                            Log.e("Exception", " == " + e);
                            holder.timeText.setText(((LastTenBean) items.get(position)).getTimestamp());
                            AppLogger.getInstance().logException(e);
                        }
                    } else if (((LastTenBean) items.get(position)).getStatus().equals(AppConstants.STATUS_FAILED)) {
                        // Here the mobile number is set before the amount, unlike the first two
                        // branches; if the amount then fails to parse, the number is already
                        // shown, whereas in the SUCCESS branch it would still hold the earlier
                        // row's value.
                        holder.progressBar.setVisibility(View.GONE);
                        holder.mobileNumberText.setText(((LastTenBean) items.get(position)).getMn());
                        holder.amountText.setText(Double.valueOf(((LastTenBean) items.get(position)).getAmt()).toString());
                        holder.statusText.setText(((LastTenBean) items.get(position)).getStatus());
                        holder.statusText.setTextColor(Color.parseColor(AppConstants.COLOR_FAILED));
                        holder.providerNameText.setText((((LastTenBean) items.get(position)).getProvidername()));
                        String imageUrl = AppConstants.URL_PREFIX + session.getUserKey() + (((LastTenBean) items.get(position)).getProvidername()) + AppConstants.URL_SUFFIX;
                        ImageLoader.getInstance().load(imageUrl).into(holder.providerIconView);
                        try {
                            if (!((LastTenBean) items.get(position)).getTimestamp().equals(AppConstants.EMPTY_TIMESTAMP)) {
                                Date date = DateUtils.parseDate(((LastTenBean) items.get(position)).getTimestamp());
                                holder.timeText.setText(DateUtils.formatDate(date));
                            } else {
                                holder.timeText.setText(((LastTenBean) items.get(position)).getTimestamp());
                            }
                        } catch (Exception e) {
                            Log.e("Exception", " == " + e);
                            holder.timeText.setText(((LastTenBean) items.get(position)).getTimestamp());
                            AppLogger.getInstance().logException(e);
                        }


                    } else if (((LastTenBean) items.get(position)).getStatus().equals(AppConstants.STATUS_REFUND)) {
                        // Same field order as the FAILED branch, with the status coloured from
                        // COLOR_REFUND.
                        holder.progressBar.setVisibility(View.GONE);
                        holder.mobileNumberText.setText(((LastTenBean) items.get(position)).getMn());
                        holder.amountText.setText(Double.valueOf(((LastTenBean) items.get(position)).getAmt()).toString());
                        holder.statusText.setText(((LastTenBean) items.get(position)).getStatus());
                        holder.statusText.setTextColor(Color.parseColor(AppConstants.COLOR_REFUND));
                        holder.providerNameText.setText((((LastTenBean) items.get(position)).getProvidername()));
                        String imageUrl = AppConstants.URL_PREFIX + session.getUserKey() + (((LastTenBean) items.get(position)).getProvidername()) + AppConstants.URL_SUFFIX;
                        ImageLoader.getInstance().load(imageUrl).into(holder.providerIconView);
                        try {
                            if (!((LastTenBean) items.get(position)).getTimestamp().equals(AppConstants.EMPTY_TIMESTAMP)) {
                                Date date = DateUtils.parseDate(((LastTenBean) items.get(position)).getTimestamp());
                                holder.timeText.setText(DateUtils.formatDate(date));
                            } else {
                                holder.timeText.setText(((LastTenBean) items.get(position)).getTimestamp());
                            }
                        } catch (Exception e) {
                            Log.e("Exception", " == " + e);
                            holder.timeText.setText(((LastTenBean) items.get(position)).getTimestamp());
                            AppLogger.getInstance().logException(e);
                        }

                    } else {
                        // An unrecognised status still fills the whole row; only the status colour
                        // falls back to black.
                        holder.progressBar.setVisibility(View.GONE);
                        holder.amountText.setText(Double.valueOf(((LastTenBean) items.get(position)).getAmt()).toString());
                        holder.mobileNumberText.setText(((LastTenBean) items.get(position)).getMn());
                        holder.statusText.setText(((LastTenBean) items.get(position)).getStatus());
                        holder.statusText.setTextColor(Color.BLACK);
                        holder.providerNameText.setText(((LastTenBean) items.get(position)).getProvidername());
                        String imageUrl = AppConstants.URL_PREFIX + session.getUserKey() + (((LastTenBean) items.get(position)).getProvidername()) + AppConstants.URL_SUFFIX;
                        ImageLoader.getInstance().load(imageUrl).into(holder.providerIconView);
                        try {
                            if (!((LastTenBean) items.get(position)).getTimestamp().equals(AppConstants.EMPTY_TIMESTAMP)) {
                                Date date = DateUtils.parseDate(((LastTenBean) items.get(position)).getTimestamp());
                                holder.timeText.setText(DateUtils.formatDate(date));
                            } else {
                                holder.timeText.setText(((LastTenBean) items.get(position)).getTimestamp());
                            }
                        } catch (Exception e) {
                            Log.e("Exception", " == " + e);
                            holder.timeText.setText(((LastTenBean) items.get(position)).getTimestamp());
                            AppLogger.getInstance().logException(e);
                        }

                    }
                }
            } catch (Exception e) {
                // Reached on an empty-list position mismatch, a null status, a failed cast or an
                // unparseable amount; the row is left partly bound and the exception is logged,
                // not rethrown, so scrolling continues.
                Log.e("Exception", " == " + e);
                AppLogger.getInstance().logException(e);
            }
        }


        /**
         * Looks up each child view once per inflated row, so bindItem does not search the view
         * hierarchy on every bind.
         */
        public class TransactionViewHolder extends RecyclerView.ViewHolder {

            public ProgressBar progressBar;
            public TextView mobileNumberText, amountText, statusText, timeText, providerNameText;
            public ImageView providerIconView;

            public TransactionViewHolder(View view) {
                super(view);
                progressBar = view.findViewById(R.id.loading);
                mobileNumberText = view.findViewById(R.id.mn);
                amountText = view.findViewById(R.id.amt);
                statusText = view.findViewById(R.id.status_first);
                providerIconView = view.findViewById(R.id.provider_icon);
                providerNameText = view.findViewById(R.id.provider);
                timeText = view.findViewById(R.id.time);
            }
        }
    }

    /**
     * buildTabs() is called again for the adapter and on each click instead of being kept, so a
     * clicked position maps to the adapter's tile only while the session flags stay the same
     * between setup and click. With no tiles, the whole R.id.tab container is hidden; because
     * buildTabs appends tiles 1000 and 1003 unconditionally, an empty list only results from an
     * exception thrown before they are added.
     */
    public final void setupTabGrid() {
        try {
            if (buildTabs().size() > 0) {
                tabAdapter = new TabGridAdapter(getActivity(), buildTabs(), "");
                tabGrid.setAdapter(tabAdapter);
                tabGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Example: with UPI enabled and only the "native" service, plus prepaid
                        // enabled, the list is 51, 1, 1000, 1003, so a tap at position 1 reads id
                        // 1 and opens PrepaidActivity.
                        int itemId = buildTabs().get(position).getId();
                        if (itemId == 1) {
                            Intent intent = new Intent(getActivity(), PrepaidActivity.class);
                            getActivity().startActivity(intent);
                            // overridePendingTransition applies to the transition just started, so
                            // it has to follow startActivity, as in every branch here.
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (itemId == 2) {
                            Intent intent = new Intent(getActivity(), DthActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (itemId == 3) {
                            // Postpaid has no screen of its own; OperatorsActivity is reused and
                            // told which list to show by the title and type extras.
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_POSTPAID_HOME));
                            intent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_POSTPAID);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (itemId == 107) {
                            // Launches DyanmicActivity with fixed extras: limit "999", empty title
                            // and subtitle, and a URL built like the provider icon URLs but with
                            // AppConstants.EMPTY in place of the provider name.
                            Intent intent = new Intent(getActivity(), DyanmicActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_DYNAMIC);
                            intent.putExtra(AppConstants.EXTRA_LIMIT, "999");
                            intent.putExtra(AppConstants.EXTRA_URL, AppConstants.URL_PREFIX + session.getUserKey() + AppConstants.EMPTY + AppConstants.URL_SUFFIX);
                            intent.putExtra(AppConstants.EXTRA_SUBTITLE, AppConstants.EMPTY);
                            intent.putExtra(AppConstants.EXTRA_TITLE, AppConstants.EMPTY);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (itemId == 51) {
                            Intent intent = new Intent(getActivity(), LoadMoneyActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (itemId == 52) {
                            Intent intent = new Intent(getActivity(), UsingTazUPIActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (itemId == 510) {
                            Intent intent = new Intent(getActivity(), UsingMobRobUPIActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (itemId == 1000) {
                            // Numbers of five characters or fewer are rejected: "12345" shows the
                            // warning with that number appended, while "123456" fires an
                            // ACTION_VIEW intent for tel:123456 in a new task.
                            if (session.getMobileNumber().length() > 5) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("tel:" + session.getMobileNumber()));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getActivity().startActivity(intent);
                            } else {
                                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText(getString(R.string.oops))
                                        .setContentText("invalid Number " + session.getMobileNumber())
                                        .show();
                            }
                        } else if (itemId == 1003) {
                            // String.replace swaps every literal TEXT in AppConstants.WHATSAPP_URL
                            // for the user name, without encoding, and the resulting URI is opened
                            // with the fragment's own startActivity and no transition override.
                            Uri uri = Uri.parse(AppConstants.WHATSAPP_URL.replace("TEXT", session.getUserName()));
                            Intent i = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(i);

                        }
                    }
                });
            } else {
                // No tiles means nothing to tap, so the section holding the grid is removed from
                // layout with GONE rather than left as an empty area.
                rootView.findViewById(R.id.tab).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().logInfo(TAG);
            AppLogger.getInstance().logException(e);
        }
    }

    /**
     * Follows the same pattern as setupTabGrid over buildBbpsTabs, whose order is 8, 11, 27, 30,
     * 4; with only electricity and broadband enabled the list is 8, 4, so a tap at position 1
     * reads id 4 and opens the broadband operator list.
     */
    public final void setupBbpsTabGrid() {
        try {
            if (buildBbpsTabs().size() > 0) {
                tabAdapterBbps = new TabGridAdapter(getActivity(), buildBbpsTabs(), "");
                tabGridBbps.setAdapter(tabAdapterBbps);
                tabGridBbps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        int itemId = buildBbpsTabs().get(position).getId();
                        // Every tile in this grid opens OperatorsActivity; only the title and type
                        // extras change with the tile id.
                        if (itemId == 8) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_ELECTRICITY_HOME));
                            intent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_ELECTRICITY);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (itemId == 4) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_BROADBAND_HOME));
                            intent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_BROADBAND);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (itemId == 11) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_INSURANCE_HOME));
                            intent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_INSURANCE);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (itemId == 27) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, getActivity().getResources().getString(R.string.TITLE_FASTAG_HOME));
                            intent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_FASTAG);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (itemId == 30) {
                            // Id 30 belongs to the tile gated by isLoanEnabled; it passes
                            // TYPE_OTHER as both title and type instead of a string resource.
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, AppConstants.TYPE_OTHER);
                            intent.putExtra(AppConstants.EXTRA_TYPE, AppConstants.TYPE_OTHER);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                    }
                });
            } else {
                // Unlike the main grid, this list has no unconditional tiles, so it is empty
                // whenever none of the five flags is "true", and the R.id.tab_bbps container is
                // then hidden.
                rootView.findViewById(R.id.tab_bbps).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().logInfo(TAG);
            AppLogger.getInstance().logException(e);
        }
    }

    /**
     * List order is display order: the three tiles gated by isUpiEnabled come first, then prepaid,
     * DTH, postpaid and tile 107, then the two contact tiles. Each of the first three also needs
     * its own service name from hasService. An exception from any check ends building and returns
     * only the tiles added so far, after logging it.
     */
    public List<HomeTabBean> buildTabs() {
        List<HomeTabBean> list = new ArrayList<>();
        try {

            if (session.isUpiEnabled().equals("true") && session.hasService("tezupi")) {
                list.add(new HomeTabBean(52, R.drawable.ic_rupees, getResources().getString(R.string.ADD_MONEY), "52"));
            }
            if (session.isUpiEnabled().equals("true") && session.hasService("mrobo")) {
                list.add(new HomeTabBean(510, R.drawable.ic_mobrob, getResources().getString(R.string.mob_robo), "510"));
            }
            if (session.isUpiEnabled().equals("true") && session.hasService("native")) {
                list.add(new HomeTabBean(51, R.drawable.ic_upi_icon, getResources().getString(R.string.using_upi), "51"));
            }
            if (session.isPrepaidEnabled().equals("true")) {
                list.add(new HomeTabBean(1, R.drawable.ic_prepaid, getResources().getString(R.string.MOBILE_HOME), "1"));
            }
            if (session.isDthEnabled().equals("true")) {
                list.add(new HomeTabBean(2, R.drawable.ic_dishtv, getResources().getString(R.string.DTH_HOME), "2"));
            }
            if (session.isPostpaidEnabled().equals("true")) {
                list.add(new HomeTabBean(3, R.drawable.ic_postpaid, getResources().getString(R.string.POSTPAID_HOME), "3"));
            }
            // Unlike the string flags above, this one is a boolean read from getSettings().
            if (session.getSettings().isEnablegoogleplayrecharge()) {
                list.add(new HomeTabBean(107, R.drawable.play_store, AppConstants.PLAY_STORE_TITLE, "107"));
            }


            // These two tiles are added without any flag, so when no exception occurs the grid has
            // at least two entries and its container stays visible.
            list.add(new HomeTabBean(1000, R.drawable.ic_menu_contactus, getResources().getString(R.string.Call_now), "1000"));
            list.add(new HomeTabBean(1003, R.drawable.ic_whatsapp, getResources().getString(R.string.talk2us), "1003"));
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().logInfo(TAG);
            AppLogger.getInstance().logException(e);
        }
        return list;
    }

    /**
     * Every tile here depends on a string flag equal to "true"; an exception in any check returns
     * the tiles added before it, which may leave the list empty and the BBPS section hidden.
     */
    public List<HomeTabBean> buildBbpsTabs() {
        List<HomeTabBean> list = new ArrayList<>();
        try {

            if (session.isElectricityEnabled().equals("true")) {
                list.add(new HomeTabBean(8, R.drawable.ic_elect, getResources().getString(R.string.ELECTRICITY_HOME), "8"));
            }
            if (session.isInsuranceEnabled().equals("true")) {
                list.add(new HomeTabBean(11, R.drawable.ic_umbrella, getResources().getString(R.string.INSURANCE_HOME), "11"));
            }
            if (session.isFastagEnabled().equals("true")) {
                list.add(new HomeTabBean(27, R.drawable.ic_fastags, getResources().getString(R.string.fastag_HOME), "27"));
            }
            if (session.isLoanEnabled().equals("true")) {
                list.add(new HomeTabBean(30, R.drawable.ic_loan, getResources().getString(R.string.loan_HOME), "30"));
            }

            if (session.isBroadbandEnabled().equals("true")) {
                list.add(new HomeTabBean(4, R.drawable.ic_router, getResources().getString(R.string.BROADBAND_HOME), "4"));
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().logInfo(TAG);
            AppLogger.getInstance().logException(e);
        }
        return list;
    }

    /**
     * Sends the user id and device type to BANNER_URL with this fragment as listener; onResponse
     * handles status "899" by building the slider, and while offline the slider is left unset and
     * a warning is shown.
     */
    public void loadOffers() {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getActivity())) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.KEY_MOBILE, session.getUserId());
                params.put(AppConstants.KEY_DEVICE_TYPE, AppConstants.DEVICE_TYPE_ANDROID);
                BannerApi.getInstance(getActivity()).request(responseListener, AppConstants.BANNER_URL, params);
            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialog
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().logInfo(TAG);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Same two parameters as loadOffers, sent to TARGET_URL; it runs at view creation and again
     * after each SUCCESS response. Offline during onCreateView, its dialog appears in addition to
     * the one from loadOffers.
     */
    public void loadTargets() {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getActivity())) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConstants.KEY_MOBILE, session.getUserId());
                params.put(AppConstants.KEY_DEVICE_TYPE, AppConstants.DEVICE_TYPE_ANDROID);
                TargetApi.getInstance(getActivity()).request(responseListener, AppConstants.TARGET_URL, params);
            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialog
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().logInfo(TAG);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    public final void setupBanners() {
        try {
            List<BannerItem> banners = new ArrayList<BannerItem>();
            // Both conditions need a non-empty AppData.banners; an empty list takes the else
            // branch, so the slider shows the local logo alone.
            if (AppData.banners.size() > 0 && AppData.banners != null) {
                // Remote items keep the server's order, so three banner URLs become three
                // RemoteBannerItems in the same positions.
                for (int i = 0; i < AppData.banners.size(); i++) {
                    // Spaces are encoded before loading, so "a b.png" becomes "a%20b.png"; other
                    // characters pass through unchanged.
                    banners.add(new RemoteBannerItem(AppData.banners.get(i).getBannerurl().replaceAll(" ", "%20")));
                }
            } else {
                banners.add(new LocalBannerItem(R.drawable.logo));
            }


            bannerSlider.setBanners(banners);
            bannerSlider.setOnBannerClickListener(new OnBannerClickListener() {
                @Override
                public void onBannerClick(int position) {
                }
            });
        } catch (Exception e) {
            AppLogger.getInstance().logInfo(TAG);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Every call first hides the loading indicator, makes the window touchable again and dismisses
     * the progress dialog, so whichever branch follows, the screen is unblocked. Statuses are
     * matched exactly, and an unknown one shows the generic server-error dialog. A null status
     * throws at the first equals, after that unblocking has already happened, and the catch
     * repeats it and logs.
     */
    @Override
    public void onResponse(String status, String message) {

        try {
            rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            hideProgressDialog();
            if (status.equals("SUCCESS")) {
                // Only the visibility depends on the length check; text, single-line mode and
                // selection are applied every time, so a marquee with at most one character gets
                // its new text but stays as it was.
                if (session.getMarqueeText().length() > 1)
                    marqueeText.setVisibility(View.VISIBLE);
                marqueeText.setText(Html.fromHtml(session.getMarqueeText()));
                marqueeText.setSingleLine(true);
                marqueeText.setSelected(true);
                // Forwards fixed values, status "1" and message "2", with a null recharge to the
                // parent listener when one was captured in onCreate.
                if (parentRechargeListener != null) {
                    parentRechargeListener.onRechargeResult(session, null, "1", "2");
                }
                // Targets are refetched after every successful home load, so the figures follow
                // the latest data.
                loadTargets();

            } else if (status.equals("LOGINOTP")) {
                // Sends the user to LoginActivity and finishes the host activity without clearing
                // the session, unlike the LOGOUT branch.
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

            } else if (status.equals("899")) {
                // Banner data arrives in AppData.banners rather than in the callback arguments, so
                // setupBanners reads it from there.
                setupBanners();
            } else if (status.equals("CALL")) {
                // The status string itself becomes the dialog title and the server message its
                // body, in a success-styled dialog.
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                dialog
                        .setTitleText(status)
                        .setContentText(message)
                        .show();
            } else if (status.equals("LOGOUT")) {
                // The session is cleared before LoginActivity starts, so the login screen does not
                // see the old session; "" + message turns a null message into the text "null"
                // rather than throwing.
                session.clearSession(AppConstants.LOGOUT_KEY, AppConstants.LOGOUT_VALUE, AppConstants.LOGOUT_VALUE);
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
            } else if (status.equals("LAST")) {
                // Builds a new adapter over the same shared list instead of reusing the old one,
                // then re-reads both target figures from the session.
                lastTenAdapter = new TransactionAdapter(AppData.lastTransactions);
                LinearLayoutManager lastTenAdapterManager
                        = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                lastTenRecycler.setLayoutManager(lastTenAdapterManager);
                lastTenRecycler.setAdapter(lastTenAdapter);
                saleTargetText.setText(session.getSaleTarget());
                remainingTargetText.setText(session.getRemainingTarget());
            } else if (status.equals("101")) {
                // Shows the server's own message under the generic title; the screen stays as it
                // is.
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialog
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else if (status.equals("FAILED")) {
                // Handled like LOGINOTP: the session is kept, and the user returns to login while
                // the host activity finishes.
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

            } else if (status.equals("ERROR")) {
                // Shows the server's message rather than the generic server text used by the final
                // branch.
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialog
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                // Any status not listed above lands here, including case variants such as
                // "success".
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialog
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();
            }
        } catch (Exception e) {
            // Repeats the unblocking steps, so a failure part-way through a branch cannot leave
            // the window untouchable.
            rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            AppLogger.getInstance().logInfo(TAG);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    /**
     * The session parameter hides the field of the same name: the reload check below uses the
     * parameter, while loadHomeData and logout use the field.
     */
    @Override
    public void onRechargeResult(AppApiClient session, RechargeBean recharge, String status, String message) {

        try {
            if (session != null && recharge != null) {
                // The indicator and FLAG_NOT_TOUCHABLE are set before the request; onResponse
                // clears them, or loadHomeData does when offline.
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.VISIBLE);
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                loadHomeData();
            }
            // These status checks are independent of the reload above, so one call can both start
            // a home reload and log out. A null status throws here after any reload has
            // begun; the catch only logs, and the scheduler check below is then skipped.
            if (status.equals("log")) {
                // "log" ends only the current session through LOGOUT_URL, and "logall" sends
                // LOGOUT_ALL_URL; both results come back through onResponse.
                logout(false);
            }
            if (status.equals("logall")) {
                logout(true);
            }
            // Unlike LAST in onResponse, this rebuilds only the transaction list and leaves the
            // target figures untouched.
            if (status.equals("LAST_10")) {
                lastTenAdapter = new TransactionAdapter(AppData.lastTransactions);
                LinearLayoutManager lastTenAdapterManager
                        = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                lastTenRecycler.setLayoutManager(lastTenAdapterManager);
                lastTenRecycler.setAdapter(lastTenAdapter);
            }
            // Reached on every call that does not throw earlier, so a scheduler for which
            // isStarted reports false is started again here.
            SchedulerManager schedulerManager = SchedulerManager.getInstance();
            if (!schedulerManager.isStarted()) {
                schedulerManager.start(SchedulerFactory.create(getActivity()));
            }
        } catch (Exception e) {
            AppLogger.getInstance().logInfo(TAG);
            AppLogger.getInstance().logException(e);
        }
    }

    /**
     * Sends an empty parameter map with the stored session id and the fixed arguments "1" and true
     * to HOME_URL, with this fragment as listener.
     */
    private void loadHomeData() {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getActivity())) {
                Map<String, String> params = new HashMap<String, String>();
                HomeApi.getInstance(getActivity()).request(responseListener, session.getSessionId(), "1", true, AppConstants.HOME_URL, params);
            } else {
                // Offline, no response will arrive to undo what the callers set, so the indicator
                // and the touch block are cleared here.
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialog
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().logInfo(TAG);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            // Touches on the whole window stay blocked until onResponse or the offline path in
            // loadHomeData clears FLAG_NOT_TOUCHABLE, so repeated taps cannot send overlapping
            // requests.
            if (id == R.id.refresh_fab) {
                rootView.findViewById(R.id.aviLoadingIndicatorView).setVisibility(View.VISIBLE);
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                loadHomeData();
            } else if (id == R.id.fab_report) {
                // Opens the report screen directly; no network call is made here, so the window is
                // not blocked.
                Intent intent = new Intent(getActivity(), ReportServicesActivity.class);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            }
        } catch (Exception e) {
            AppLogger.getInstance().logInfo(TAG);
            AppLogger.getInstance().logException(e);
            e.printStackTrace();
        }

    }
}
