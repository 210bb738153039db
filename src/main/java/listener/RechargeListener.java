/*
 * One callback carries the AppApiClient session, the RechargeBean and a status and message string.
 */
package listener;

import com.zalbedex.model.RechargeBean;

import client.AppApiClient;

/**
 * Told of recharge results and of the app's own actions ("DASH", "LAST_10", "log", "logall").
 */
public interface RechargeListener {
    void onRechargeResult(AppApiClient session, RechargeBean recharge, String status, String message);
}
