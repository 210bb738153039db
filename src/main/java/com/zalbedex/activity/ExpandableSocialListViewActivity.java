package com.zalbedex.activity;

/** Screen that the app only opens; it shows its title. */
public class ExpandableSocialListViewActivity extends ScreenActivity {
}
