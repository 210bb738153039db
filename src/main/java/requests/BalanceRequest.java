/*
 * Only a singleton over PendingDataRequest, so a SUCCESS reply's data object goes into the
 * session's pending data.
 */
package requests;

import android.content.Context;

/**
 * Requests the balance; kept as pending data until the session is saved.
 */
public class BalanceRequest extends PendingDataRequest {
    private static final BalanceRequest INSTANCE = new BalanceRequest();

    public static BalanceRequest getInstance(Context context) {
        return INSTANCE.with(context);
    }
}
