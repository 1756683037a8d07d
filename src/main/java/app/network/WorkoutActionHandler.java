/*
 * Performs workout actions either as local database batches through a ContentResolver or as
 * blocking Retrofit calls to Api, and reports each outcome by posting an event object on an
 * EventBus. Deleting an exercise screen builds one list of ContentProviderOperations in a fixed
 * order: deleteWorkouts strips the screen from plans and returns the names of plans left empty,
 * deleteWorkoutLogs uses those names while rewriting logs, and the screen row itself is queued
 * last. That list is applied as a single batch before a sync starts. The dependency fields have no
 * constructor and are assigned from outside, so they must be set before any method reads them.
 * Every api call uses execute(), so each request method blocks its calling thread until the server
 * replies.
 */
package app.network;

import app.db.tables.Tables;

import app.model.Appointment;
import app.model.Client;
import app.model.Group;
import app.model.HistoryRep;
import app.model.Label;
import app.model.PriceList;
import app.model.PrintConfig;
import app.model.ShareRequest;
import app.model.ShareRequest2;
import app.model.Plan;
import app.model.Workout2;
import app.model.WorkoutRecord;

import app.session.AppPreferences;
import app.session.MeasurementPresenter;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Build;
import android.text.TextUtils;

import com.mirotec.fitnessbuilder.App;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.api.Api;
import com.mirotec.fitnessbuilder.service.DownloadImagesService;
import com.mirotec.fitnessbuilder.service.SyncService;

import org.greenrobot.eventbus.EventBus;

import app.logging.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.ResponseBody;

import org.joda.time.LocalDateTime;

import retrofit2.Response;

import app.helpers.DeviceInfo;
import util.SupportInfo;
import app.helpers.SyncUtils;
import app.helpers.WorkoutDataLoader;

public class WorkoutActionHandler {

	App app;
	Api api;
	EventBus eventBus;
	ContentResolver contentResolver;
	/**
	 * Preferences store; clearImageCache resets the image download status through its editor.
	 */
	AppPreferences downloader;
	/**
	 * Supplies the current profile and receives the parsed subscription price list.
	 */
	MeasurementPresenter session;

