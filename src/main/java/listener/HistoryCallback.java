/*
 * Passes the changed HistoryBean to its one method for the implementing host.
 */
package listener;

import com.zalbedex.model.HistoryBean;

/**
 * Told when the transaction history changed on the server, so its host reloads it.
 */
public interface HistoryCallback {
    void onHistoryUpdated(HistoryBean history);
}
