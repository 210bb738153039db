/*
 * Shows a paged list of transaction history rows and handles the actions on each row. The adapter
 * is its own ResponseListener, so replies to both kinds of request (a history page from HistoryApi
 * and a complaint from ComplaintApi) arrive in onResponse. Binding the last row can request the
 * next page. Its reply is read from the shared AppData.historyList and appended to both items and
 * allItems. filterItems rebuilds items from allItems. The static AppConstants.hasMoreHistory and
 * the pageRequested flag decide whether another page request is sent. Row buttons start the
 * complaint flow, open a PDF link, open a receipt screen or share a text summary.
 */
package app.history;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zalbedex.R;
import com.zalbedex.model.HistoryBean;
import com.zalbedex.paper.ReceiptActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;
import config.AppConstants;
import config.NetworkUtils;
import data.AppData;
import imaging.ImageLoader;
import listener.HistoryCallback;
import listener.ResponseListener;
import logging.AppLogger;
import client.AppApiClient;
import requests.ComplaintApi;
import requests.HistoryApi;
import utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * RecyclerView adapter whose rows come from the mutable list items. getItemCount and every
 * position lookup read that same list, so any change to it must be followed by a notify call.
 */
public class HistoryAdapter extends RecyclerView.Adapter implements ResponseListener {
    public static final String TAG = "HistoryAdapter";
    /**
     * Used for inflating, dialogs, toasts and starting activities. The print action casts it to
     * Activity, so a non-Activity context makes that action fail into its catch block.
     */
    public final Context context;

    /**
     * The list object the caller passed in, not a copy. filterItems clears and refills it and
     * onResponse appends to it, so the caller's list changes along with the adapter.
     */
    public List<HistoryBean> items;
    /**
     * One non-cancelable dialog shared by page loading and complaint posting. showProgress and
     * hideProgress guard against showing or dismissing it twice.
     */
    public ProgressDialog progressDialog;
    /**
     * Supplies the token sent with every request, the logo path used in icon URLs, the user names
     * for sharing, and the receipt text builder.
     */
    public AppApiClient session;
    public LayoutInflater inflater;
    public int itemCount=0;
    /**
     * Points at this adapter. Both API calls pass it, so their replies always come back to
     * onResponse here.
     */
    public ResponseListener responseListener;
    public HistoryCallback callback;
    /**
     * Filters fixed at construction and resent unchanged with every page request made from
     * bindHistoryItem.
     */
    public String fromDate, toDate, statusFilter, providerFilter;

    /**
     * This is the source for filterItems: the rows present at construction, and every page that
     * onResponse appends later.
     */
    public List<HistoryBean> allItems;
    /**
     * A second copy of the rows given at construction. Neither paging nor filtering in this class
     * changes it.
     */
    public List<HistoryBean> backupItems;
    /** True from sending a page request until a reply arrives in onResponse. */
    public boolean pageRequested;

