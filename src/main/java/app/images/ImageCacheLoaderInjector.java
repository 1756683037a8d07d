/*
 * Static setters that overwrite ImageCacheLoader's package-private fields with the given values,
 * null included, so this class must stay in the same package.
 */
package app.images;

import android.content.ContentResolver;

import app.session.AppPreferences;

/**
 * Field injection for ImageCacheLoader's package-private fields.
 */
public abstract class ImageCacheLoaderInjector {
    public static void injectPreferences(ImageCacheLoader target, AppPreferences preferences) {
        target.preferences = preferences;
    }

    public static void injectResolver(ImageCacheLoader target, ContentResolver resolver) {
        target.resolver = resolver;
    }
}
