package app.callback;

/**
 * A call with no argument and no result.
 */
public interface Callback2 {
    void call();
}
