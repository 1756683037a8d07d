package app.annotation;

import android.content.Context;

/**
 * Built by AppModule.provideSyncManager for the component; no screen or service asks for it.
 */
public class SyncManager {

    public SyncManager(Context context) {
    }
}
