/*
 * Forwards every log call above verbose priority to Firebase Crashlytics as a breadcrumb, with the
 * throwable's message replacing the text when one is given. Priority and tag go into custom keys,
 * which keep only the latest call's values.
 */
package app.helpers;

import app.logging.Logger;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CrashlyticsTree extends Logger.LogTree {
    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        // Verbose messages are not reported
        if (priority == 2) {
            return;
        }
        FirebaseCrashlytics.getInstance().log(t != null ? t.getMessage() : message);
        FirebaseCrashlytics.getInstance().setCustomKey("priority", priority);
        FirebaseCrashlytics.getInstance().setCustomKey("tag", tag);
    }
}
