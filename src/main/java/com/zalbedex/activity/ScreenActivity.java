/*
 * Gives every simple screen the same setup. onCreate inflates the layout chosen by layout(),
 * styles the window, and installs a toolbar titled by screenTitle() whose back arrow calls
 * onBackPressed. Subclasses change the layout or the title by overriding those two hooks, and fill
 * the R.id.body view through showText.
 */
package com.zalbedex.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zalbedex.R;

import client.AppApiClient;
import config.AppConstants;

/** Base of the screens that other code only opens: a toolbar with a title and a back arrow. */
public class ScreenActivity extends AppCompatActivity {
    public static final String TAG = "ScreenActivity";
    public Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated first, because the toolbar lookup below needs it and a
        // subclass's layout() decides which one it is.
        setContentView(layout());
        new AppApiClient(this).setupWindow(getWindow(), getWindow().getDecorView());
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(screenTitle());
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /** The screen's layout: one with a toolbar. */
    protected int layout() {
        return R.layout.activity_screen;
    }

    /** The EXTRA_TITLE extra when given, else the manifest label. */
    protected CharSequence screenTitle() {
        String title = getIntent().getStringExtra(AppConstants.EXTRA_TITLE);
        // An empty extra counts as absent, so it also falls back to the label.
        return TextUtils.isEmpty(title) ? getTitle() : title;
    }

    protected void showText(CharSequence text) {
        try {
            TextView body = findViewById(R.id.body);
            body.setText(text);
        } catch (Exception e) {
            Log.e(TAG, "showText", e);
        }
    }
}
