/*
 * Static logging facade with two paths. The helpers that take a class or an explicit tag check the
 * sink's level and then call the matching sink method, formatting with String.format in the
 * variants that take arguments. The short varargs calls such as error, warn and debug go through
 * dispatch instead. dispatch derives the tag from the call stack, gates only the sink by level,
 * and passes every message to all planted trees. The sink and the tree list are static, shared by
 * all callers and threads.
 */
package app.logging;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Фасад логирования. Делегирует вывод реализации {@link LogSink}; по умолчанию
 * {@link AndroidLogger}.
 */
public abstract class Logger {

    /**
     * Every sink call in this class goes through this field; nothing here reassigns it.
     */
    private static LogSink sink = AndroidLogger.getInstance();

    public static boolean isLoggable(int level) {
        return sink.isLoggable(level);
    }

    // ---- error ----

    public static void error(Class clazz, String message) {
        if (isLoggable(Log.ERROR))
            sink.error(tagOf(clazz), message);
    }

    public static void errorTagged(String tag, String message) {
        if (isLoggable(Log.ERROR))
            sink.error(tag, message);
    }

    public static void errorWithCause(Class clazz, Throwable throwable, String message, Object... args) {
        if (isLoggable(Log.ERROR))
            sink.errorWithThrowable(tagOf(clazz), formatMessage(message, args), throwable);
    }

    public static void errorWithThrowable(Class clazz, String message, Throwable throwable) {
        if (isLoggable(Log.ERROR))
            sink.errorWithThrowable(tagOf(clazz), message, throwable);
    }

    public static void errorTaggedWithThrowable(String tag, String message, Throwable throwable) {
        if (isLoggable(Log.ERROR))
            sink.errorWithThrowable(tag, message, throwable);
    }

    public static void errorFormat(Class clazz, String message, Object... args) {
        // The level is checked before formatting, so a refused call does no String.format work.
        if (isLoggable(Log.ERROR))
            sink.error(tagOf(clazz), formatMessage(message, args));
    }

    public static void errorFormatTagged(String tag, String message, Object... args) {
        if (isLoggable(Log.ERROR))
            sink.error(tag, formatMessage(message, args));
    }

    // ---- warn ----

    public static void warn(Class clazz, String message) {
        if (isLoggable(Log.WARN))
            sink.warn(tagOf(clazz), message);
    }

    public static void warnWithCause(Class clazz, Throwable throwable, String message, Object... args) {
        if (isLoggable(Log.WARN))
            warnWithThrowable(clazz, formatMessage(message, args), throwable);
    }

    public static void warnWithThrowable(Class clazz, String message, Throwable throwable) {
        if (isLoggable(Log.WARN))
            sink.warnWithThrowable(tagOf(clazz), message, throwable);
    }

    public static void warnFormat(Class clazz, String message, Object... args) {
        if (isLoggable(Log.WARN))
            sink.warn(tagOf(clazz), formatMessage(message, args));
    }

    public static void warnFormatTagged(String tag, String message, Object... args) {
        if (isLoggable(Log.WARN))
            sink.warn(tag, formatMessage(message, args));
    }

    // ---- info (выводится на уровне VERBOSE) ----

    public static void info(Class clazz, String message) {
        // The info family is gated on VERBOSE, the lowest priority, so it is written only when the
        // sink accepts VERBOSE.
        if (isLoggable(Log.VERBOSE))
            sink.info(tagOf(clazz), message);
    }

    public static void infoWithArg(Class clazz, String s, Object obj) {
        if (isLoggable(Log.VERBOSE))
            sink.info(tagOf(clazz), formatMessage(s, obj));
    }

    public static void infoWith2Args(Class clazz, String s, Object obj, Object obj1) {
        if (isLoggable(Log.VERBOSE))
            sink.info(tagOf(clazz), formatMessage(s, obj, obj1));
    }

    public static void infoWith3Args(Class clazz, String s, Object obj, Object obj1, Object obj2) {
        // Formats here and then goes through info(Class, String), which checks the level again.
        if (isLoggable(Log.VERBOSE))
            info(clazz, formatMessage(s, obj, obj1, obj2));
    }

    public static void infoWith4Args(Class clazz, String s, Object obj, Object obj1, Object obj2, Object obj3) {
        if (isLoggable(Log.VERBOSE))
            sink.info(tagOf(clazz), formatMessage(s, obj, obj1, obj2, obj3));
    }

    public static void infoFormat(Class clazz, String message, Object... args) {
        if (isLoggable(Log.VERBOSE))
            sink.info(tagOf(clazz), formatMessage(message, args));
    }

    public static void infoFormatTagged(String tag, String message, Object... args) {
        if (isLoggable(Log.VERBOSE))
            sink.info(tag, formatMessage(message, args));
    }

    // ---- debug ----