	/**
	 * Removes the deleted screen from every workout log that uses it.
	 *
	 * @param contentOps operations log to add changes to
	 * @param screen screen which was deleted
	 * @param namesOfDeletedPlans names of workouts that were deleted along with the screen.
	 */
	private void deleteWorkoutLogs(ArrayList<ContentProviderOperation> contentOps, Workout2 screen, Set<String> namesOfDeletedPlans) {
		Logger.log("Delete screen from workout logs");

		// Remove this screen from any appointments it supports
		ArrayList<Appointment> appointments = null;

		// Finds the logs that include the screen, by title; the cursor is closed before the loop
		// below runs.
		try (Cursor cursor = Tables.WORKOUT_LOG_SCREENS_VIEW.queryByScreen(screen.title).query(contentResolver)) {
			appointments = Tables.WORKOUT_LOG_SCREENS_VIEW.readAll(cursor);
		}
		if (appointments != null) {
			for (Appointment appointment : appointments) {
				Logger.log("Delete screen from workout log of workout: %1$s", appointment.photo.text);
				List<Client> clients = null;
				// Offsetting by the number of queued operations gives later rewrites later stamps;
				// with 7 operations already queued, the stamp is now plus 7 ms.
				LocalDateTime groupDeleteTime = LocalDateTime.now()
						.plusMillis(contentOps.size());

				try (Cursor cursor = Tables.WORKOUT_LOG_SCREEN_JOIN_TABLE.queryByLogId(appointment.startMillis).query(contentResolver)) {
					clients = Tables.WORKOUT_LOG_SCREEN_JOIN_TABLE.readAll(cursor);
				}

				ArrayList<Client> newClients = new ArrayList<Client>();
				for (Client client : clients) {
					// Skip the screen we are removing
					if (screen.title.equals(client.lastName)) {
						if (!TextUtils.isEmpty(client.unit.serverId)) {
							HistoryRep historyRep = (HistoryRep) new HistoryRep.HistoryRepBuilder(client.unit)
									.setFlagged(true)
									.setCompleted(true)
									.withEndAt(groupDeleteTime)
									.build();
							contentOps.add(Tables.HISTORY_REP_TABLE.buildUpdate(historyRep).build());
						}
						continue;
					}

					/*
					 * Remove consecutive duplicates
					 */
					if (newClients.isEmpty() || !newClients.get(newClients.size() - 1).lastName.equals(client.lastName)) {
						newClients.add(client);
					}
					// Each remaining entry with a server id, including a dropped repeat, gets a
					// history update that is flagged but not marked completed.
					if (!TextUtils.isEmpty(client.unit.serverId)) {
						HistoryRep historyRep = (HistoryRep) new HistoryRep.HistoryRepBuilder(client.unit)
								.setFlagged(true)
								.withEndAt(groupDeleteTime)
								.build();
						contentOps.add(Tables.HISTORY_REP_TABLE.buildUpdate(historyRep).build());
					}
				}

				// Recurring is set when no entries remain or when the log's notes match a plan
				// name returned by deleteWorkouts.
				Appointment appointmentUpdated = (Appointment) new Appointment.AppointmentBuilder(appointment)
						.setClients(newClients)
						.setAllDay(true)
						.setRecurring(
								newClients.isEmpty() || namesOfDeletedPlans.contains(appointment.notes)
						)
						.withEndAt(groupDeleteTime)
						.build();

				contentOps.addAll(Tables.WORKOUT_LOG_TABLE.buildInsert(appointmentUpdated));
			}
		}

		/*
		 * Delete any logs of workouts that were deleted
		 */
		Logger.log("Delete logs with deleted workouts");

		// One operation is queued for each plan name deleteWorkouts returned.
		for (String workoutName : namesOfDeletedPlans) {
			contentOps.add(Tables.WORKOUT_LOG_TABLE.queryNotDeletedByWorkoutServerId(workoutName)
					.build()
			);
		}
	}

	/**
	 * Removes the screen from every workout that references it.
	 *
	 * @param screen screen to remove
	 * @return names of the workouts that were flagged for deletion
	 */
	private Set<String> deleteWorkouts(final ArrayList<ContentProviderOperation> contentOps, final Workout2 screen) {
		Logger.log("Delete screen from workouts");

		Set<String> deletedPlans = new HashSet<>();

		// Workouts that actually reference the exercise
		ArrayList<Plan> workouts = null;
		// Plans are looked up by the screen's title.
		try (Cursor cursor = Tables.WORKOUT_QUERY_TABLE.queryBySessionKey(screen.title)
				.query(contentResolver)) {
			workouts = Tables.WORKOUT_QUERY_TABLE.readAll(cursor);
		}

		// Remove this screen from any workouts that use it
		if (workouts != null) {
			for (Plan workout : workouts) {

				Logger.log("Delete screen from workout: %1$s", workout.text);
				Appointment appointment = null;
				Cursor cursor = null;
				// The first matching log is loaded for the plan's sequence and label; it is passed
				// to both loadWorkouts and buildDetailOperations.
				try (Cursor c = Tables.WORKOUT_LOG_LIST_VIEW.queryWorkoutsForClient(workout.sequence, workout.label)
						.query(contentResolver)) {
					cursor = c;
					appointment = (Appointment) Tables.WORKOUT_LOG_LIST_VIEW.readFirst(cursor);
				}

				List<Group> blocks = WorkoutDataLoader.loadWorkouts(contentResolver, workout, null, appointment);

				// Remove the exercise that is being deleted
				for (int i = 0; i < blocks.size(); i++) {
					Group block = blocks.get(i);
					if (!screen.title.equals(block.lastName)) {
						continue;
					}
					// Stepping i back after a removal re-checks the block that shifted into slot
					// i; without it, adjacent matches would be skipped. For S, S, B, both S blocks
					// go and B is left.
					blocks.remove(i);
					--i;
				}

				// Flag the workout when no blocks are left

				LocalDateTime groupDeleteTime = LocalDateTime.now()
						.plusMillis(contentOps.size());
				// pinned is set only when no blocks remain; those plan titles are returned so
				// deleteWorkoutLogs can handle their logs.
				Plan workoutUpdated = (Plan) new Plan.Builder(workout)
						.withBlocks(blocks)
						.withArchived(true)
						.withPinned(blocks.isEmpty())
						.withEndAt(groupDeleteTime)
						.build();

				if (workoutUpdated.pinned) {
					deletedPlans.add(workoutUpdated.title);
				}
				contentOps.addAll(Tables.WORKOUT_TABLE2.buildDetailOperations(workoutUpdated, appointment));

			}
		}

		return deletedPlans;
	}

