/*
 * Registers a broadcast receiver, passing the export flag on platform levels where ApiLevels
 * reports support and falling back to the two-argument registerReceiver otherwise. It returns
 * whatever registerReceiver returns.
 */
package ipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

public abstract class ReceiverCompat extends ContextCompat {
    public static Intent registerReceiverWithExportFlag(
            Context context,
            BroadcastReceiver receiver,
            IntentFilter filter) {
        if (ApiLevels.supportsReceiverExportFlag()) {
            // 2 is Context.RECEIVER_EXPORTED
            int flag = ApiLevels.supportsReceiverExportFlag() ? 2 : 0;

            return context.registerReceiver(
                    receiver,
                    filter,
                    flag);
        }

        // On levels without export-flag support, the receiver is registered with no flag argument.
        return context.registerReceiver(receiver, filter);
    }
}
