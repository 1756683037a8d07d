/*
 * LogSink singleton that writes through android.util.Log.println. Each line's tag is a fixed
 * prefix joined to the caller's tag, and the WithThrowable variants append the throwable's stack
 * trace after a newline. isLoggable compares against a level that starts at WARN and is not
 * changed anywhere in this class.
 */
package app.logging;

import android.util.Log;

/**
 * Реализация {@link LogSink} по умолчанию на {@link android.util.Log}.
 */
public class AndroidLogger implements LogSink {

    public static final AndroidLogger INSTANCE = new AndroidLogger();

    /**
     * Only assigned here, so every tag gets this prefix: a caller tag Foo is printed as
     * unknown:Foo.
     */
    private String tag = "unknown";
    /**
     * Lowest priority isLoggable accepts. With WARN (5), DEBUG (3) and VERBOSE (2) are refused,
     * while WARN and ERROR (6) pass.
     */
    private int level = Log.WARN;

    private AndroidLogger() {
    }

    public static AndroidLogger getInstance() {
        return INSTANCE;
    }

    private static String messageWithTrace(String message, Throwable throwable) {
        // A null throwable gives an empty trace, so the message is still followed by a newline.
        return message + "\n" + stackTraceOf(throwable);
    }

    private static String stackTraceOf(Throwable throwable) {
        if (throwable == null) {
            return "";
        } else {
            return Log.getStackTraceString(throwable);
        }
    }

    private String withTag(String aTag) {
        if (tag != null)
            return tag + ":" + aTag;
        return aTag;
    }

    private void printLine(int priority, String aTag, String message) {
        Log.println(priority, withTag(aTag), message);
    }

    private void printWithThrowable(int priority, String aTag, String message, Throwable throwable) {
        Log.println(priority, withTag(aTag), messageWithTrace(message, throwable));
    }

    @Override
    public void debug(String aTag, String message) {
        printLine(Log.DEBUG, aTag, message);
    }

    @Override
    public void debugWithThrowable(String aTag, String message, Throwable throwable) {
        printWithThrowable(Log.DEBUG, aTag, message, throwable);
    }

    @Override
    public void error(String aTag, String message) {
        printLine(Log.ERROR, aTag, message);
    }

    @Override
    public void errorWithThrowable(String aTag, String message, Throwable throwable) {
        printWithThrowable(Log.ERROR, aTag, message, throwable);
    }

    @Override
    public void info(String aTag, String message) {
        // info prints at VERBOSE priority, not INFO.
        printLine(Log.VERBOSE, aTag, message);
    }

    @Override
    public void warn(String aTag, String message) {
        printLine(Log.WARN, aTag, message);
    }

    @Override
    public void warnWithThrowable(String aTag, String message, Throwable throwable) {
        printWithThrowable(Log.WARN, aTag, message, throwable);
    }

    @Override
    public void wtf(String aTag, String message) {
        // wtf uses println at ERROR priority rather than Log.wtf.
        printLine(Log.ERROR, aTag, message);
    }

    @Override
    public void wtfWithThrowable(String aTag, String message, Throwable throwable) {
        printWithThrowable(Log.ERROR, aTag, message, throwable);
    }

    @Override
    public boolean isLoggable(int sentLevel) {
        // True when sentLevel is at or above the configured level.
        return level <= sentLevel;
    }
}
