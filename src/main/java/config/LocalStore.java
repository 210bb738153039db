/*
 * Wraps the app's private "local_store" preferences: constructing an instance opens the file into
 * a static field that the static getValue then reads, and before any instance exists getValue
 * returns an empty string.
 */
package config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A small key/value store in SharedPreferences; a key never stored reads as "".
 */
public class LocalStore {
    private static SharedPreferences preferences;

    public LocalStore(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("local_store", Context.MODE_PRIVATE);
    }

    public void setValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public static String getValue(String key) {
        return preferences == null ? "" : preferences.getString(key, "");
    }
}
