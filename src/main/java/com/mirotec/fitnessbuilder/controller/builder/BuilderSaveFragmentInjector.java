package com.mirotec.fitnessbuilder.controller.builder;

import app.data.DataSyncManager;

/**
 * @see #inject(BuilderSaveFragment, DataSyncManager)
 */
public abstract class BuilderSaveFragmentInjector {

	/**
	 * Sets a field {@link BuilderSaveFragment#saver saver} of type
	 * {@link DataSyncManager}
	 */
	public static void inject(BuilderSaveFragment o, DataSyncManager i) {
		// Plain assignment; it must run before the fragment reads saver.
		o.saver = i;
	}

}
