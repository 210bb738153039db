/*
 * Displays the receipt text passed in the launching intent's "data" extra through showText,
 * substituting an empty string when the extra is absent.
 */
package com.zalbedex.paper;

import android.os.Bundle;

import com.zalbedex.activity.ScreenActivity;

import config.AppConstants;

/** Screen that shows the receipt text it is given. */
public class ReceiptActivity extends ScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String receipt = getIntent().getStringExtra(AppConstants.KEY_DATA);
        showText(receipt == null ? "" : receipt);
    }
}
