/*
 * Reads the createpin flag through optBoolean, so an absent key or an empty object gives false.
 */
package com.zalbedex.model;

import org.json.JSONObject;

/**
 * The account's user details that the server sends with the home data.
 */
public class UserInfo {
    private final boolean createpin;

    public UserInfo(JSONObject json) {
        createpin = json.optBoolean("createpin");
    }

    public boolean isCreatepin() {
        return createpin;
    }
}
