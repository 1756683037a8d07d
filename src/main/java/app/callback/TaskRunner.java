/*
 * Runs a Task through an implementation and returns its untyped result.
 */
package app.callback;

public interface TaskRunner {
    interface Task {
        Object execute();
    }

    Object run(Task task);
}