    /**
     * Builds two separate copies of the starting rows and creates the session client and progress
     * dialog with the given context. It sends no request.
     */
    public HistoryAdapter(Context context, List<HistoryBean> items, HistoryCallback callback, String fromDate, String toDate, String statusFilter, String providerFilter) {
        this.context = context;
        this.items = items;
        this.callback = callback;
        this.responseListener = this;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.statusFilter = statusFilter;
        this.providerFilter = providerFilter;
        session = new AppApiClient(context);
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // allItems has to be a separate list: filterItems calls items.clear(), and if both fields
        // shared one list that clear would also wipe the filter source.
        allItems = new ArrayList<>();
        allItems.addAll(this.items);
        backupItems = new ArrayList<>();
        backupItems.addAll(items);
    }


    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_history, parent, false);
        return new HistoryViewHolder(view);
    }


    /**
     * The holder must be one created by onCreateViewHolder(), because the cast fails for any other holder type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //Bind the DataObject onto the holder for that row
        bindHistoryItem((HistoryViewHolder) holder, position);
    }



    /**
     * Chooses one of six branches by comparing the row status against the AppConstants status
     * values. Every branch sets the visibility of the spinner, print button, amount, deduction,
     * transaction id and refund views. A recycled holder therefore never keeps the layout of the
     * row it showed before. Any exception before the branch finishes jumps to the outer catch,
     * which also skips the listener and paging code below.
     */
    public void bindHistoryItem(final HistoryViewHolder holder, final int position) {
        try {
            if (!(items.isEmpty())) {

                // Success: no spinner, print button shown, deduction visible, refund card visible.
                if (items.get(position).getStatus().equals(AppConstants.STATUS_SUCCESS)) {

                    holder.loadingView.setVisibility(View.GONE);
                    holder.printButton.setVisibility(View.VISIBLE);
                    // The amount shows only when it is non-empty and not exactly "0".
                    // Double.valueOf reformats it, so "150" is shown as "150.0" and "0.00" (not
                    // equal to "0") is shown as "0.0". A non-numeric amount throws and ends
                    // binding in the outer catch.
                    if (!items.get(position).getAmt().isEmpty() && !items.get(position).getAmt().equals("0")) {
                        holder.rupeeLabel.setVisibility(View.VISIBLE);
                        holder.amountView.setVisibility(View.VISIBLE);
                        holder.amountView.setTextColor(Color.BLACK);
                        holder.amountView.setText(Double.valueOf(items.get(position).getAmt()).toString());
                    } else {
                        // INVISIBLE rather than GONE keeps the amount's space, so row layout does
                        // not shift between rows with and without an amount.
                        holder.rupeeLabel.setVisibility(View.INVISIBLE);
                        holder.amountView.setVisibility(View.INVISIBLE);
                    }
                    holder.mnView.setText(items.get(position).getMn());
                    holder.statusView.setText(items.get(position).getStatus());
                    // The colour string is parsed on every bind. parseColor throws
                    // IllegalArgumentException for a value it cannot read.
                    holder.statusView.setTextColor(android.graphics.Color.parseColor(AppConstants.COLOR_SUCCESS));
                    holder.providerView.setText(items.get(position).getOpname());
                    holder.deductionLayout.setVisibility(View.VISIBLE);
                    holder.balanceLayout.setVisibility(View.VISIBLE);
                    // The deduction text is the currency sign resource, a space, then the raw
                    // deduction value.
                    holder.deductionView.setText(context.getResources().getString(R.string.ruppe_sign) + " " + items.get(position).getDeduction());
                    // The operator transaction id label is hidden when that id is empty, so
                    // recycled rows never show a stale id.
                    if (!items.get(position).getOptranid().isEmpty()) {
                        holder.txnIdView.setVisibility(View.VISIBLE);
                        holder.txnIdView.setText("OP. ID : " + items.get(position).getOptranid());
                    } else {
                        holder.txnIdView.setVisibility(View.GONE);
                    }
                    // The logo URL is the prefix, the session logo path, the operator name as it
                    // stands and the suffix, joined directly. The print action builds the same
                    // URL.
                    String logoUrl = AppConstants.LOGO_URL_PREFIX + session.getLogoPath() + items.get(position).getOpname() + AppConstants.LOGO_URL_SUFFIX;

                    ImageLoader.getInstance().load(logoUrl).into(holder.providerIcon);

                    try {
                        // A timestamp equal to EMPTY_VALUE is shown raw. Any other value is parsed
                        // and reformatted through DateUtils. If parsing throws, the raw string is
                        // shown and the exception is recorded.
                        if (!items.get(position).getTimestamp().equals(AppConstants.EMPTY_VALUE)) {
                            Date date = DateUtils.parseDate(items.get(position).getTimestamp());
                            String reportDate = DateUtils.formatDate(date);
                            holder.timeView.setText(reportDate);
                        } else {
                            holder.timeView.setText(items.get(position).getTimestamp());
                        }
                    } catch (Exception e) {
                        // fillInStackTrace only resets the exception's stack trace and prints
                        // nothing. The record is made by recordException.
                        e.fillInStackTrace();
                        holder.timeView.setText(items.get(position).getTimestamp());
                        AppLogger.getInstance().recordException(e);

                    }

                    holder.summaryView.setText(items.get(position).getSummary());
                    holder.refundView.setText(items.get(position).getIsrefundprocessed());
                    // For success rows the refund card is shown, which is how the complaint flow
                    // in the holder's onClick becomes reachable.
                    holder.refundCard.setVisibility(View.VISIBLE);
                    holder.refundView.setVisibility(View.VISIBLE);


                } else if (items.get(position).getStatus().equals(AppConstants.STATUS_PENDING)) {
                    holder.loadingView.setVisibility(View.VISIBLE);
                    holder.printButton.setVisibility(View.VISIBLE);
                    // The same amount rule as the success branch: shown only when non-empty and
                    // not "0".
                    if (items.get(position).getAmt().length() > 0 && !items.get(position).getAmt().equals("") && !items.get(position).getAmt().equals("0")) {
                        holder.rupeeLabel.setVisibility(View.VISIBLE);
                        holder.amountView.setVisibility(View.VISIBLE);
                        holder.amountView.setTextColor(Color.BLACK);
                        holder.amountView.setText(Double.valueOf(items.get(position).getAmt()).toString());
                    } else {
                        holder.rupeeLabel.setVisibility(View.INVISIBLE);
                        holder.amountView.setVisibility(View.INVISIBLE);
                    }
                    holder.mnView.setText(items.get(position).getMn());
                    holder.statusView.setText(items.get(position).getStatus());
                    holder.statusView.setTextColor(android.graphics.Color.parseColor(AppConstants.COLOR_PENDING));
                    holder.providerView.setText(items.get(position).getOpname());
                    holder.deductionLayout.setVisibility(View.GONE);
                    holder.balanceLayout.setVisibility(View.VISIBLE);

                    if (!items.get(position).getOptranid().isEmpty()) {
                        holder.txnIdView.setVisibility(View.VISIBLE);
                        holder.txnIdView.setText("OP. ID : " + items.get(position).getOptranid());
                    } else {
                        holder.txnIdView.setVisibility(View.GONE);
                    }


                    String logoUrl = AppConstants.LOGO_URL_PREFIX + session.getLogoPath() + items.get(position).getOpname() + AppConstants.LOGO_URL_SUFFIX;

                    ImageLoader.getInstance().load(logoUrl).into(holder.providerIcon);
                    try {
                        if (!items.get(position).getTimestamp().equals(AppConstants.EMPTY_VALUE)) {
                            Date date = DateUtils.parseDate(items.get(position).getTimestamp());
                            String reportDate = DateUtils.formatDate(date);
                            holder.timeView.setText(reportDate);
                        } else {
                        holder.timeView.setText(items.get(position).getTimestamp());
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                    holder.timeView.setText(items.get(position).getTimestamp());
                    AppLogger.getInstance().recordException(e);

                }

                    holder.summaryView.setText(items.get(position).getSummary());
                    holder.refundView.setText(items.get(position).getIsrefundprocessed());
                    holder.refundCard.setVisibility(View.VISIBLE);
                    holder.refundView.setVisibility(View.VISIBLE);

                }else if (items.get(position).getStatus().equals(AppConstants.STATUS_REFUND)) {
                    holder.loadingView.setVisibility(View.GONE);
                    holder.printButton.setVisibility(View.VISIBLE);
                    holder.mnView.setText(items.get(position).getMn());

                    if (items.get(position).getAmt().length() > 0 && !items.get(position).getAmt().equals("") && !items.get(position).getAmt().equals("0")) {
                        holder.rupeeLabel.setVisibility(View.VISIBLE);
                        holder.amountView.setVisibility(View.VISIBLE);
                        holder.amountView.setTextColor(Color.BLACK);
                        holder.amountView.setText(Double.valueOf(items.get(position).getAmt()).toString());
                    } else {
                        holder.rupeeLabel.setVisibility(View.INVISIBLE);
                        holder.amountView.setVisibility(View.INVISIBLE);
                    }

                    holder.statusView.setText(items.get(position).getStatus());
                    holder.statusView.setTextColor(android.graphics.Color.parseColor(AppConstants.COLOR_REFUND));
                    holder.providerView.setText(items.get(position).getOpname());
                    holder.deductionLayout.setVisibility(View.GONE);
                    holder.balanceLayout.setVisibility(View.VISIBLE);
                    if (items.get(position).getOptranid().length() > 0) {
                        holder.txnIdView.setVisibility(View.VISIBLE);
                        holder.txnIdView.setText("OP. ID : " + items.get(position).getOptranid());
                    } else {
                        holder.txnIdView.setVisibility(View.GONE);
                    }
                    String logoUrl = AppConstants.LOGO_URL_PREFIX + session.getLogoPath() + items.get(position).getOpname() + AppConstants.LOGO_URL_SUFFIX;

                    ImageLoader.getInstance().load(logoUrl).into(holder.providerIcon);
                    try {
                        if (!items.get(position).getTimestamp().equals(AppConstants.EMPTY_VALUE)) {
                            Date date = DateUtils.parseDate(items.get(position).getTimestamp());
                            String reportDate = DateUtils.formatDate(date);
                            holder.timeView.setText(reportDate);
                        } else {
                        holder.timeView.setText(items.get(position).getTimestamp());
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                    holder.timeView.setText(items.get(position).getTimestamp());
                    AppLogger.getInstance().recordException(e);

                }

                    holder.summaryView.setText(items.get(position).getSummary());
                    holder.refundView.setText(items.get(position).getIsrefundprocessed());
                    holder.refundCard.setVisibility(View.GONE);
                    holder.refundView.setVisibility(View.GONE);
                } else if (items.get(position).getStatus().equals(AppConstants.STATUS_FAILED)) {
                    holder.loadingView.setVisibility(View.GONE);
                    holder.printButton.setVisibility(View.VISIBLE);
                    holder.mnView.setText(items.get(position).getMn());
                    if (items.get(position).getAmt().length() > 0 && !items.get(position).getAmt().equals("") && !items.get(position).getAmt().equals("0")) {
                        holder.rupeeLabel.setVisibility(View.VISIBLE);
                        holder.amountView.setVisibility(View.VISIBLE);
                        holder.amountView.setTextColor(Color.BLACK);
                        holder.amountView.setText(Double.valueOf(items.get(position).getAmt()).toString());
                    } else {
                        holder.rupeeLabel.setVisibility(View.INVISIBLE);
                        holder.amountView.setVisibility(View.INVISIBLE);
                    }
                    holder.statusView.setText(items.get(position).getStatus());
                    holder.statusView.setTextColor(android.graphics.Color.parseColor(AppConstants.COLOR_FAILED));
                    holder.providerView.setText(items.get(position).getOpname());
                    holder.deductionLayout.setVisibility(View.GONE);
                    holder.balanceLayout.setVisibility(View.VISIBLE);
                    if (!items.get(position).getOptranid().isEmpty()) {
                        holder.txnIdView.setVisibility(View.VISIBLE);
                        holder.txnIdView.setText("OP. ID : " + items.get(position).getOptranid());
                    } else {
                        holder.txnIdView.setVisibility(View.GONE);
                    }

                    String logoUrl = AppConstants.LOGO_URL_PREFIX + session.getLogoPath() + items.get(position).getOpname() + AppConstants.LOGO_URL_SUFFIX;

                    ImageLoader.getInstance().load(logoUrl).into(holder.providerIcon);
                    try {
                        if (!items.get(position).getTimestamp().equals(AppConstants.EMPTY_VALUE)) {
                            Date date = DateUtils.parseDate(items.get(position).getTimestamp());
                            String reportDate = DateUtils.formatDate(date);
                            holder.timeView.setText(reportDate);
                        } else {
                        holder.timeView.setText(items.get(position).getTimestamp());
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                    holder.timeView.setText(items.get(position).getTimestamp());
                    AppLogger.getInstance().recordException(e);

                }

                    holder.summaryView.setText(items.get(position).getSummary());
                    holder.refundView.setText(items.get(position).getIsrefundprocessed());
                    holder.refundCard.setVisibility(View.GONE);
                    holder.refundView.setVisibility(View.GONE);
                } else if (items.get(position).getStatus().equals(AppConstants.STATUS_ACCEPTED)) {
                    holder.loadingView.setVisibility(View.GONE);
                    holder.printButton.setVisibility(View.GONE);
                    if (!items.get(position).getAmt().isEmpty() && !items.get(position).getAmt().equals("0")) {
                        holder.rupeeLabel.setVisibility(View.VISIBLE);
                        holder.amountView.setVisibility(View.VISIBLE);
                        holder.amountView.setTextColor(Color.BLACK);
                        holder.amountView.setText(Double.valueOf(items.get(position).getAmt()).toString());
                    } else {
                        holder.rupeeLabel.setVisibility(View.INVISIBLE);
                        holder.amountView.setVisibility(View.INVISIBLE);
                    }
                    holder.mnView.setText(items.get(position).getMn());
                    holder.statusView.setText(items.get(position).getStatus());
                    holder.statusView.setTextColor(android.graphics.Color.parseColor(AppConstants.COLOR_SUCCESS));
                    holder.providerView.setText(items.get(position).getOpname());
                    holder.deductionLayout.setVisibility(View.VISIBLE);
                    holder.balanceLayout.setVisibility(View.VISIBLE);
                    holder.deductionView.setText(context.getResources().getString(R.string.ruppe_sign) + " " + items.get(position).getDeduction());
                    if (!items.get(position).getOptranid().isEmpty()) {
                        holder.txnIdView.setVisibility(View.VISIBLE);
                        holder.txnIdView.setText("OP. ID : " + items.get(position).getOptranid());
                    } else {
                        holder.txnIdView.setVisibility(View.GONE);
                    }
                    String logoUrl = AppConstants.LOGO_URL_PREFIX + session.getLogoPath() + items.get(position).getOpname() + AppConstants.LOGO_URL_SUFFIX;

                    ImageLoader.getInstance().load(logoUrl).into(holder.providerIcon);
                    try {
                        if (!items.get(position).getTimestamp().equals(AppConstants.EMPTY_VALUE)) {
                            Date date = DateUtils.parseDate(items.get(position).getTimestamp());
                            String reportDate = DateUtils.formatDate(date);
                            holder.timeView.setText(reportDate);
                        } else {
                        holder.timeView.setText(items.get(position).getTimestamp());
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                    holder.timeView.setText(items.get(position).getTimestamp());
                    AppLogger.getInstance().recordException(e);

                }

                    holder.summaryView.setText(items.get(position).getSummary());
                    holder.refundView.setText(items.get(position).getIsrefundprocessed());
                    holder.refundCard.setVisibility(View.VISIBLE);
                    holder.refundView.setVisibility(View.VISIBLE);
                } else {
                    holder.loadingView.setVisibility(View.GONE);
                    holder.printButton.setVisibility(View.GONE);
                    if (!items.get(position).getAmt().isEmpty() && !items.get(position).getAmt().equals("0")) {
                        holder.rupeeLabel.setVisibility(View.VISIBLE);
                        holder.amountView.setVisibility(View.VISIBLE);
                        holder.amountView.setTextColor(Color.BLACK);
                        holder.amountView.setText(Double.valueOf(items.get(position).getAmt()).toString());
                    } else {
                        holder.rupeeLabel.setVisibility(View.INVISIBLE);
                        holder.amountView.setVisibility(View.INVISIBLE);
                    }
                    holder.mnView.setText(items.get(position).getMn());
                    holder.statusView.setText(items.get(position).getStatus());
                    holder.statusView.setTextColor(Color.BLACK);
                    holder.providerView.setText(items.get(position).getOpname());
                    holder.deductionLayout.setVisibility(View.GONE);
                    holder.balanceLayout.setVisibility(View.VISIBLE);
                    if (!items.get(position).getOptranid().isEmpty()) {
                        holder.txnIdView.setVisibility(View.VISIBLE);
                        holder.txnIdView.setText("OP. ID :" + items.get(position).getOptranid());
                    } else {
                        holder.txnIdView.setVisibility(View.GONE);
                    }
                    String logoUrl = AppConstants.LOGO_URL_PREFIX + session.getLogoPath() + items.get(position).getOpname() + AppConstants.LOGO_URL_SUFFIX;

                    ImageLoader.getInstance().load(logoUrl).into(holder.providerIcon);
                    try {
                        if (!items.get(position).getTimestamp().equals(AppConstants.EMPTY_VALUE)) {
                            Date date = DateUtils.parseDate(items.get(position).getTimestamp());
                            String reportDate = DateUtils.formatDate(date);
                            holder.timeView.setText(reportDate);
                        } else {
                        holder.timeView.setText(items.get(position).getTimestamp());
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                    holder.timeView.setText(items.get(position).getTimestamp());
                    AppLogger.getInstance().recordException(e);

                }
                    holder.summaryView.setText(items.get(position).getSummary());
                    holder.refundView.setText(items.get(position).getIsrefundprocessed());
                    holder.refundCard.setVisibility(View.GONE);
                    holder.refundView.setVisibility(View.GONE);
                }
            }

            // Shows the balance for ten seconds after a tap
            holder.balanceLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        if (context != null) {
                            // The row is captured when the tap happens. If the holder is unbound
                            // at that moment, getAdapterPosition returns -1, items.get throws, and
                            // the catch below swallows it without starting a timer.
                            final HistoryBean row = items.get(holder.getAdapterPosition());
                            // 10000 ms total with a tick every 1000 ms gives about ten ticks. Each
                            // tap starts its own timer, so after several taps an earlier timer's
                            // onFinish can blank the text and the next tick of a later timer
                            // writes it back.
                            new CountDownTimer(10000, 1000) {
                                public void onTick(long millisUntilFinished) {
                                    // The row is the one tapped. Once the holder shows another row
                                    // (reused, or the list filtered), the text is cleared instead.
                                    int shown = holder.getAdapterPosition();
                                    // This is an identity comparison, not equals. A different bean
                                    // with equal values at that position counts as another row and
                                    // clears the text.
                                    boolean same = shown >= 0 && shown < items.size() && items.get(shown) == row;
                                    holder.balanceView.setText(same ? context.getResources().getString(R.string.ruppe_sign) + ' ' + row.getBalance() : "");
                                }

                                public void onFinish() {
                                    holder.balanceView.setText("");
                                }
                            }.start();
                        }
                    }catch (Exception e){
                        e.fillInStackTrace();
                    }
                }
            });

            // Requests the next page once the last row is bound
            if (position == getItemCount() - 1) {
                // The number of rows loaded (allItems, whatever a search shows) is sent as the
                // offset. For example, with 50 rows loaded, the request asks for rows after the
                // first 50.
                final String total = Integer.toString(allItems.size());

                // This flag is static and shared by every adapter instance. Only onResponse
                // changes it here: HISTORY with a non-empty page sets it, and ELSE clears it.
                if (AppConstants.hasMoreHistory) {

                    // Lists shorter than 50 rows never request more. While a page request is
                    // waiting for its reply, binding the last row again sends no other.
                    if (getItemCount() >= AppConstants.HISTORY_PAGE_LIMIT && !pageRequested) {
                        // Page size comes from HISTORY_COUNT, and the date, status and provider
                        // filters are those given to the constructor.
                        fetchHistory(total, AppConstants.HISTORY_COUNT, fromDate, toDate, statusFilter, providerFilter);
                    }
                }
            }

        } catch (Exception e) {

            // Any failure during binding is logged and swallowed, so the row keeps whatever had
            // been set before the failing step.
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.fillInStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // Follows items, so after filterItems the count is the number of matches, not the number
        // of loaded rows.
        return this.items.size();
    }

    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Sends token, transaction id, reason and the default data value. The reply comes back to
     * onResponse, normally as "COMP" or "ERROR". When offline, only a warning alert is shown and
     * nothing is sent.
     */
    private void postComplaint(final String tranId, final String reason) {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                progressDialog.setMessage(AppConstants.LOADING_MESSAGE);
                // The progress dialog stays up until onResponse calls hideProgress. The dialog
                // cannot be cancelled, so it only closes when a reply arrives.
                showProgress();
                Map<String, String> paramsComplaint = new HashMap<>();
                paramsComplaint.put(AppConstants.KEY_TOKEN, session.getToken());
                paramsComplaint.put(AppConstants.KEY_TRAN_ID, tranId);
                paramsComplaint.put(AppConstants.KEY_REASON, reason);
                paramsComplaint.put(AppConstants.KEY_DATA, AppConstants.DEFAULT_DATA);

                ComplaintApi.getInstance(context).request(responseListener, AppConstants.COMPLAINT_URL, paramsComplaint);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn))
                        .show();
            }

        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.fillInStackTrace();
        }
    }

    @Override
    public void onResponse(String txnStatus, String msg) {
        try {
            hideProgress();
            pageRequested = false;
            // The reply status is one of the literal codes tested below. Any other code falls
            // through to the generic server message at the end.
            if (txnStatus.equals("HISTORY")) {
                // Every non-empty page is appended, to the rows and to the filter source.
                if (!AppData.historyList.isEmpty()) {
                    // If a search is active, the new page is added to the shown list without
                    // applying the filter. The next filterItems call applies it to allItems again.
                    items.addAll(AppData.historyList);
                    allItems.addAll(AppData.historyList);
                    AppConstants.hasMoreHistory = true;
                    notifyDataSetChanged();
                }
            } else if (txnStatus.equals("ELSE"))
                AppConstants.hasMoreHistory = false;
            else if (txnStatus.equals("COMP")) {
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(context.getString(R.string.success))
                        .setContentText(msg)
                        .show();

                // The callback receives a blank bean only as a signal that a complaint was
                // accepted.
                if (callback != null) {
                    callback.onHistoryUpdated(new HistoryBean());
                }
            } else if (txnStatus.equals("ERROR"))
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(msg)
                        .show();
            else
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.server))
                        .show();
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.fillInStackTrace();
        }
    }

    /**
     * Lowercases the query and each field with the default locale, then keeps a row when its
     * balance, status, deduction or transaction id contains the query. The continue after each
     * match stops a row from being added twice. For example, "suc" matches status "SUCCESS" as
     * "success". An empty query restores every row of allItems.
     */
    public void filterItems(String query) {
        try {
            query = query.toLowerCase(Locale.getDefault());
            // items is cleared first and rebuilt from allItems, which is why the two fields must
            // stay separate lists.
            items.clear();
            if (query.length() == 0) {
                items.addAll(allItems);
            } else {
                for (HistoryBean history : allItems) {
                    if (history.getBalance().toLowerCase(Locale.getDefault()).contains(query)) {
                        items.add(history);
                        continue;
                    }
                    if (history.getStatus().toLowerCase(Locale.getDefault()).contains(query)) {
                        items.add(history);
                        continue;
                    }
                    if (history.getDeduction().toLowerCase(Locale.getDefault()).contains(query)) {
                        items.add(history);
                        continue;
                    }
                    if (history.getTranid().toLowerCase(Locale.getDefault()).contains(query)) {
                        items.add(history);
                        continue;
                    }
                }
            }
            // A full refresh, because the list can shrink, grow or reorder in one call.
            notifyDataSetChanged();
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.fillInStackTrace();
        }
    }


    /**
     * Opens a non-cancelable custom dialog, so only its Cancel or Submit button can close it.
     * Submit requires a reason that is not blank after trimming, then closes the dialog and passes
     * the trimmed reason to postComplaint.
     */
    private void showComplainDialog(String summary, final String tranId) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            // The transparent window background means only the layout's own background shows
            // around the content.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.complain);

            TextView txtSummary = (TextView) dialog.findViewById(R.id.summary);
            txtSummary.setText(summary);
            final EditText etReason = (EditText) dialog.findViewById(R.id.input_reason);

            Button cancel = (Button) dialog.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            Button buttonSubmit = (Button) dialog.findViewById(R.id.btn_submit);
            buttonSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A reason made only of whitespace counts as empty: a toast is shown and the
                    // dialog stays open.
                    if (etReason.getText().toString().trim().isEmpty())
                        Toast.makeText(context, context.getString(R.string.err_msg_reason), Toast.LENGTH_LONG).show();
                    else {
                        dialog.dismiss();
                        postComplaint(tranId, etReason.getText().toString().trim());
                    }
                }
            });

            dialog.show();

        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.fillInStackTrace();
        }

    }

    /**
     * Converts a "yyyy-MM-dd'T'HH:mm:ss" timestamp into "dd-MM-yyyy hh:mm aa" for the share text.
     * A time of 14:05 becomes 02:05 with the default locale's PM marker. Trailing text after the
     * seconds is ignored by parse. Input that cannot be parsed is returned unchanged.
     */
    private String formatTimestamp(String timestamp) {
        String dateDisplay = timestamp;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date date = simpleDateFormat.parse(timestamp);
            simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
            dateDisplay = simpleDateFormat.format(date);
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.fillInStackTrace();
        }
        return dateDisplay;
    }

    /**
     * Maps the provider filter "ALL" to an empty string and sends the offset, page size and
     * filters with the session token. It sets pageRequested only once a request actually goes out.
     * When offline, a warning alert is shown and the flag stays false, so binding the last row
     * again retries.
     */
    private void fetchHistory(String sTotal, String sCount, String sFromDate, String sToDate, String sStatus, String sProduct) {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                progressDialog.setMessage("Please wait loading...");
                // Gravity is set on the shared dialog's window and is never reset, so a later
                // complaint request also shows the dialog at the bottom.
                progressDialog.getWindow().setGravity(Gravity.BOTTOM);
                showProgress();

                String txnProvider = "";

                if (sProduct.equals("ALL"))
                    txnProvider = "";
                else
                    txnProvider = sProduct;

                Map<String, String> paramsHistory = new HashMap<>();
                paramsHistory.put(AppConstants.KEY_TOKEN, session.getToken());
                paramsHistory.put(AppConstants.KEY_TOTAL, sTotal);
                paramsHistory.put(AppConstants.KEY_COUNT, sCount);
                paramsHistory.put(AppConstants.KEY_FROM_DATE, sFromDate);
                paramsHistory.put(AppConstants.KEY_TO_DATE, sToDate);
                paramsHistory.put(AppConstants.KEY_STATUS, sStatus);
                paramsHistory.put(AppConstants.KEY_PROVIDER, txnProvider);
                paramsHistory.put(AppConstants.KEY_DATA, AppConstants.DEFAULT_DATA);

                // Set before the request is made, so binding the last row again while waiting for
                // the reply does not send a second request.
                pageRequested = true;
                HistoryApi.getInstance(context).request(responseListener, AppConstants.HISTORY_URL, paramsHistory);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
            e.fillInStackTrace();
        }
    }

    /**
     * Finds every row view once when the holder is created. The refund text, PDF, print and share
     * views all route their clicks to this holder's onClick, which dispatches on the view id.
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView rupeeLabel;

        public TextView amountView;

        public ProgressBar loadingView;

        public TextView statusView;

        public ImageView providerIcon;

        public LinearLayout deductionLayout;

        public TextView deductionView;

        public LinearLayout balanceLayout;

        public TextView balanceView;

        public TextView txnIdView;

        public TextView providerView;

        public TextView mnView;

        public TextView timeView;

        public TextView summaryView;

        public CardView refundCard;

        public TextView refundView;

        public ImageView printButton;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            rupeeLabel = (TextView) itemView.findViewById(R.id.rs);
            amountView = (TextView) itemView.findViewById(R.id.amt);
            loadingView = (ProgressBar) itemView.findViewById(R.id.loading);
            statusView = (TextView) itemView.findViewById(R.id.status_first);

            providerIcon = itemView.findViewById(R.id.provider_icon);
            deductionLayout = (LinearLayout) itemView.findViewById(R.id.deductionview);
            deductionView = itemView.findViewById(R.id.deduction);
            balanceLayout = (LinearLayout) itemView.findViewById(R.id.balanceview);
            balanceView = itemView.findViewById(R.id.balance);
            txnIdView = itemView.findViewById(R.id.txnid);
            providerView = itemView.findViewById(R.id.provider);
            mnView = itemView.findViewById(R.id.mn);
            timeView = itemView.findViewById(R.id.time);
            summaryView = itemView.findViewById(R.id.summary);
            refundCard = (CardView) itemView.findViewById(R.id.request_refund_card);
            refundView = itemView.findViewById(R.id.request_refund);

            printButton = (ImageView) itemView.findViewById(R.id.print);
            // The refund text view doubles as the complaint button. It is only visible on success
            // and accepted rows.
            itemView.findViewById(R.id.request_refund).setOnClickListener(this);
            itemView.findViewById(R.id.pdf).setOnClickListener(this);
            itemView.findViewById(R.id.print).setOnClickListener(this);
            itemView.findViewById(R.id.share).setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            try {
                switch (v.getId()) {
                    case R.id.request_refund: {
                        // Each lookup reads the holder's current adapter position. If the holder
                        // is unbound, that position is -1, the lookup throws, and the outer catch
                        // logs it.
                        final String tranId = items.get(getAdapterPosition()).getTranid();
                        String status = items.get(getAdapterPosition()).getIsrefundprocessed();
                        final String summary = items.get(getAdapterPosition()).getSummary();

                        // A complaint is allowed only when isrefundprocessed is exactly "Complain"
                        // and the transaction id is non-empty. The flow then runs: confirmation
                        // alert, then reason dialog, then postComplaint.
                        if (status.equals("Complain")) {

                            if (tranId != null && !tranId.isEmpty()) {

                                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText(context.getResources().getString(R.string.are))
                                        .setContentText(context.getResources().getString(R.string.refund))
                                        .setCancelText(context.getResources().getString(R.string.no))
                                        .setConfirmText(context.getResources().getString(R.string.yes))
                                        .showCancelButton(true)
                                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog dialog) {
                                                dialog.dismissWithAnimation();
                                            }
                                        })
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog dialog) {
                                                dialog.dismissWithAnimation();
                                                showComplainDialog(summary, tranId);
                                            }
                                        })
                                        .show();

                            } else {
                                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText(context.getResources().getString(R.string.oops))
                                        .setContentText(context.getResources().getString(R.string.req_not))
                                        .show();
                            }
                        } else {
                            new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText(context.getResources().getString(R.string.oops))
                                    .setContentText(context.getResources().getString(R.string.sorry))
                                    .show();
                        }
                        break;
                    }

                    case R.id.pdf:
                        try {
                            // Rows whose status is none of the four literals SUCCESS, FAILED,
                            // PENDING and REFUND get the alternate PDF URL. Those four get the
                            // regular one. Both URLs wrap the transaction id in their prefix and
                            // suffix.
                            if ((!items.get(getAdapterPosition()).getStatus().equals("SUCCESS")) && !items.get(getAdapterPosition()).getStatus().equals("FAILED") && !items.get(getAdapterPosition()).getStatus().equals("PENDING") && !items.get(getAdapterPosition()).getStatus().equals("REFUND")) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(AppConstants.ALT_PDF_URL_PREFIX + items.get(getAdapterPosition()).getTranid() + AppConstants.ALT_PDF_URL_SUFFIX));
                                // If no installed app can handle the VIEW intent, startActivity
                                // throws. The catch then shows a centred toast instead.
                                context.startActivity(intent);
                            } else {

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(AppConstants.PDF_URL_PREFIX + items.get(getAdapterPosition()).getTranid() + AppConstants.PDF_URL_SUFFIX));
                                context.startActivity(intent);

                            }
                        } catch (Exception e) {
                            try {
                                e.fillInStackTrace();
                                Toast toast = Toast.makeText(context, context.getResources().getString(R.string.something_try), Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            } catch (Exception e2) {
                                try {
                                    e2.fillInStackTrace();
                                } catch (Exception e3) {
                                    AppLogger.getInstance().log(TAG);
                                    AppLogger.getInstance().recordException(e3);
                                    e3.fillInStackTrace();
                                }
                            }
                        }
                        break;

                    case R.id.print:
                        try {
                            // The receipt needs the same logo URL as the row and a
                            // DateUtils-formatted timestamp. A timestamp that cannot be parsed
                            // goes to the catch, so no receipt screen opens and a toast is shown.
                            String logoUrl = AppConstants.LOGO_URL_PREFIX + session.getLogoPath() + items.get(getAdapterPosition()).getOpname() + AppConstants.LOGO_URL_SUFFIX;

                            Date date = DateUtils.parseDate(items.get(getAdapterPosition()).getTimestamp());
                            String reportDate = DateUtils.formatDate(date);

                            String providerType = items.get(getAdapterPosition()).getProvidertype();
                            String format = session.buildReceipt(providerType, items.get(getAdapterPosition()).getMn(), items.get(getAdapterPosition()).getAmt(), items.get(getAdapterPosition()).getOpname(), logoUrl, items.get(getAdapterPosition()).getStatus(), items.get(getAdapterPosition()).getTranid(), items.get(getAdapterPosition()).getOptranid(), items.get(getAdapterPosition()).getSummary(), reportDate);
                            Intent intent = new Intent(context, ReceiptActivity.class);
                            // Banking providers get receipt type "2". Every other provider type
                            // gets "0".
                            if(providerType.equals("Banking") ){
                                intent.putExtra(AppConstants.KEY_RECEIPT_TYPE, "2");
                            }else {
                                intent.putExtra(AppConstants.KEY_RECEIPT_TYPE, "0");
                            }
                            intent.putExtra(AppConstants.KEY_DATA, format);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } catch (Exception e) {
                            e.fillInStackTrace();
                            Toast.makeText(context, context.getResources().getString(R.string.something_try), Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case R.id.share:
                        try {
                            String fName = session.getFirstName();
                            String lName = session.getLastName();
                            String userId = session.getUserId();
                            // The share text uses formatTimestamp rather than DateUtils, so its
                            // date format differs from the one shown in the row. Deduction and
                            // balance are prefixed with AppConstants.CURRENCY.
                            String shareBody = "Name : " + fName + ' ' + lName + "\nUser ID : " + userId + "\nDate Time : " + formatTimestamp(items.get(getAdapterPosition()).getTimestamp()) + "\nSummary : " + items.get(getAdapterPosition()).getSummary() + "\nDeduction Amount : " + AppConstants.CURRENCY + items.get(getAdapterPosition()).getDeduction() + "\nBalance : " + AppConstants.CURRENCY + items.get(getAdapterPosition()).getBalance() + "\nTransaction Status : " + items.get(getAdapterPosition()).getStatus() + "\nTransaction ID : " + items.get(getAdapterPosition()).getTranid() + "\n";
                            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                            // Wrapping the intent in a chooser always lets the user pick the
                            // target app.
                            context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
                        } catch (Exception e) {
                            e.fillInStackTrace();
                            Toast toast = Toast.makeText(context, context.getResources().getString(R.string.something_try), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                        break;
                }
            } catch (Exception e) {
                AppLogger.getInstance().log(TAG);
                AppLogger.getInstance().recordException(e);
                e.fillInStackTrace();
            }
        }
    }
}
