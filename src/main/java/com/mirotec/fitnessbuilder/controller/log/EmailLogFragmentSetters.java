/*
 * Static helpers that assign a PreferenceStore and a WorkoutActionHandler straight into
 * package-visible fields of an EmailLogFragment.
 */
package com.mirotec.fitnessbuilder.controller.log;

import app.network.WorkoutActionHandler;

import app.data.PreferenceStore;

// Field injection helpers for EmailLogFragment
public abstract class EmailLogFragmentSetters {
	public static void setLogCallback(EmailLogFragment fragment, PreferenceStore preferenceStore)
	{
		fragment.backgroundExecutor = preferenceStore;
	}

	public static void setLogSource(EmailLogFragment fragment, WorkoutActionHandler workoutActionHandler)
	{
		fragment.emailSender = workoutActionHandler;
	}
}
