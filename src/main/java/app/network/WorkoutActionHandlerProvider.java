package app.network;

/**
 * Returns an unwired handler. Its fields are set through WorkoutActionHandlerInjector before use.
 */
public abstract class WorkoutActionHandlerProvider implements C2.c_2 {
	public static WorkoutActionHandler create() {
		return new WorkoutActionHandler();
	}
}
