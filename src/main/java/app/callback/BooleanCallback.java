package app.callback;

/**
 * Supplies a flag; the result is a Boolean that callers cast.
 */
public interface BooleanCallback {
    Object call();
}
