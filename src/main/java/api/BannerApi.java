package api;

import android.content.Context;

import com.zalbedex.model.BannerModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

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
            JSONArray rows = reply.getJSONArray("banners");
            List<BannerModel> banners = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) {
                banners.add(new BannerModel(rows.getJSONObject(i)));
            }
            AppData.banners = banners;
        }
    }
}
