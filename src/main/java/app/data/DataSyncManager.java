package app.data;

import android.content.ContentResolver;
import android.content.Context;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs database tasks one after another on a background thread, handing each the app, the content
 * resolver and the bus. An ExercisesChangedEvent goes out when a task starts and when it finishes,
 * so screens can show their progress dialog while isSyncing() holds.
 */
public class DataSyncManager {

    public interface Task {
        void run(Context context, ContentResolver resolver, EventBus bus);
    }

    /**
     * The runner's busy state changed.
     */
    public static class StatusEvent {
    }

    /**
     * Posted when a task starts and when it finishes. Being a StatusEvent, it reaches the
     * StatusEvent handlers too.
     */
    public static class ExercisesChangedEvent extends StatusEvent {
    }

    private final Context app;
    private final ContentResolver contentResolver;
    private final EventBus eventBus;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final AtomicInteger pending = new AtomicInteger();

    public DataSyncManager(Context app, ContentResolver contentResolver, EventBus eventBus) {
        this.app = app;
        this.contentResolver = contentResolver;
        this.eventBus = eventBus;
    }

    public void execute(Task task) {
        pending.incrementAndGet();
        eventBus.post(new ExercisesChangedEvent());
        executor.execute(() -> {
            try {
                task.run(app, contentResolver, eventBus);
            } finally {
                pending.decrementAndGet();
                eventBus.post(new ExercisesChangedEvent());
            }
        });
    }

    public boolean isSyncing() {
        return pending.get() > 0;
    }
}
