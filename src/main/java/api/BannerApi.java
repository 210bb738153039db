/*
 * Fetches the home banners through the shared ServerRequest machinery. When store gets a reply
 * whose status is "899", the banners array replaces AppData.banners.
 */
package api;

import android.content.Context;

import com.zalbedex.model.BannerModel;

import org.json.JSONObject;

import client.AppApiClient;
import data.AppData;
import network.ServerRequest;

/**
 * Requests the home banners; a "899" reply's banners replace AppData.banners.
 */
public class BannerApi extends ServerRequest {
    private static final BannerApi INSTANCE = new BannerApi();

    public static BannerApi getInstance(Context context) {
        return INSTANCE.with(context);
    }

    @Override
    protected void store(AppApiClient session, String status, JSONObject reply) throws Exception {
        if ("899".equals(status)) {
            // getJSONArray throws when "banners" is missing, so such a reply leaves the old list
            // in place.
            AppData.banners = list(reply.getJSONArray("banners"), BannerModel::new);
        }
    }
}
