/*
 * Holds the five fields of one recent transaction, read once from its JSON object and never
 * changed. A missing key reads as "" through optString, and a number such as an amount arrives as
 * its text form.
 */
package com.zalbedex.model;

import org.json.JSONObject;

/**
 * One of the last ten transactions shown on the home screen.
 */
public class LastTenBean {
    private final String amt, mn, status, providername, timestamp;

    public LastTenBean(JSONObject json) {
        amt = json.optString("amt");
        mn = json.optString("mn");
        status = json.optString("status");
        providername = json.optString("providername");
        timestamp = json.optString("timestamp");
    }

    public String getAmt() {
        return amt;
    }

    public String getMn() {
        return mn;
    }

    public String getStatus() {
        return status;
    }

    public String getProvidername() {
        return providername;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
