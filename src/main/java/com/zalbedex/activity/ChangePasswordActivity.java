package com.zalbedex.activity;

/** Screen that the app only opens; it shows its title. */
public class ChangePasswordActivity extends ScreenActivity {
}
