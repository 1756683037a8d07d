package app.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network to reach the backend with.
 */
public class NetworkUtils {

    public static boolean isConnected(Context context) {
        return isConnected(context, false);
    }

    /**
     * With connectedOnly a network that is still connecting does not count.
     */
    public static boolean isConnected(Context context, boolean connectedOnly) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null) {
            return false;
        }
        return connectedOnly ? info.isConnected() : info.isConnectedOrConnecting();
    }
}
