/*
 * Converts each argument in order: a Boolean becomes 1 or 0, a LocalDateTime becomes epoch
 * milliseconds in the default time zone, and anything else goes through String.valueOf, so a null
 * becomes the text null. No arguments give an empty array.
 */
package app.db.query;

import org.joda.time.LocalDateTime;

/**
 * Renders selection arguments as the strings SQLite binds.
 */
public final class QueryArgs {
    private QueryArgs() {
    }

    public static String[] of(Object... args) {
        String[] strings = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof Boolean) {
                strings[i] = ((Boolean) args[i]) ? "1" : "0";
            } else if (args[i] instanceof LocalDateTime) {
                strings[i] = String.valueOf(((LocalDateTime) args[i]).toDate().getTime());
            } else {
                strings[i] = String.valueOf(args[i]);
            }
        }
        return strings;
    }
}
