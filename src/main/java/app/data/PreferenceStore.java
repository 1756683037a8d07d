package app.data;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks off the main thread. A named task is known by its name while it runs and after it
 * has finished, and a TaskRunnerEvent goes out on the bus when it starts and when it finishes, so
 * a screen can show or hide its progress dialog after rotation or on return.
 */
public class PreferenceStore {

    /**
     * Posted when a named task starts and when it finishes.
     */
    public static class TaskRunnerEvent {
        public final String name;
        public final boolean running;

        public TaskRunnerEvent(String name, boolean running) {
            this.name = name;
            this.running = running;
        }
    }

    private final EventBus eventBus;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /** true while the named task runs, false once it has finished. */
    private final Map<String, Boolean> tasks = new ConcurrentHashMap<>();

    public PreferenceStore(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    /**
     * A second call with the name of a task that is still running is ignored.
     */
    public void run(Runnable task, String name) {
        if (Boolean.TRUE.equals(tasks.put(name, true)))
            return;
        eventBus.post(new TaskRunnerEvent(name, true));
        executor.execute(() -> {
            try {
                task.run();
            } finally {
                tasks.put(name, false);
                eventBus.post(new TaskRunnerEvent(name, false));
            }
        });
    }

    public boolean isTaskRunning(String name) {
        return Boolean.TRUE.equals(tasks.get(name));
    }

    /**
     * true once the named task has finished (and is not running again).
     */
    public boolean isUnlocked(String name) {
        return Boolean.FALSE.equals(tasks.get(name));
    }
}
