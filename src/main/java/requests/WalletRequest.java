/*
 * Only a singleton over PendingDataRequest; a SUCCESS reply's data object is kept as the session's
 * pending data.
 */
package requests;

import android.content.Context;

/**
 * Requests the wallet balances; kept as pending data until the session is saved.
 */
public class WalletRequest extends PendingDataRequest {
    private static final WalletRequest INSTANCE = new WalletRequest();

    public static WalletRequest getInstance(Context context) {
        return INSTANCE.with(context);
    }
}
