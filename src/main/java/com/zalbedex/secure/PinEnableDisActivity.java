package com.zalbedex.secure;

import com.zalbedex.activity.ScreenActivity;

/** Screen that the app only opens; it shows its title. */
public class PinEnableDisActivity extends ScreenActivity {
}
