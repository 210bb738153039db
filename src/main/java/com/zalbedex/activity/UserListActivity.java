/*
 * Titles the screen "<user type> list" from the EXTRA_USER_TYPE extra; without that extra the
 * title is just " list".
 */
package com.zalbedex.activity;

import config.AppConstants;

/** Screen that the app only opens; its title names the user type it lists. */
public class UserListActivity extends ScreenActivity {

    @Override
    protected CharSequence screenTitle() {
        String userType = getIntent().getStringExtra(AppConstants.EXTRA_USER_TYPE);
        return (userType == null ? "" : userType) + " list";
    }
}
