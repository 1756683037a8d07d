/*
 * Plants a recording LogTree in the Logger facade and checks that info, error and debug calls
 * arrive with the right Android priority, the tag, the formatted message and any throwable. The
 * tag must equal the calling class's simple name.
 */
package app.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoggerTest {

    /**
     * Keeps only lines tagged LoggerTest, so anything else that logs through the shared Logger
     * during the run cannot change the count.
     */
    static class Tree extends Logger.LogTree {
        final List<Object[]> lines = new ArrayList<>();

        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            if ("LoggerTest".equals(tag))
                lines.add(new Object[] {priority, tag, message, t});
        }
    }

    @Test
    public void callsReachAPlantedTreeFormattedAndTagged() {
        Tree tree = new Tree();
        Logger.plant(tree);
        IllegalStateException failure = new IllegalStateException("boom");

        // The positional specifiers take the arguments in order: PULL fills %1$s and 3 fills %2$d,
        // giving "Sync status: PULL [ 3 ]".
        Logger.info("Sync status: %1$s [ %2$d ]", "PULL", 3);
        Logger.error(failure, "Sync error");
        // With no arguments, the message must pass through unformatted; otherwise the lone % would
        // be read as a format specifier.
        Logger.debug("100% done");

        assertEquals(3, tree.lines.size());
        assertEquals(Log.INFO, tree.lines.get(0)[0]);
        assertEquals("LoggerTest", tree.lines.get(0)[1]);
        assertEquals("Sync status: PULL [ 3 ]", tree.lines.get(0)[2]);
        assertNull(tree.lines.get(0)[3]);
        assertEquals(Log.ERROR, tree.lines.get(1)[0]);
        assertSame(failure, tree.lines.get(1)[3]);
        assertEquals("100% done", tree.lines.get(2)[2]);
    }
}
