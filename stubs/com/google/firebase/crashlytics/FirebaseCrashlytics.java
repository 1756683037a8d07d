// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), which Maven Central
// does not serve. Only the members the app calls; it records and sends nothing.
package com.google.firebase.crashlytics;

public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
    }

    public void setCustomKey(String key, int value) {
    }

    public void setCustomKey(String key, String value) {
    }

    public void setUserId(String identifier) {
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
    }
}
