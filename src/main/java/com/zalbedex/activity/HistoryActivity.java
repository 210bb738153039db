/*
 * Shows today's transaction history. onCreate sets up the list and the search box, fixes fromDate
 * and toDate to today, and calls loadFirstPage, which sends a HistoryApi request with this
 * activity as listener. onResponse builds a new HistoryAdapter from a copy of AppData.historyList,
 * or from an empty list, and installs it. The search box filters through whichever adapter is
 * current. onHistoryUpdated requests the first page again, so the list is rebuilt.
 */
package com.zalbedex.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zalbedex.R;
import com.zalbedex.model.HistoryBean;

import app.history.HistoryAdapter;
import client.AppApiClient;
import config.AppConstants;
import config.NetworkUtils;
import data.AppData;
import listener.HistoryCallback;
import listener.ResponseListener;
import logging.AppLogger;
import requests.HistoryApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** Transaction history screen: requests today's first page and hosts the HistoryAdapter. */
public class HistoryActivity extends ScreenActivity implements ResponseListener, HistoryCallback {
    public static final String TAG = "HistoryActivity";
    public RecyclerView historyList;
    public HistoryAdapter adapter;
    public String fromDate, toDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        historyList = findViewById(R.id.history_list);
        historyList.setLayoutManager(new LinearLayoutManager(this));
        EditText search = findViewById(R.id.search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Before the first reply the adapter is null, so typing then filters nothing.
                if (adapter != null) adapter.filterItems(s.toString());
            }
        });
        // Both dates hold the same yyyy-MM-dd day, so the range covers only today; Locale.US keeps
        // the digits ASCII whatever the device language.
        fromDate = toDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        loadFirstPage();
    }

    @Override
    protected int layout() {
        return R.layout.activity_history;
    }

    /** Requests the first page of today's rows, all statuses and providers. */
    public void loadFirstPage() {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(this)) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.KEY_TOKEN, new AppApiClient(this).getToken());
                // Total is always "0" here, so every call sends the same first-page parameters.
                params.put(AppConstants.KEY_TOTAL, "0");
                params.put(AppConstants.KEY_COUNT, AppConstants.HISTORY_COUNT);
                params.put(AppConstants.KEY_FROM_DATE, fromDate);
                params.put(AppConstants.KEY_TO_DATE, toDate);
                params.put(AppConstants.KEY_STATUS, "ALL");
                // Provider "ALL" is sent empty, as the adapter does.
                params.put(AppConstants.KEY_PROVIDER, "");
                params.put(AppConstants.KEY_DATA, AppConstants.DEFAULT_DATA);
                HistoryApi.getInstance(this).request(this, AppConstants.HISTORY_URL, params);
            } else {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
    }

    @Override
    public void onResponse(String status, String message) {
        try {
            if (status.equals("HISTORY")) {
                // hasMoreHistory is set back to true whenever a "HISTORY" reply arrives here.
                AppConstants.hasMoreHistory = true;
                // The adapter gets a copy, so later changes to AppData.historyList do not alter
                // the rows on screen.
                showRows(new ArrayList<>(AppData.historyList));
            } else if (status.equals("ELSE")) {
                // An "ELSE" status shows an empty list instead of an alert; any other status shows
                // the reply's message.
                showRows(new ArrayList<HistoryBean>());
            } else {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
        } catch (Exception e) {
            AppLogger.getInstance().log(TAG);
            AppLogger.getInstance().recordException(e);
        }
    }

    private void showRows(ArrayList<HistoryBean> rows) {
        // A new adapter is made on every reply, so text already in the search box is not applied
        // to it.
        adapter = new HistoryAdapter(this, rows, this, fromDate, toDate, "ALL", "ALL");
        historyList.setAdapter(adapter);
    }

    @Override
    public void onHistoryUpdated(HistoryBean bean) {
        loadFirstPage();
    }
}
