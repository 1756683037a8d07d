package com.mirotec.fitnessbuilder.controller.builder;

import app.data.DataSyncManager;

/**
 * @see #inject(BuilderFragment, DataSyncManager)
 */
public abstract class BuilderFragmentInjector {

	/**
	 * Sets a field {@link BuilderFragment#workoutStore workoutStore} of
	 * type {@link DataSyncManager}
	 */
	public static void inject(BuilderFragment o, DataSyncManager i) {
		// Plain assignment; it must run before the fragment reads workoutStore.
		o.workoutStore = i;
	}

}
