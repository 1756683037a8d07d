/*
 * Makes and recognises placeholder ids: string keys built from a fixed prefix and a random UUID,
 * and negative longs taken from the current clock time.
 */
package app.model;

import android.text.TextUtils;

import java.util.UUID;

public abstract class IdUtils {

    private static final String GENERATED_KEY_PREFIX = "GENERATED-";

    public static String newGeneratedKey() {
        return GENERATED_KEY_PREFIX + UUID.randomUUID().toString();
    }

    public static long newNegativeTimestamp() {
        return -(System.currentTimeMillis());
    }

    /**
     * Any negative value counts.
     */
    public static boolean isNegativeTimestamp(long remoteId) {
        return (remoteId < 0);
    }

    public static boolean isGeneratedKey(String id) {
        return !TextUtils.isEmpty(id) && id.startsWith(GENERATED_KEY_PREFIX);
    }
}
