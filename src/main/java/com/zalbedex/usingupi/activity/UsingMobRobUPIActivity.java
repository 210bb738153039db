package com.zalbedex.usingupi.activity;

import com.zalbedex.activity.ScreenActivity;

/** Screen that the app only opens; it shows its title. */
public class UsingMobRobUPIActivity extends ScreenActivity {
}
