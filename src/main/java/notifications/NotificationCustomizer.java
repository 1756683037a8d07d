package notifications;

import android.app.Notification;

/**
 * Applies a caller's settings to a notification builder after its defaults.
 */
public interface NotificationCustomizer {
    void apply(Notification.Builder builder);
}
