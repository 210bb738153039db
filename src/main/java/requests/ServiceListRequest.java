/*
 * Only a singleton over PendingDataRequest; a SUCCESS reply's data object becomes the session's
 * pending data.
 */
package requests;

import android.content.Context;

/**
 * Requests the account's services; kept as pending data until the session is saved.
 */
public class ServiceListRequest extends PendingDataRequest {
    private static final ServiceListRequest INSTANCE = new ServiceListRequest();

    public static ServiceListRequest getInstance(Context context) {
        return INSTANCE.with(context);
    }
}