	/**
	 * Deletes all cached images
	 */
	public void clearImageCache() {
		Logger.log("Clear image cache");
		// Start time for the minimum-duration check below.
		long start = System.currentTimeMillis();
		SyncUtils.deleteAllItems(contentResolver, session.getProfile());
		/*
		 * If clearing took less than 500 ms, sleep another 500 ms.
		 */
		if (System.currentTimeMillis() - start < 500l) {
			Logger.log("Fake sleep");
			try {
				Thread.sleep(500l);
			} catch (InterruptedException e) {
				// An interrupt is only printed; the status reset and the event still follow.
				e.printStackTrace();
			}
		}
		Logger.log("Image cache cleared");
		// Reset the image download state
		downloader.edit().setLastDownloadImagesStatusEvent(new DownloadImagesService.DownloadImagesProgress(false, 0)).apply();
		// Posted last, after the download status has been reset.
		eventBus.post(new ImageCacheClearedEvent());
	}

	public static class ImageCacheClearedEvent {
		public ImageCacheClearedEvent() {
		}
	}

	/**
	 * Delete workout
	 */
	public void deleteWorkout(Workout2 screen) {

		// deleteWorkouts must run before deleteWorkoutLogs because its result chooses which logs
		// are treated as belonging to deleted plans.
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		Set<String> namesOfDeletedPlans = deleteWorkouts(ops, screen);
		deleteWorkoutLogs(ops, screen, namesOfDeletedPlans);

		// The screen operation is queued last, stamped now plus the count of operations already
		// queued.
		ops.add(Tables.SCREEN_TABLE.getDeletedSince(screen.title, LocalDateTime.now().plusMillis(ops.size())).build());

		try {
			// A failed batch posts an ErrorEvent, and sync does not start.
			contentResolver.applyBatch("com.anytimefitness.anytimeworkouts.db.DBProvider", ops);
		} catch (Exception e) {
			e.printStackTrace();
			eventBus.post(new ErrorEvent(e));
			return;
		}

		// Reached only when the batch was applied without an exception.
		SyncService.startSync(app);
	}

	/**
	 * Either field may be null; the request methods post one with both null when the server
	 * replies with an error status.
	 */
	public static class ErrorEvent {

		public final String message;
		public final Exception error;

		public ErrorEvent(Exception error) {
			this(null, error);
		}

		public ErrorEvent(String message, Exception error) {
			this.message = message;
			this.error = error;
		}
	}

	//region Email workout
	public void emailWorkoutLog(ShareRequest2 request) {
		try {
			// A non-success status posts an ErrorEvent with no exception; an IOException posts a
			// NetworkErrorEvent.
			Response<Label> response = api.emailWorkoutLog(request).execute();
			if (response.isSuccessful()) {
				Label response2 = response.body();
				eventBus.post(new EmailWorkoutEvent(request.workoutLogServerId, response2));
			} else {
				eventBus.post(new ErrorEvent(null));
			}
		} catch (IOException e) {
			e.printStackTrace();
			eventBus.post(new NetworkErrorEvent(e));
		}
	}

	public static class EmailWorkoutEvent {

