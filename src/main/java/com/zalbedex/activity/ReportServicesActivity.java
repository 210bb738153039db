/*
 * Builds a grid of service tiles whose set depends on the signed-in user's role and feature flags,
 * read through AppApiClient, and opens a different screen for each tile id tapped. onCreate sets
 * up the window and toolbar, registers the activity in AppConstants.servicesListener and then
 * calls populateGrid, which fills the grid from createMenuItems and attaches the tap handler.
 * Other code holding that static listener can call onResponse to rebuild the grid, so the tiles
 * follow flags that changed after creation. The two logout tiles hand control to
 * AppConstants.homeFragmentListener and close this screen instead of opening a new one.
 */
package com.zalbedex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zalbedex.R;
import com.zalbedex.model.HomeTabBean;
import com.zalbedex.secure.ForgotMpinActivity;
import com.zalbedex.secure.PinEnableDisActivity;

import java.util.ArrayList;
import java.util.List;

import app.history.TabGridAdapter;
import client.AppApiClient;
import config.AppConstants;
import listener.ResponseListener;

/**
 * Also acts as its own ResponseListener; onResponse ignores its arguments and only refills the
 * grid.
 */
public class ReportServicesActivity extends AppCompatActivity implements ResponseListener {

    /**
     * Set to this activity in onCreate, which is why every cast of it to Activity in the tap
     * handler succeeds.
     */
    public Context context;
    public Toolbar toolbar;
    /**
     * Source of the role string and of every feature flag that createMenuItems and the profile
     * tile test; flags are compared as strings, so only the exact text "true" turns a tile on.
     */
    public AppApiClient userInfo;
    public GridView gridView;
    public TabGridAdapter adapter;
    public static final String TAG = ReportServicesActivity.class.getSimpleName();
    public String defaultTitle = "Recharge";
    public String searchText = "";
    /**
     * Assigned this in onCreate, the same object that is published in
     * AppConstants.servicesListener.
     */
    public ResponseListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Keeps the soft keyboard hidden when this window gains focus; it is set before the layout
        // is inflated.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_reportservices);
        // Passes this window and its decor view to a separate AppApiClient instance before any
        // view is looked up; that instance is not kept.
        new AppApiClient(this).setupWindow(getWindow(), getWindow().getDecorView());
        context = this;
        userInfo = new AppApiClient(context);
        listener = this;
        // Publishes this activity in a static field so code elsewhere can reach onResponse and
        // trigger populateGrid; onDestroy removes it only while it still points here, so a newer
        // instance that registered later stays registered.
        AppConstants.servicesListener = this;
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.SERVICES));
        setSupportActionBar(toolbar);
        // The back arrow leaves through onBackPressed, the same path as the system back key.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Must be found before populateGrid runs, since populateGrid sets the adapter and the
        // click listener on it.
        gridView = findViewById(R.id.gridviewtabmore);
        populateGrid();

    }

    @Override
    public void onDestroy() {
        // Clears the static field set in onCreate, so a destroyed screen is not kept reachable.
        if (AppConstants.servicesListener == this) {
            AppConstants.servicesListener = null;
        }
        super.onDestroy();
    }

    /**
     * Called from onCreate and again from onResponse, each time replacing the adapter and the
     * listener. If the list comes back empty, neither is set and the grid keeps whatever it showed
     * before.
     */
    public final void populateGrid() {
        try {
            // The list is built once for this test and again for the adapter; both builds read the
            // same user info, so they give the same tiles unless a flag changes in between.
            if (!createMenuItems().isEmpty()) {
                adapter = new TabGridAdapter(context, createMenuItems(), "");
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        // Opens the screen that belongs to the tapped tile's id
                        int gtype = createMenuItems().get(position).getId();
                        // Branches match on the numeric id alone; an id with no branch falls
                        // through every test and the tap does nothing.
                        if (gtype == 0) {
                            Intent intent = new Intent(context, ReportActivity.class);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (gtype == 1) {
                            Intent intent = new Intent(context, KycActivity.class);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (gtype == 2) {
                            Intent intent = new Intent(context, HistoryActivity.class);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (gtype == 3) {
                            // Ids 3, 8, 10 and 12 open the DMR-prefixed screens, each the
                            // counterpart of the plain screen opened by 2, 7, 9 and 11.
                            Intent intent = new Intent(context, DMRHistoryActivity.class);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (gtype == 6) {
                            Intent intent = new Intent(context, PaymentRequestActivity.class);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (gtype == 7) {
                            Intent intent = new Intent(context, AccountFillsActivity.class);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (gtype == 8) {
                            Intent intent = new Intent(context, DMRAccountFillsActivity.class);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (gtype == 9) {
                            Intent intent = new Intent(context, FundTransferActivity.class);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (gtype == 10) {
                            Intent intent = new Intent(context, DMRFundTransferActivity.class);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (gtype == 11) {
                            Intent intent = new Intent(context, FundReceivedActivity.class);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (gtype == 12) {
                            Intent intent = new Intent(context, DMRFundReceivedActivity.class);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (gtype == 101) {
                            Intent intent = new Intent(context, CreateUserActivity.class);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (gtype == 102) {
                            Intent intent = new Intent(context, CreditAndDebitActivity.class);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (gtype == 103) {
                            // Ids 103, 104 and 105 open the same user list screen and differ only
                            // in the user type extra: "MDealer", "Dealer" or "Vendor".
                            Intent intent = new Intent(context, UserListActivity.class);
                            intent.putExtra(AppConstants.EXTRA_USER_TYPE, "MDealer");
                            // Called on the activity directly, which is the same object as context
                            // here, and uses the right-to-left animation pair instead of
                            // slide_right.
                            startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (gtype == 104) {
                            Intent intent = new Intent(context, UserListActivity.class);
                            intent.putExtra(AppConstants.EXTRA_USER_TYPE, "Dealer");
                            startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (gtype == 105) {
                            Intent intent = new Intent(context, UserListActivity.class);
                            intent.putExtra(AppConstants.EXTRA_USER_TYPE, "Vendor");
                            startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (gtype == 106) {
                            Intent intent = new Intent(context, UserPaymentRequestActivity.class);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (gtype == 107) {
                            Intent intent = new Intent(context, DownActivity.class);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (gtype == 4) {
                            Intent intent = new Intent(context, ExpandableSocialListViewActivity.class);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (gtype == 5) {
                            Intent intent = new Intent(context, BankDetailsActivity.class);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (gtype == 13) {
                            Intent intent = new Intent(context, NotificationsActivity.class);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }  else if (gtype == 14) {
                            // Both flags must be the string "true" to reach ProfileActivity; if
                            // either holds anything else the user goes to MainProfileActivity.
                            if (userInfo.getProfileComplete().equals("true") && userInfo.getProfileVerified().equals("true")) {
                                startActivity(new Intent(context, ProfileActivity.class));
                                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            } else {
                                startActivity(new Intent(context, MainProfileActivity.class));
                                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                            }
                        }  else if (gtype == 15) {
                            Intent intent = new Intent(context, ChangePasswordActivity.class);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (gtype == 16) {
                            Intent intent = new Intent(context, DthTollfreeActivity.class);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }else if (gtype == 17) {
                            Intent intent = new Intent(context, FeedbackActivity.class);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }else if (gtype == 18) {
                            Intent intent = new Intent(context, AboutUsActivity.class);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        else if (gtype == 19) {
                            Intent intent = new Intent(context, ContactUsActivity.class);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        else if (gtype == 20) {
                            // With no home listener registered the tap does nothing and this
                            // screen stays open; otherwise the listener gets the "log" action with
                            // null and empty arguments, and then this activity finishes.
                            if (AppConstants.homeFragmentListener != null) {
                                AppConstants.homeFragmentListener.onRechargeResult(null, null, "log", "");
                                ((Activity) context).finish();
                                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                            }
                        }
                        else if (gtype == 200) {
                            // Same as the single logout above but sends "logall", so the home
                            // listener can tell the two actions apart.
                            if (AppConstants.homeFragmentListener != null) {
                                AppConstants.homeFragmentListener.onRechargeResult(null, null, "logall", "");
                                ((Activity) context).finish();
                                ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                            }
                        }
                        else if (gtype == 21) {
                            // Ids 21 to 24 all open PolicyActivity, each with a title and the path
                            // appended to BASE_URL.
                            Intent intent = new Intent(context, PolicyActivity.class);
                            // The title is read from resources at tap time and the URL is BASE_URL
                            // plus a fixed path, for example BASE_URL followed by
                            // "/terms-conditions".
                            intent.putExtra(AppConstants.EXTRA_TITLE, context.getResources().getString(R.string.title_nav_term));
                            intent.putExtra(AppConstants.EXTRA_URL, AppConstants.BASE_URL + "/terms-conditions");
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        }else if (gtype == 22) {
                            Intent intent = new Intent(context, PolicyActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, context.getResources().getString(R.string.title_nav_privacy_policy));
                            intent.putExtra(AppConstants.EXTRA_URL, AppConstants.BASE_URL + "/privacy-policy");
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        }else if (gtype == 23) {
                            Intent intent = new Intent(context, PolicyActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, context.getResources().getString(R.string.title_nav_refund_policy));
                            intent.putExtra(AppConstants.EXTRA_URL, AppConstants.BASE_URL + "/refund-policy");
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        }else if (gtype == 24) {
                            Intent intent = new Intent(context, PolicyActivity.class);
                            intent.putExtra(AppConstants.EXTRA_TITLE, context.getResources().getString(R.string.title_nav_privacy_policy));
                            intent.putExtra(AppConstants.EXTRA_URL, AppConstants.BASE_URL + "/payment-terms");
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        }else if (gtype == 25) {
                            // Ids 25 and 26 open the PIN screens with the right-to-left animation,
                            // like the user list tiles.
                            Intent intent = new Intent(context, ForgotMpinActivity.class);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        }else if (gtype == 26) {
                            Intent intent = new Intent(context, PinEnableDisActivity.class);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        }
                    }
                });
            }
        } catch (Exception e) {
            // A failure while building the adapter or wiring the listener is printed and sent to
            // Crashlytics under TAG, leaving the grid as it was; exceptions thrown later inside
            // onItemClick are not caught here, because the listener runs after this method has
            // returned.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }


    /**
     * Called through AppConstants.servicesListener; status and message are not used, and any call
     * simply rebuilds the tiles.
     */
    @Override
    public void onResponse(String status, String message) {
        try {
            populateGrid();
        } catch (Exception e) {
            // The "  oRC" suffix marks failures that came through onResponse, apart from those
            // logged under the bare TAG.
            FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }



    // Tiles shown depend on the user's role and on the features enabled for the account
    public List<HomeTabBean> createMenuItems() {
        // Tiles are appended in display order: role tiles first, then tiles shared by every user,
        // with both logout tiles last.
        List<HomeTabBean> list = new ArrayList<>();
        try {
            // Each role block tests the exact user type string; since a user has one type, at most
            // one of the three blocks runs, and any other type gets only the shared tiles that
            // follow.
            if (userInfo.getUserType().equals("SDealer")) {
                list.add(new HomeTabBean(101, R.drawable.ic_adduser_new, getResources().getString(R.string.ADD_USERS)+ "\n", "101"));
                // Credit must be on for tile 102 to appear; debit only changes its label, CR_DR
                // when both are on and CR when debit is off. Debit on its own adds nothing.
                if (userInfo.getCreditEnabled().equals("true")) {
                    if (userInfo.getDebitEnabled().equals("true")) {
                        list.add(new HomeTabBean(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR_DR), "102"));
                    } else {
                        list.add(new HomeTabBean(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR), "102"));
                    }
                }
                // Only the SDealer block offers the MDealer list (103); MDealer offers the dealer
                // and vendor lists, and Dealer offers only the vendor list.
                if (userInfo.getMDealerListEnabled().equals("true")) {
                    list.add(new HomeTabBean(103, R.drawable.team, getResources().getString(R.string.MDEALER_LIST), "103"));
                }
                if (userInfo.getDealerListEnabled().equals("true")) {
                    list.add(new HomeTabBean(104, R.drawable.team, getResources().getString(R.string.DEALER_LIST), "104"));
                }
                if (userInfo.getVendorListEnabled().equals("true")) {
                    list.add(new HomeTabBean(105, R.drawable.team, getResources().getString(R.string.VENDOR_LIST), "105"));
                }
                if (userInfo.getUserPaymentRequestEnabled().equals("true")) {
                    list.add(new HomeTabBean(106, R.drawable.user_payment_request, getResources().getString(R.string.O_USER_PAYMENT_REQUEST), "106"));
                }
                // Downline history is added for all three roles with no flag check.
                list.add(new HomeTabBean(107, R.drawable.trans_downline, getResources().getString(R.string.R_DOWNLINE_HISTORY), "107"));
            }
            if (userInfo.getUserType().equals("MDealer")) {
                list.add(new HomeTabBean(101, R.drawable.ic_adduser_new, getResources().getString(R.string.ADD_USERS)+ "\n", "101"));
                if (userInfo.getCreditEnabled().equals("true")) {
                    if (userInfo.getDebitEnabled().equals("true")) {
                        list.add(new HomeTabBean(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR_DR), "102"));
                    } else {
                        list.add(new HomeTabBean(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR), "102"));
                    }
                }
                if (userInfo.getDealerListEnabled().equals("true")) {
                    list.add(new HomeTabBean(104, R.drawable.team, getResources().getString(R.string.DEALER_LIST), "104"));
                }
                if (userInfo.getVendorListEnabled().equals("true")) {
                    list.add(new HomeTabBean(105, R.drawable.team, getResources().getString(R.string.VENDOR_LIST), "105"));
                }
                if (userInfo.getUserPaymentRequestEnabled().equals("true")) {
                    list.add(new HomeTabBean(106, R.drawable.user_payment_request, getResources().getString(R.string.O_USER_PAYMENT_REQUEST), "106"));
                }
                list.add(new HomeTabBean(107, R.drawable.trans_downline, getResources().getString(R.string.R_DOWNLINE_HISTORY), "107"));
            }


            if (userInfo.getUserType().equals("Dealer")) {

                list.add(new HomeTabBean(101, R.drawable.ic_adduser_new, getResources().getString(R.string.ADD_USERS)+ "\n", "101"));
                if (userInfo.getCreditEnabled().equals("true")) {
                    if (userInfo.getDebitEnabled().equals("true")) {
                        list.add(new HomeTabBean(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR_DR), "102"));
                    } else {
                        list.add(new HomeTabBean(102, R.drawable.ic_credit_debit_new, getResources().getString(R.string.CR), "102"));
                    }
                }
                if (userInfo.getVendorListEnabled().equals("true")) {
                    list.add(new HomeTabBean(105, R.drawable.team, getResources().getString(R.string.VENDOR_LIST), "105"));
                }
                if (userInfo.getUserPaymentRequestEnabled().equals("true")) {
                    list.add(new HomeTabBean(106, R.drawable.user_payment_request, getResources().getString(R.string.O_USER_PAYMENT_REQUEST), "106"));
                }
                list.add(new HomeTabBean(107, R.drawable.trans_downline, getResources().getString(R.string.R_DOWNLINE_HISTORY), "107"));
            }

            // Shared tiles start here and are added for every user type. If a flag getter returned
            // null, equals would throw, jump to the catch and cut the list short at that point.
            list.add(new HomeTabBean(0, R.drawable.ic_clock, getResources().getString(R.string.title_nav_account)+ "\n", "0"));
            if (userInfo.getForgotPinEnabled().equals("true")){
                list.add(new HomeTabBean(25, R.drawable.ic_lock, getResources().getString(R.string.forgot_pin)+ "\n", "25"));
            }
            // The PIN enable/disable tile is always shown, while the forgot-PIN tile above needs
            // its own flag.
            list.add(new HomeTabBean(26, R.drawable.menu_pin, getResources().getString(R.string.enable_disable_pin), "26"));

            // The KYC tile (1) appears only when its flag is "true"; reports (2) follows with no
            // check.
            if (userInfo.getKycEnabled().equals("true")) {
                list.add(new HomeTabBean(1, R.drawable.ic_identification_documents, getResources().getString(R.string.title_nav_kyc)+ "\n", "1"));
            }

            list.add(new HomeTabBean(2, R.drawable.ic_event_note, getResources().getString(R.string.title_nav_reports)+ "\n", "2"));

            // The DMR flag gates three tiles, ids 3, 10 and 12, each placed right after its plain
            // counterpart (2, 9 and 11).
            if(userInfo.getDmrEnabled().equals("true")) {
                list.add(new HomeTabBean(3, R.drawable.ic_money_four, getResources().getString(R.string.title_nav_dmr_history)+ "\n", "3"));
            }
            // This payment request tile (6) has its own flag, separate from the role-only user
            // payment request tile (106).
            if (userInfo.getPaymentRequestEnabled().equals("true")) {
                list.add(new HomeTabBean(6, R.drawable.ic_payment_request, getResources().getString(R.string.PAYMENT_REQUEST)+ "\n", "6"));
            }
            list.add(new HomeTabBean(9, R.drawable.ic_phone_menu, getResources().getString(R.string.title_nav_fund_transfer)+ "\n", "9"));
            if(userInfo.getDmrEnabled().equals("true")) {
                list.add(new HomeTabBean(10, R.drawable.ic_phone_menu, getResources().getString(R.string.title_nav_dmr_fund_transfer)+ "\n", "10"));
            }

            list.add(new HomeTabBean(11, R.drawable.ic_credit_debit_new, getResources().getString(R.string.title_nav_fund_recv)+ "\n", "11"));

            if(userInfo.getDmrEnabled().equals("true")) {
                list.add(new HomeTabBean(12, R.drawable.ic_credit_debit_new, getResources().getString(R.string.title_nav_dmr_fund_recv)+ "\n", "12"));
            }


            list.add(new HomeTabBean(4, R.drawable.ic_insert_chart, getResources().getString(R.string.title_nav_comm)+ "\n", "4"));
            list.add(new HomeTabBean(5, R.drawable.ic_banksvg, getResources().getString(R.string.title_nav_bank)+ "\n", "5"));
            list.add(new HomeTabBean(13, R.drawable.ic_menu_notifications, getResources().getString(R.string.title_nav_notification)+ "\n", "13"));


            // Profile and change password are added with no check; the profile tile picks its
            // target screen only when tapped, from the completion and verification flags.
            list.add(new HomeTabBean(14, R.drawable.ic_teacher, getResources().getString(R.string.title_nav_edit_profile)+ "\n", "14"));
            list.add(new HomeTabBean(15, R.drawable.ic_menu_password_red, getResources().getString(R.string.title_nav_change_password)+ "\n", "15"));

            list.add(new HomeTabBean(16, R.drawable.ic_customer_care, getResources().getString(R.string.title_nav_dth_tollfree)+ "\n", "16"));
            list.add(new HomeTabBean(19, R.drawable.ic_menu_contactus, getResources().getString(R.string.title_nav_contact_us)+ "\n", "19"));
            list.add(new HomeTabBean(21, R.drawable.ic_shield, getResources().getString(R.string.title_nav_term)+ "\n", "21"));
            list.add(new HomeTabBean(22, R.drawable.ic_shield, getResources().getString(R.string.title_nav_privacy_policy)+ "\n", "22"));
            list.add(new HomeTabBean(23, R.drawable.ic_shield, getResources().getString(R.string.title_nav_refund_policy)+ "\n", "23"));

            list.add(new HomeTabBean(18, R.drawable.ic_menu_aboutus, getResources().getString(R.string.title_nav_about_us)+ "\n", "18"));
            list.add(new HomeTabBean(17, R.drawable.ic_menu_feedback, getResources().getString(R.string.title_nav_share_feedback)+ "\n", "17"));

            list.add(new HomeTabBean(20, R.drawable.ic_logout, getResources().getString(R.string.title_nav_logout)+ "\n", "20"));
            // Routing reads getId(), so this tile takes the "logall" branch, even though its last
            // argument is "20", the same as the plain logout tile's.
            list.add(new HomeTabBean(200, R.drawable.ic_logout, getResources().getString(R.string.title_nav_logoutall)+ "\n", "20"));
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Never null; it is empty only when an exception occurs before the first tile is added, in
        // which case populateGrid sets no adapter.
        return list;
    }



}
