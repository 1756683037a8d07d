package app.functions;

/**
 * Turns one value into another, such as a time into epoch seconds or epoch milliseconds into a
 * time.
 */
public interface EpochConverter {
    Object convert(Object value);
}