		/**
		 * Holds the request's workoutLogServerId.
		 */
		public final String workoutId;
		public final Label response;

		public EmailWorkoutEvent(String workoutId, Label response) {
			this.workoutId = workoutId;
			this.response = response;
		}
	}

	public static class NetworkErrorEvent {

		public final Exception error;

		public NetworkErrorEvent(Exception error) {
			this.error = error;
		}
	}
	//endregion

	//region Share workout
	public void shareWorkout(ShareRequest request) {
		try {
			Response<Label> response = api.shareWorkout(request).execute();
			if (response.isSuccessful()) {
				Label response2 = response.body();
				// In constructor order, workoutId is filled from pumpDeviceId and shareId from
				// workoutServerId.
				eventBus.post(new ShareWorkoutEvent(request.pumpDeviceId, request.workoutServerId, response2));
			} else {
				eventBus.post(new ErrorEvent(null));
			}
		} catch (IOException e) {
			e.printStackTrace();
			eventBus.post(new NetworkErrorEvent(e));
		}
	}

	public static class ShareWorkoutEvent {

		public final String workoutId;
		public final String shareId;
		public final Label response;

		public ShareWorkoutEvent(String workoutId, String shareId, Label response) {
			this.workoutId = workoutId;
			this.shareId = shareId;
			this.response = response;
		}
	}
	//endregion

	//region Unlock shared workout
	public void unlockSharedWorkout(String shareId) {
		try {
			// The status is not checked here; any exception from this point through the sync ends
			// in the catch below.
			Response<WorkoutRecord> response = api.unlockSharedWorkout(shareId).execute();
			WorkoutRecord workoutResponse = response.body();

			// Build the workout before inserting it, with its timestamp moved forward
			Plan exerciseUnscheduled = workoutResponse.buildExercise();
			// The end stamp moves one second forward, so an endAt of 10:00:00 becomes 10:00:01.
			Plan exercise = (Plan) new Plan.Builder(exerciseUnscheduled)
					.withEndAt(exerciseUnscheduled.endAt.plusSeconds(1))
					.build();

			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

			// Exercises, the plan and the share-marking operation all go into one batch.
			ops.addAll(Tables.SCREEN_TABLE.buildBatchInserts(workoutResponse.toExercises()));
			ops.addAll(Tables.WORKOUT_TABLE2.buildOperations(exercise));
			ops.add(Tables.SHARED_WORKOUT_TABLE.queryMarkedDeleted(shareId).build());

			// Pause briefly before applying the batch
			Thread.sleep(500l);

			// If the batch or the sync throws, listeners get only a false UnlockResultEvent.
			contentResolver.applyBatch("com.anytimefitness.anytimeworkouts.db.DBProvider", ops);

			SyncService.startSync(app);

			// Report the unlock after the batch is applied
			eventBus.post(new UnlockResultEvent(shareId, true));
		} catch (Exception e) {
			e.printStackTrace();
			// The false result is posted before the ErrorEvent.
			eventBus.post(new UnlockResultEvent(shareId, false));
			eventBus.post(new ErrorEvent(e));
		}
	}

	public static class UnlockResultEvent {

		/**
		 * Holds the share id that was passed to unlockSharedWorkout.
		 */
		public final String workoutId;
		public final boolean success;

		public UnlockResultEvent(String workoutId, boolean success) {
			this.workoutId = workoutId;
			this.success = success;
		}
	}
	//endregion

	//region Pending Schedule
	public void sendPendingSchedule(String pendingScheduleId) {
		try {
			Response<Boolean> response = api.sendPendingScheduleEvent(pendingScheduleId).execute();
			if (response.isSuccessful()) {
				Boolean result = response.body();
				// The result is posted whether it is true or false; only true goes on to update
				// the schedule locally.
				eventBus.post(new PendingScheduleResultEvent(result));
				if (result) {
					applyPendingSchedule(pendingScheduleId);
				}
			} else {
				eventBus.post(new ErrorEvent(null));
			}
		} catch (IOException e) {
			e.printStackTrace();
			eventBus.post(new NetworkErrorEvent(e));
		}
	}

