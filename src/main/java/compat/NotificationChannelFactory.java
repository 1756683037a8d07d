/*
 * Wraps the NotificationChannel constructor; that class exists only from API 26, so callers check
 * the level first.
 */
package compat;

import android.app.NotificationChannel;

/**
 * Builds a notification channel (API 26+).
 */
public abstract class NotificationChannelFactory {
    public static NotificationChannel create(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
