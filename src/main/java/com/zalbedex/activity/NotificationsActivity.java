/*
 * Builds the screen's body from the title, body and time extras, in that order. It joins the ones
 * present with newlines and hands the text to showText.
 */
package com.zalbedex.activity;

import android.content.Intent;
import android.os.Bundle;

/** Screen that shows the title, body and time of a notification, one per line. */
public class NotificationsActivity extends ScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        StringBuilder text = new StringBuilder();
        for (String key : new String[] {"title", "body", "time"}) {
            String value = intent.getStringExtra(key);
            // A missing extra is skipped, so it leaves no blank line.
            if (value == null) continue;
            if (text.length() > 0) text.append('\n');
            text.append(value);
        }
        showText(text);
    }
}