	/**
	 * Marks the pending schedule locally and starts a sync.
	 */
	public void applyPendingSchedule(String pendingScheduleId) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// Stamps the schedule event as sent at the current time.
		ops.add(Tables.SCHEDULE_EVENT_TABLE.markDateSent(pendingScheduleId, LocalDateTime.now()).build());
		try {
			contentResolver.applyBatch("com.anytimefitness.anytimeworkouts.db.DBProvider", ops);
		} catch (Exception e) {
			// A failed batch is only printed; the sync below still starts.
			e.printStackTrace();
		}

		SyncService.startSync(app);
	}

	public static class PendingScheduleResultEvent {

		public final boolean success;

		public PendingScheduleResultEvent(boolean success) {
			this.success = success;
		}
	}
	//endregion

	//region Print
	public void printWorkout(String workoutLogId, PrintConfig.WorkoutType workoutType, PrintConfig config) {
		try {
			PrintConfig.PrintOptions pp = config.getPrintOptions();
			PrintConfig.ImageSize size = config.getImageSize();
			PrintConfig.PaperType paper = config.getPaperType();

			String language = DeviceInfo.getLanguage2();
			String country = DeviceInfo.getCountry2();

			// Each unset option is sent as null; language and country come from the device.
			Response<ResponseBody> response = api.print(
					workoutLogId,
					workoutType != null ? workoutType.getValue() : null,
					pp != null ? pp.getValue() : null,
					size != null ? size.getValue() : null,
					paper != null ? paper.getValue() : null,
					language, country
			).execute();

			if (response.isSuccessful()) {
				// The whole body is read into a string and posted as is.
				String body = response.body().string();
				eventBus.post(new PrintWorkoutEvent(body));
			} else {
				eventBus.post(new ErrorEvent(null));
			}
		} catch (IOException e) {
			e.printStackTrace();
			eventBus.post(new NetworkErrorEvent(e));
		}
	}

	public static class PrintWorkoutEvent {

		public final String body;

		public PrintWorkoutEvent(String body) {
			this.body = body;
		}
	}
	//endregion

	//region Contact support
	public void sendSupportQuestion(String text, int category) {
		// Two blank lines follow the user's text, then labelled lines with the app version and the
		// Android release, then the SupportInfo details.
		String body = text + "\n\n" +
				app.getString(R.string.sc_title_application) + " - " + DeviceInfo.getVersionName(app) + "\n" +
				app.getString(R.string.sc_api_version) + " - " + Build.VERSION.RELEASE + "\n" +
				SupportInfo.getDetails();

		try {
			// Only a successful reply posts QuestionSentEvent; an error status posts a
			// NetworkErrorEvent, as a failed request does.
			Response<?> response = api.sendQuestion(body, category).execute();
			if (response.isSuccessful()) {
				eventBus.post(new QuestionSentEvent());
			} else {
				eventBus.post(new NetworkErrorEvent(null));
			}
		} catch (IOException e) {
			e.printStackTrace();
			eventBus.post(new NetworkErrorEvent(e));
		}
	}

	public static class QuestionSentEvent {

		public QuestionSentEvent() {
		}
	}
	//endregion

	//region Subscription Prices
	public void fetchSubscriptionPrices() {
		try {
			Response<ResponseBody> response = api.getSubscriptionPrices().execute();
			if (response.isSuccessful()) {
				String pricesData = response.body().string();

				PriceList priceList = new PriceList.Builder()
						.parsePrices(pricesData)
						.build();

				// Only a non-null list is stored and announced; a non-success reply or any
				// exception posts nothing.
				if (priceList != null) {
					session.setMeasurementMode(priceList);
					eventBus.post(new SubscriptionPricesLoadedEvent());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Carries no data; the price list is stored in the session before this event is posted.
	 */
	public static class SubscriptionPricesLoadedEvent {
	}
	//endregion
}
