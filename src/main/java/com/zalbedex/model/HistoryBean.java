/*
 * Holds one history row as strings copied from the server's JSON object. The no-argument
 * constructor yields a row whose fields are all empty. The JSON constructor fills each field from
 * the key of the same name.
 */
package com.zalbedex.model;

import org.json.JSONObject;

/**
 * One row of the transaction history.
 */
public class HistoryBean {
    /**
     * Every field starts as "", so the getters of a bean built without JSON never return null.
     */
    private String tranid = "", amt = "", mn = "", opname = "", status = "", deduction = "", balance = "",
            optranid = "", timestamp = "", summary = "", isrefundprocessed = "", providertype = "";

    public HistoryBean() {
    }

    /**
     * optString turns a missing key into "" and a number into its text, so {"amt":10} gives amt
     * "10"; a JSON null reads as "null".
     */
    public HistoryBean(JSONObject json) {
        tranid = json.optString("tranid");
        amt = json.optString("amt");
        mn = json.optString("mn");
        opname = json.optString("opname");
        status = json.optString("status");
        deduction = json.optString("deduction");
        balance = json.optString("balance");
        optranid = json.optString("optranid");
        timestamp = json.optString("timestamp");
        summary = json.optString("summary");
        isrefundprocessed = json.optString("isrefundprocessed");
        providertype = json.optString("providertype");
    }

    public String getTranid() {
        return tranid;
    }

    public String getAmt() {
        return amt;
    }

    public String getMn() {
        return mn;
    }

    public String getOpname() {
        return opname;
    }

    public String getStatus() {
        return status;
    }

    public String getDeduction() {
        return deduction;
    }

    public String getBalance() {
        return balance;
    }

    public String getOptranid() {
        return optranid;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSummary() {
        return summary;
    }

    public String getIsrefundprocessed() {
        return isrefundprocessed;
    }

    public String getProvidertype() {
        return providertype;
    }
}
