/*
 * Holds static lists that reply handlers replace, HistoryApi assigning a new historyList on each
 * page; each starts empty, so screens see no rows before a reply.
 */
package data;

import com.zalbedex.model.BannerModel;
import com.zalbedex.model.HistoryBean;
import com.zalbedex.model.LastTenBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The lists that the last server replies brought, kept in memory for the screens.
 */
public class AppData {
    public static List<BannerModel> banners = new ArrayList<>();
    public static List<LastTenBean> lastTransactions = new ArrayList<>();
    public static List<HistoryBean> historyList = new ArrayList<>();
}
