package util;

import app.helpers.DeviceInfo;

/**
 * The device lines appended to a support question, after the app and OS versions.
 */
public final class SupportInfo {
    private SupportInfo() {
    }

    public static String getDetails() {
        return "Device - " + DeviceInfo.getDeviceModel() + "\n"
                + "Locale - " + DeviceInfo.getLocaleTag();
    }
}
