/*
 * Reads the bannerurl field of one banner object; a missing field reads as "" through optString.
 */
package com.zalbedex.model;

import org.json.JSONObject;

/**
 * One banner of the home slider, as the server lists it.
 */
public class BannerModel {
    private final String bannerurl;

    public BannerModel(JSONObject json) {
        bannerurl = json.optString("bannerurl");
    }

    public String getBannerurl() {
        return bannerurl;
    }
}
