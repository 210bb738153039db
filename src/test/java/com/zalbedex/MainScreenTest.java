package com.zalbedex;

import static com.zalbedex.TestSupport.login;
import static com.zalbedex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zalbedex.activity.CustomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.home.HomeFragment;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void launcherStartsWithHomeFragmentInItsPager() {
        login("tok-retailer");
        CustomActivity activity = Robolectric.buildActivity(CustomActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(((CustomActivity.TabPagerAdapter) pager.getAdapter()).getItem(0) instanceof HomeFragment);
        assertEquals("XXXXXX3210", ((TextView) activity.findViewById(R.id.no)).getText().toString());
        waitFor(() -> !((TextView) activity.findViewById(R.id.role)).getText().toString().isBlank());
    }
}
