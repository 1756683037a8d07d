package ipc;

import android.os.Build;

/**
 * Platform features by API level.
 */
public final class ApiLevels {

    private ApiLevels() {
    }

    /**
     * registerReceiver takes RECEIVER_EXPORTED / RECEIVER_NOT_EXPORTED from Android 13 (API 33).
     */
    public static boolean supportsReceiverExportFlag() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }
}
