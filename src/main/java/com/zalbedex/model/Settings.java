/*
 * Reads one flag, enablegoogleplayrecharge, through optBoolean. It is false when the key is absent
 * or the object is empty, and the string "true" also counts as true.
 */
package com.zalbedex.model;

import org.json.JSONObject;

/**
 * The account's settings that the server sends with the home data.
 */
public class Settings {
    private final boolean enablegoogleplayrecharge;

    public Settings(JSONObject json) {
        enablegoogleplayrecharge = json.optBoolean("enablegoogleplayrecharge");
    }

    public boolean isEnablegoogleplayrecharge() {
        return enablegoogleplayrecharge;
    }
}
