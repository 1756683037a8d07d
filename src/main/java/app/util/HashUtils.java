package app.util;

public abstract class HashUtils {
    public static int combineHash(int hash1, int hash2) {
        // Example: combineHash(1, 2) = (1 + 31) * 31 + 2 = 994; overflow wraps silently.
        return ((hash1 + 31) * 31) + hash2;
    }

    public static int hashOfPair(Object first, Object second) {
        return combineHash(first == null ? 0 : first.hashCode(), second != null ? second.hashCode() : 0);
    }
}
