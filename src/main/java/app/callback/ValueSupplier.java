package app.callback;

/**
 * Supplies a value; the result is an untyped Object that callers cast.
 */
public interface ValueSupplier {
    Object call();
}
