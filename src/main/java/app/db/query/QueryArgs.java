package app.db.query;

/**
 * Renders selection arguments as the strings SQLite binds.
 */
public final class QueryArgs {
    private QueryArgs() {
    }

    public static String[] of(Object... args) {
        String[] strings = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            strings[i] = String.valueOf(args[i]);
        }
        return strings;
    }
}