    public static void debugTagged(String tag, String message) {
        if (isLoggable(Log.DEBUG))
            sink.debug(tag, message);
    }

    public static void debugWithArg(Class clazz, String s, Object message) {
        if (isLoggable(Log.DEBUG))
            sink.debug(tagOf(clazz), formatMessage(s, message));
    }

    public static void debugWithThrowable(String tag, String message, Throwable throwable) {
        if (isLoggable(Log.DEBUG))
            sink.debugWithThrowable(tag, message, throwable);
    }

    // ---- wtf ----

    public static void wtfFormatTagged(String tag, String message, Object... args) {
        // wtf calls share the ERROR gate.
        if (isLoggable(Log.ERROR))
            sink.wtf(tag, formatMessage(message, args));
    }

    public static void wtfThrowable(Class clazz, String message, Throwable throwable) {
        if (isLoggable(Log.ERROR))
            sink.wtfWithThrowable(tagOf(clazz), message, throwable);
    }

    // ---- planted trees ----

    /**
     * A destination that receives every message of the calls below, such as a crash reporter.
     */
    public abstract static class LogTree {
        /**
         * Receives the priority, caller tag, final text and possibly null throwable of each
         * dispatched message.
         */
        protected abstract void log(int priority, String tag, String message, Throwable t);
    }

    /**
     * Copy-on-write list, so plant may run while another thread iterates in dispatch, which sees a
     * snapshot. Planting the same tree twice delivers each message to it twice, and no removal is
     * offered.
     */
    private static final List<LogTree> trees = new CopyOnWriteArrayList<>();

    public static void plant(LogTree tree) {
        trees.add(tree);
    }

    public static void log(String message, Object... args) {
        // log and both debug forms map to VERBOSE and DEBUG; with the sink at WARN these reach
        // only the trees.
        dispatch(Log.VERBOSE, null, message, args);
    }

    public static void d(String message, Object... args) {
        dispatch(Log.DEBUG, null, message, args);
    }

    public static void debug(String message, Object... args) {
        dispatch(Log.DEBUG, null, message, args);
    }

    public static void info(String message, Object... args) {
        dispatch(Log.INFO, null, message, args);
    }

    public static void warn(String message, Object... args) {
        dispatch(Log.WARN, null, message, args);
    }

    public static void warn(Throwable throwable, String message, Object... args) {
        dispatch(Log.WARN, throwable, message, args);
    }

    public static void error(Throwable throwable, String message, Object... args) {
        dispatch(Log.ERROR, throwable, message, args);
    }

    public static void logError(Throwable throwable, String message) {
        // Passes no args, so the message is never formatted.
        dispatch(Log.ERROR, throwable, message);
    }

    /**
     * The tag is the simple name of the calling class. Without args the message is used as it is,
     * so it may hold a literal '%'. The sink gets the line when its level allows, every tree always.
     */
    private static void dispatch(int priority, Throwable throwable, String message, Object... args) {
        // With no args the text is passed on unformatted, so a message holding a literal % stays
        // as written.
        String text = args.length > 0 ? formatMessage(message, args) : message;
        // Computed even when the sink would skip the line, because the trees always receive it.
        String tag = callerTag();
        if (isLoggable(priority)) {
            // The original priority picks the sink method. ERROR and above go to
            // errorWithThrowable and WARN to warnWithThrowable; everything else, INFO included,
            // goes to debugWithThrowable, which AndroidLogger prints at DEBUG.
            if (priority >= Log.ERROR)
                sink.errorWithThrowable(tag, text, throwable);
            else if (priority == Log.WARN)
                sink.warnWithThrowable(tag, text, throwable);
            else
                sink.debugWithThrowable(tag, text, throwable);
        }
        // Trees run after the sink and get every message, whatever the sink's level.
        for (LogTree tree : trees)
            tree.log(priority, tag, text, throwable);
    }

    private static String callerTag() {
        // The first frame is this method's own, so frames of Logger are skipped and the first
        // other class names the caller.
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            String name = element.getClassName();
            if (!name.equals(Logger.class.getName())) {
                // Keeps the simple name up to the first $, e.g.
                // app.account.AccountController$SessionIdentity gives AccountController; a name
                // starting with $ is kept whole.
                String simple = name.substring(name.lastIndexOf('.') + 1);
                int inner = simple.indexOf('$');
                return inner > 0 ? simple.substring(0, inner) : simple;
            }
        }
        // Reached only if every frame belongs to Logger; the tag is then null.
        return null;
    }

    private static String formatMessage(String message, Object... args) {
        // A null Locale means no localization is applied to the formatted values.
        return String.format(null, message, args);
    }

    private static String tagOf(Class clazz) {
        // Uses the simple name, so an anonymous class gives an empty tag.
        return clazz.getSimpleName();
    }
}
