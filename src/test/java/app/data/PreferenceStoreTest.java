/*
 * Checks that a task run by name through PreferenceStore posts a running event and then a finished
 * event on the EventBus, and is started only once while it still runs. The test builds its own bus
 * and store, and registers a Screen that records every TaskRunnerEvent. A latch holds the task
 * open so the checks on the running state happen while it runs. The test then releases the task
 * and polls until both events have arrived.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferenceStoreTest {

    /**
     * Records every TaskRunnerEvent in the order it arrives; a CopyOnWriteArrayList is used
     * because the events can be added from the task's thread while the test thread reads the list.
     */
    public static class Screen {
        final List<PreferenceStore.TaskRunnerEvent> events = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onEvent(PreferenceStore.TaskRunnerEvent event) {
            events.add(event);
        }
    }

    @Test
    public void namedTaskIsReportedRunningThenFinishedAndNotStartedTwice() throws Exception {
        // A bus of the test's own, so only the Screen registered below receives this store's
        // events.
        EventBus bus = EventBus.builder().logNoSubscriberMessages(false).build();
        PreferenceStore store = new PreferenceStore(bus);
        Screen screen = new Screen();
        bus.register(screen);
        CountDownLatch release = new CountDownLatch(1);
        AtomicInteger runs = new AtomicInteger();
        // The task counts its runs and then blocks on the latch for up to 5 s, which keeps
        // "send_question" running through the second run call and the checks that follow.
        Runnable task = () -> {
            runs.incrementAndGet();
            try {
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        };

        store.run(task, "send_question");
        // The same name again while the first run is blocked; runs being 1 at the end shows this
        // call started nothing.
        store.run(task, "send_question");
        assertTrue(store.isTaskRunning("send_question"));
        assertFalse(store.isUnlocked("send_question"));
        assertFalse(store.isTaskRunning("clear_image_cache"));
        release.countDown();

        // The events are posted from another thread, so poll every 5 ms for up to 5 s until both
        // have arrived.
        long end = System.currentTimeMillis() + 5000;
        while (screen.events.size() < 2 && System.currentTimeMillis() < end)
            Thread.sleep(5);
        assertEquals(2, screen.events.size());
        assertTrue(screen.events.get(0).running);
        assertFalse(screen.events.get(1).running);
        assertEquals("send_question", screen.events.get(1).name);
        assertFalse(store.isTaskRunning("send_question"));
        assertTrue(store.isUnlocked("send_question"));
        assertEquals(1, runs.get());
    }
}
