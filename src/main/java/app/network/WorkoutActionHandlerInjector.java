/*
 * Static setters that assign each dependency field of a WorkoutActionHandler, one setter per
 * field, for a handler built with its no-argument constructor. Each stores the given value
 * directly with no checks, so a handler works only after the fields its methods read have been
 * set.
 */
package app.network;

import app.session.AppPreferences;
import app.session.MeasurementPresenter;

import android.content.ContentResolver;

import com.mirotec.fitnessbuilder.App;
import com.mirotec.fitnessbuilder.api.Api;

import org.greenrobot.eventbus.EventBus;

public abstract class WorkoutActionHandlerInjector {
	public static void setApi(
			WorkoutActionHandler instance,
			Api api) {
		instance.api = api;
	}

	public static void setApp(
			WorkoutActionHandler instance,
			App app) {
		instance.app = app;
	}

	public static void setDownloader(
			WorkoutActionHandler instance,
			AppPreferences downloader) {
		instance.downloader = downloader;
	}

	public static void setContentResolver(
			WorkoutActionHandler instance,
			ContentResolver contentResolver) {
		instance.contentResolver = contentResolver;
	}

	public static void setEventBus(
			WorkoutActionHandler instance,
			EventBus eventBus) {
		instance.eventBus = eventBus;
	}

	public static void setSession(
			WorkoutActionHandler instance,
			MeasurementPresenter session) {
		instance.session = session;
	}
}
