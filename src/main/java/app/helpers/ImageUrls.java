/*
 * Static builders for backend image URLs. Each appends a path pattern to the base from
 * BackendUrl.of; the path carries a 640 size segment, except in pathImageUrl, which appends the
 * given path unchanged. staticImageUrl uses its own base, while the other methods share one. Every
 * method returns null when any of its string inputs is null or empty, so callers must handle a
 * missing URL.
 */
package app.helpers;

import app.network.BackendUrl;

import android.text.TextUtils;

public abstract class ImageUrls {

    public static String generalImageUrl(String prefix, String fileName) {
        if (!TextUtils.isEmpty(prefix) && !TextUtils.isEmpty(fileName)) {
            // Nothing is inserted between the base and the prefix. For example, prefix "/u5" with
            // file "a.jpg" gives <base>/u5/general/640/a.jpg.
            return String.format(BackendUrl.of("https://app.example", "") + "%1$s/general/640/%2$s", prefix, fileName);
        }
        return null;
    }

    public static String plImageUrl(long plId, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        // plId is a long and cannot be empty, so only fileName is checked.
        return String.format(BackendUrl.of("https://app.example", "") + "/pl_images/%1$s/640/%2$s", plId, fileName);
    }

    public static String generalImageUrlWithPrefix(String prefix, String fileName) {
        if (!TextUtils.isEmpty(prefix) && !TextUtils.isEmpty(fileName)) {
            // Builds exactly the same string as generalImageUrl.
            return String.format(BackendUrl.of("https://app.example", "") + "%1$s/general/640/%2$s", prefix, fileName);
        }
        return null;
    }

    public static String staticImageUrl(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        // Only the size segment and the file name follow the static base.
        return String.format(BackendUrl.of("https://static.app.example", "/static") + "/640/%1$s", fileName);
    }

    public static String pathImageUrl(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return null;
        }
        return String.format(BackendUrl.of("https://app.example", "") + "%1$s", imagePath);
    }

    public static String sharedImageUrl(String prefix, String fileName) {
        if (!TextUtils.isEmpty(prefix) && !TextUtils.isEmpty(fileName)) {
            return String.format(BackendUrl.of("https://app.example", "") + "%1$s/shared/640/%2$s", prefix, fileName);
        }
        return null;
    }

    public static String imageUrl640(String prefix, String fileName) {
        if (!TextUtils.isEmpty(prefix) && !TextUtils.isEmpty(fileName)) {
            return String.format(BackendUrl.of("https://app.example", "") + "%1$s/640/%2$s", prefix, fileName);
        }
        return null;
    }
}
