/*
 * Output contract the Logger facade writes to. It has one plain method per severity, a
 * throwable-carrying method for each severity except info, and a level check that Logger consults
 * before calling any of them.
 */
package app.logging;

/**
 * Назначение вывода для {@link Logger}.
 */
public interface LogSink {

    void debug(String tag, String message);

    void debugWithThrowable(String tag, String message, Throwable throwable);

    void error(String tag, String message);

    void errorWithThrowable(String tag, String message, Throwable throwable);

    void info(String tag, String message);

    void warn(String tag, String message);

    void warnWithThrowable(String tag, String message, Throwable throwable);

    void wtf(String tag, String message);

    void wtfWithThrowable(String tag, String message, Throwable throwable);

    /**
     * Takes an android.util.Log priority constant: the priority Logger is about to write.
     */
    boolean isLoggable(int level);
}
