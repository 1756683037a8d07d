/*
 * Checks DataSyncManager.execute. The task must run off the main thread with the manager's own
 * context, resolver and bus, and isSyncing must be true while it runs. Afterwards, two
 * ExercisesChangedEvents and two StatusEvents must reach main-thread subscribers.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataSyncManagerTest {

    /**
     * Records, for each change event, whether it arrived on the main looper and what isSyncing
     * reported at that moment.
     */
    public static class Screen {
        final List<Boolean> onMainThread = new ArrayList<>();
        final List<Boolean> syncing = new ArrayList<>();
        int statusEvents;
        DataSyncManager manager;

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(DataSyncManager.ExercisesChangedEvent event) {
            onMainThread.add(Looper.myLooper() == Looper.getMainLooper());
            syncing.add(manager.isSyncing());
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(DataSyncManager.StatusEvent event) {
            statusEvents++;
        }
    }

    @Test
    public void taskRunsInBackgroundAndItsEventsReachMainThreadHandlers() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        // A private bus keeps the test's events apart from any other bus, and posts with no
        // subscriber are not logged.
        EventBus bus = EventBus.builder().logNoSubscriberMessages(false).build();
        DataSyncManager manager = new DataSyncManager(app, resolver, bus);
        Screen screen = new Screen();
        screen.manager = manager;
        bus.register(screen);

        // The latch holds the task open so isSyncing can be checked while it is still running;
        // without it, the task could finish first.
        CountDownLatch release = new CountDownLatch(1);
        Object[] seen = new Object[4];
        manager.execute((context, contentResolver, eventBus) -> {
            seen[0] = context;
            seen[1] = contentResolver;
            seen[2] = eventBus;
            seen[3] = Looper.myLooper() == Looper.getMainLooper();
            try {
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        assertTrue(manager.isSyncing());
        release.countDown();

        long end = System.currentTimeMillis() + 5000;
        // Robolectric runs main-looper posts only when the looper is idled, so the loop idles it
        // until two change events and two status events arrive or five seconds pass.
        while ((screen.onMainThread.size() < 2 || screen.statusEvents < 2) && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertSame(app, seen[0]);
        assertSame(resolver, seen[1]);
        assertSame(bus, seen[2]);
        assertEquals(false, seen[3]);
        assertEquals(2, screen.onMainThread.size());
        assertTrue(screen.onMainThread.get(0) && screen.onMainThread.get(1));
        // The second change event must already see the sync as finished.
        assertFalse(screen.syncing.get(1));
        assertFalse(manager.isSyncing());
        assertEquals(2, screen.statusEvents);
    }
}
