package app.sso;

/**
 * Posted when no companion-app account is on the device.
 */
public class TimerScheduler {
}
