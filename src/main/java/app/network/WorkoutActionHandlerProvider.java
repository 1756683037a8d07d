/*
 * Creates a new WorkoutActionHandler whose dependency fields are all still unset.
 */
package app.network;

public abstract class WorkoutActionHandlerProvider implements dagger.internal.Factory {
	public static WorkoutActionHandler create() {
		return new WorkoutActionHandler();
	}
}
