/*
 * Adds only its own singleton, reached through getInstance, so all reply handling comes from
 * BannerApi.
 */
package requests;

import android.content.Context;

import api.BannerApi;

/**
 * Requests the banners for the main screen; stored as BannerApi stores them.
 */
public class BannerListRequest extends BannerApi {
    private static final BannerListRequest INSTANCE = new BannerListRequest();

    public static BannerListRequest getInstance(Context context) {
        return INSTANCE.with(context);
    }
}
