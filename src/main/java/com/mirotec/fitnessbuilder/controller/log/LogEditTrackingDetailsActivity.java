/*
 * Edits the set rows of one workout log and writes them back in a single batch. The log is loaded
 * by its startMillis and the rows through ScreensLoader. ScreensAdapter keeps the rows in one flat
 * list, where a Client with a null unit is a header and the non-null rows after it form its group.
 * Fields use the on-screen NumericKeyboard: gaining focus records focusedField and prefills from
 * earlier rows, losing focus writes the parsed value back into the list, and Enter moves on
 * through focusRow and focusFieldAt. Removed rows collect in deletedScreens, saveWorkoutLog turns
 * the list and that set into provider operations, and the screen closes on BatchSavedEvent.
 */
package com.mirotec.fitnessbuilder.controller.log;

import adapter.ListAdapter;

import app.db.tables.Tables;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.helpers.CursorPositionTracker;
import app.helpers.FormatUtils;
import app.helpers.KeyboardUtils;
import app.helpers.SimpleTextWatcher;
import loaders.ScreensLoader;
import app.model.Appointment;
import app.model.Client;
import app.model.HistoryRep;
import app.model.IdUtils;
import app.data.DataSyncManager;
import app.ui.ProgressDialogFragment;
import app.ui.SwipeActivity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.app.LoaderManager.LoaderCallbacks;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.NoteActivity;
import com.mirotec.fitnessbuilder.view.FrescoImageView;
import com.mirotec.fitnessbuilder.view.IconTextView;
import com.mirotec.fitnessbuilder.view.NumericKeyboard;

import decoration.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDateTime;

/**
 * Registers itself as LoaderCallbacks for loader 0, which loads the log, while loader 1, which
 * loads the rows, uses screenLoaderCallbacks.
 */
public class LogEditTrackingDetailsActivity extends SwipeActivity implements LoaderCallbacks<Cursor> {

	/**
	 * Every row field calls KeyboardUtils.disableSoftInput and relies on this view instead, shown
	 * and hidden by showKeyboard and hideKeyboard.
	 */
	@Bind(R.id.keyboard) NumericKeyboard keyboard;

	/**
	 * Clearing focus on this container in dismissInput makes the focused field lose focus, which
	 * commits its value into the adapter's list.
	 */
	@Bind(R.id.root_container) View rootContainer;

	@Bind(R.id.screen_recycler_view) RecyclerView screenRecyclerView;

	private ScreensAdapter screenAdapter;

	private LinearLayoutManager layoutManager;

	/**
	 * The log being edited: the parcelable from the intent, replaced by loader 0's row when one
	 * arrives and rebuilt with a new end time on save.
	 */
	private Appointment workoutLog;

	/**
	 * Injected in initMainHandler; runs the save batch and reports whether a sync is in progress.
	 */
	DataSyncManager dataSyncManager;

	/**
	 * HistoryRep units of removed rows, in removal order; kept in the instance state and turned
	 * into delete operations by saveWorkoutLog.
	 */
	private ArrayList deletedScreens;

	/**
	 * Clearing focus first fires the focused field's focus-loss listener, so its text is parsed
	 * into the list before the keyboard hides. With to false the keyboard stays up, which
	 * onClickAddRepContainer relies on.
	 */
	private void dismissInput(boolean to) {
		rootContainer.clearFocus();
		if (to) {
			hideKeyboard();
		}
	}

	/**
	 * The log travels as a parcelable extra under "workout_log", read back in initMainHandler.
	 */
	public static Intent createIntent(Context context, Appointment workoutLog) {
		Intent intent = new Intent(context, LogEditTrackingDetailsActivity.class);
		intent.putExtra("workout_log", workoutLog);
		return intent;
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_log_edit_tracking_details;
	}

	@Override
	protected boolean shouldHideKeyboardOnTouch() {
		return false;
	}

	@Override
	protected void onVerticalSwipe() {
		dismissInput(true);
	}

	@Override
	protected void initMainHandler(Bundle saturdayState) {
		// Order matters: workoutLog is read from the intent before loader 0 starts, because
		// onCreateLoader reads its startMillis. The adapter is also created before any restored
		// rows are handed to it.
		super.initMainHandler(saturdayState);
		getAppComponent().inject(this);
		ButterKnife.bind(this);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(getString(R.string.title_activity_history_repeat));
		workoutLog = getIntent().getParcelableExtra("workout_log");
		LoaderManager.getInstance(this).restartLoader(0, null, this);
		layoutManager = new LinearLayoutManager(this);
		screenAdapter = new ScreensAdapter(this);
		screenRecyclerView.setLayoutManager(layoutManager);
		screenRecyclerView.addItemDecoration(new SetDividerDecoration(this));
		screenRecyclerView.setAdapter(screenAdapter);
		// With saved state the rows and removed units come back from the bundle and loader 1 is
		// not started, so edits made before recreation are not replaced by freshly loaded rows.
		if (saturdayState != null) {
			deletedScreens = (ArrayList) saturdayState.getSerializable("extra_deleted_workout_log_screens");
			screenAdapter.updateItems((ArrayList) saturdayState.getSerializable("extra_workout_log_screens"));
		} else {
			// A fresh start has no removed rows and loads them through screenLoaderCallbacks.
			deletedScreens = new ArrayList();
			LoaderManager.getInstance(this).restartLoader(1, null, screenLoaderCallbacks);
		}
	}

	public void hideKeyboard() {
		keyboard.setVisibility(View.GONE);
	}

	public boolean isKeyboardVisible() {
		return keyboard.getVisibility() == View.VISIBLE;
	}

	@Override
	public void onLoadFinished(Loader loader, Cursor cursor) {
		// Only loader 0 is handled here; an empty cursor leaves workoutLog unchanged.
		if (loader.getId() != 0) return;
		if (cursor != null && cursor.moveToFirst()) {
			workoutLog = (Appointment) Tables.WORKOUT_LOG_LIST_VIEW.readOne(cursor);
		}
	}

	public void showKeyboard() {
		keyboard.setVisibility(View.VISIBLE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent workoutIntent) {
		// Request code 0 comes from openNoteEditor. The result is expected to carry the bundle
		// holding the row position under "extra_bundle" and the note text under "extra_text". The
		// row at that position gets the new comment and an end time of now, and its list entry is
		// replaced with a rebuilt Client. The position is valid only if the list did not change
		// while the note editor was open.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			Bundle resultBundle = workoutIntent.getBundleExtra("extra_bundle");
			int adapterPosition = resultBundle.getInt("extra_workout_screen_with_note_position");
			Client screen = (Client) screenAdapter.getItems().get(adapterPosition);
			HistoryRep newExercise = screen.unit;
			HistoryRep.HistoryRepBuilder updatedExerciseBuilder = new HistoryRep.HistoryRepBuilder(newExercise).setComment(workoutIntent.getStringExtra("extra_text"));
			updatedExerciseBuilder.withEndAt(LocalDateTime.now());
			Client.ClientBuilder updatedScreenBuilder = new Client.ClientBuilder(screen).setUnit(updatedExerciseBuilder.build());
			screenAdapter.getItems().set(adapterPosition, updatedScreenBuilder.build());
			screenAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes the keyboard and commits the focused field; only a press with the
		// keyboard hidden leaves the screen.
		if (isKeyboardVisible()) {
			dismissInput(true);
		} else {
			super.onBackPressed();
			overrideBackTransition();
		}
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		// Only loader 0 is created here; loader 1 belongs to screenLoaderCallbacks.
		if (id != 0) return null;
		return Tables.WORKOUT_LOG_LIST_VIEW.queryById(workoutLog.startMillis).createLoader(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_edit_log, menu);
		MenuItem saveItem = menu.findItem(R.id.menu_edit_log_save);
		settingsStore.applyMenuColorFromActivity(saveItem, this);
		return true;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(DataSyncManager.ExercisesChangedEvent event) {
		showEventDialog();
	}

	@Override
	public void onLoaderReset(Loader loader) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		switch (itemId) {
			// Up goes through onBackPressed, so it also closes a visible keyboard before leaving.
			case android.R.id.home:
				onBackPressed();
				return true;
			// Save builds and runs the batch; the screen closes later, when BatchSavedEvent
			// arrives.
			case R.id.menu_edit_log_save:
				saveWorkoutLog();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle saturdayState) {
		// The cast requires getItems to return an ArrayList; both values are read back in
		// initMainHandler under the same keys.
		saturdayState.putSerializable("extra_deleted_workout_log_screens", deletedScreens);
		saturdayState.putSerializable("extra_workout_log_screens", (ArrayList) screenAdapter.getItems());
		super.onSaveInstanceState(saturdayState);
	}

	@Override
	protected void onStart() {
		// Each time the screen starts, the progress dialog is shown or dismissed depending on
		// whether a sync is running.
		showEventDialog();
		super.onStart();
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onStickyEvent(BatchSavedEvent event) {
		eventBus.removeStickyEvent(event);
		setResult(Activity.RESULT_OK);
		onBackPressed();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stopping commits the focused field and hides the keyboard.
		dismissInput(true);
	}

	/**
	 * Callbacks for loader 1, which loads the rows once on a fresh start.
	 */
	private LoaderCallbacks screenLoaderCallbacks = new LoaderCallbacks() {

		@Override
		public Loader onCreateLoader(int id, Bundle args) {
			if (id != 1) return null;
			// ScreensLoader builds the rows for workoutLog as it stands when the loader is
			// created.
			return new ScreensLoader(LogEditTrackingDetailsActivity.this, workoutLog);
		}

		public void onScreensLoaded(Loader loader, List workouts) {
			// A null result leaves the adapter as it was. Destroying loader 1 after the first
			// delivery stops later deliveries from replacing rows that are being edited.
			if (workouts != null) screenAdapter.updateItems(workouts);
			LoaderManager.getInstance(LogEditTrackingDetailsActivity.this).destroyLoader(1);
		}

		@Override
		public void onLoadFinished(Loader loader, Object o) {
			onScreensLoaded(loader, (List) o);
		}

		@Override
		public void onLoaderReset(Loader loader) {
		}
	};

	/**
	 * Builds one batch: deletes for removed reps, inserts or updates for every set row, then an
	 * upsert of the log. The deletes and the log upsert are only added when at least one row
	 * remains. BatchSavedEvent is posted either way once the batch is applied, which closes the
	 * screen.
	 */
	private void saveWorkoutLog() {
		// Clearing focus first commits the field being edited, so its value is already in the list
		// read below.
		dismissInput(true);
		List<Client> screens = screenAdapter.getItems();
		ArrayList operations = new ArrayList();
		if (screens != null && screens.size() > 0) {
			// Each removed unit is cast to HistoryRep, so deletedScreens must hold only HistoryRep
			// values.
			for (Object deletedScreen : deletedScreens) {
				HistoryRep historyRep = (HistoryRep) deletedScreen;
				// Only units with a serverId get a marked-deleted operation, keyed by timestamp;
				// rows added on this screen and removed again get no operation.
				if (!TextUtils.isEmpty(historyRep.serverId)) operations.add(Tables.HISTORY_REP_TABLE.queryMarkedDeletedNeedSyncById(historyRep.timestamp).build());
			}
			// One timestamp is shared by every saved row and by the log's end time.
			LocalDateTime utChanged = LocalDateTime.now();
			for (Client screen : screens) {
				HistoryRep exercise = screen.unit;
				// Header rows have a null unit and produce no operation.
				if (exercise != null) {
					HistoryRep.HistoryRepBuilder exerciseBuilder = new HistoryRep.HistoryRepBuilder(exercise).setCalories(screen.unit.time).setTempo(workoutLog.location).setFlagged(true);
					exerciseBuilder.withEndAt(utChanged);
					// Rows without a serverId, such as those from the add-rep action, get a new
					// key and an insert; rows that already have one are updated.
					if (TextUtils.isEmpty(screen.unit.serverId)) {
						exerciseBuilder.setServerId(IdUtils.newGeneratedKey());
						operations.add(Tables.HISTORY_REP_TABLE.buildInsert(exerciseBuilder.build()).build());
					} else {
						operations.add(Tables.HISTORY_REP_TABLE.buildUpdate(exerciseBuilder.build()).build());
					}
				}
			}
			// The log is rebuilt as all-day with the shared end time and then written by the final
			// operation.
			workoutLog = (Appointment) new Appointment.AppointmentBuilder(workoutLog)
				.setAllDay(true)
				.withEndAt(utChanged)
				.build();
			operations.add(Tables.WORKOUT_LOG_TABLE.queryFilteredByLog(workoutLog).build());
		}
		// The batch runs through dataSyncManager. An exception is printed and the saved event is
		// not posted.
		dataSyncManager.execute((context, provider, eventPoster) -> {
			try {
				((ContentResolver) provider).applyBatch("com.anytimefitness.anytimeworkouts.db.DBProvider", operations);
			} catch (RemoteException | OperationApplicationException e) {
				e.printStackTrace();
				return;
			}
			((EventBus) eventPoster).postSticky(new LogEditTrackingDetailsActivity.BatchSavedEvent());
		});
	}

	/**
	 * Adapter over one flat list of Client rows: a null unit marks a header, and the non-null rows
	 * after it, up to the next header, form one group whose setIndex values count up from 1. View
	 * types are 0 for a strength row, 1 for a cardio row, 2 for a header and 3 for a header
	 * followed by a non-cardio row.
	 */
	public class ScreensAdapter extends ListAdapter {

		/**
		 * Metric of the last field that gained focus. The bind*Field listeners and
		 * onClickAddRepContainer set it, and focusFieldAt reads it to choose where focus goes
		 * next.
		 */
		private FormatUtils.MetricType focusedField;

		/**
		 * Guards afterTextChanged in bindTimeField: setText inside the watcher fires it again, and
		 * the flag makes that nested call return at once. All time fields share it.
		 */
		private boolean isFormattingTime;

		/**
		 * The same guard for bindDecimalField, shared by every decimal field.
		 */
		private boolean isFormattingWeight;

		public ScreensAdapter(Context context) {
			super(context);
		}

		private void bindCardio(ViewHolderCardio viewHolder, int position) {
			// binding is true only while the fields are being filled.
			viewHolder.binding = true;
			HistoryRep exercise = ((Client) items.get(position)).unit;
			viewHolder.editTime.setText(FormatUtils.normalizeDuration(FormatUtils.formatSeconds(exercise.time)));
			viewHolder.setNum.setText(getString(R.string.view_exercise_set_abbv) + " " + String.valueOf(exercise.setIndex));
			// Level is stored in startWeight and incline in endWeight, calories in sideIndex, min
			// HR in laps and max HR in heartRate. commitFieldValue, findLastValue and
			// onClickAddRepContainer use the same mapping, so a change here must be made in all of
			// them.
			viewHolder.editLevel.setText(FormatUtils.formatDecimal(exercise.startWeight));
			viewHolder.editIncline.setText(FormatUtils.formatDecimal(exercise.endWeight));
			viewHolder.editSpeed.setText(FormatUtils.formatDecimal(exercise.speed));
			viewHolder.editDistance.setText(FormatUtils.formatDecimal(exercise.distance));
			viewHolder.editCalories.setText(FormatUtils.intOrEmpty(exercise.sideIndex));
			viewHolder.editMinHr.setText(FormatUtils.intOrEmpty(exercise.laps));
			viewHolder.editMaxHr.setText(FormatUtils.intOrEmpty(exercise.heartRate));
			// Both icons are tinted on every bind because holders are recycled across rows.
			tintDeleteIcon(viewHolder.imageDelete);
			tintNoteIcon(viewHolder.noteImage, exercise.comment);
			viewHolder.binding = false;
		}

		private void bindHeader(ViewHolderHeader viewHolder, int position) {
			Client screenHeader = (Client) items.get(position);
			viewHolder.screenName.setText(screenHeader.location.description);
			// The header image depends on the last logged user and on the row's gender.
			String headerImage = screenHeader.location.getImage(getLastLoggedUser(), screenHeader.getGender());
			viewHolder.screenImage.loadImage(headerImage);
		}

		private void bindStrength(ViewHolderStrength viewHolder, int position) {
			viewHolder.binding = true;
			HistoryRep exercise = ((Client) items.get(position)).unit;
			int reps = exercise.rep;
			float weight = exercise.weight;
			int time = exercise.time;
			String comment = exercise.comment;
			// noteCount shows the row's setIndex.
			viewHolder.noteCount.setText(String.valueOf(exercise.setIndex));
			viewHolder.editReps.setText(FormatUtils.intOrEmpty(reps));
			viewHolder.editWeight.setText(FormatUtils.formatDecimal(weight));
			viewHolder.editTime.setText(FormatUtils.normalizeDuration(FormatUtils.formatSeconds(time)));
			// Rows alternate background by set index parity; for example, setIndex 3 takes the odd
			// colour and 4 the even one.
			viewHolder.layout.setBackgroundColor(ContextCompat.getColor(LogEditTrackingDetailsActivity.this, exercise.setIndex % 2 == 0 ? R.color.bg_exercise_set_even : R.color.bg_exercise_set_odd));
			tintDeleteIcon(viewHolder.imageDelete);
			tintNoteIcon(viewHolder.noteImageView, comment);
			viewHolder.binding = false;
		}

		/**
		 * Classifies a row within its group. It returns -1 when the row above is the header, which
		 * also covers a group of one, 1 when the row is the last item or the next row is a header,
		 * and 0 for a row with rows on both sides. clickedPosition must be at least 1 and have a
		 * header somewhere above it.
		 */
		private int findSetKind(int clickedPosition) {
			Client screen = (Client) items.get(clickedPosition - 1); // load the previous screen
			if (screen.unit == null) return -1; // true if previous screen = header : above the header or on it
			if (clickedPosition == items.size() - 1) return 1; // true if on the last screen
			Client screen1 = (Client) items.get(clickedPosition + 1); // check upcoming screen
			if (screen1.unit == null) return 1; // true if next screen = header
			return 0;
		}

		/**
		 * Removes a set row and renumbers the rows after it in its group. Example: header at 4,
		 * rows 5, 6 and 7 with setIndex 1, 2 and 3. Removing 5 gives kind -1, findSetEnd(5)
		 * returns 7, rows 6 and 7 drop to setIndex 1 and 2, and then index 5 is removed. A last
		 * row (kind 1) needs no renumbering.
		 */
		private void removeScreen(int clickedPosition) {
			int setKind = findSetKind(clickedPosition);
			if (setKind == -1) {
				// set exists below header
				int setEnd = findSetEnd(clickedPosition); // find last index of set
				notifyItemRangeChanged(clickedPosition + 1, setEnd); // upd screen
				decrementRepCounts(clickedPosition + 1, setEnd);
			} else if (setKind == 0) {
				// set exists above/below
				int setStart = findSetStart(clickedPosition);
				int setEnd = findSetEnd(clickedPosition);
				notifyItemRangeChanged(setStart, clickedPosition - 1); // upd top
				notifyItemRangeChanged(clickedPosition + 1, setEnd); // upd end
				decrementRepCounts(clickedPosition + 1, setEnd);
			}
			deletedScreens.add(((Client) items.get(clickedPosition)).unit); // remembered so the record is deleted on save
			items.remove(clickedPosition); // removal of screen - remove from this screens list
			// notifyDataSetChanged rebinds every visible row, which also shows the new set
			// numbers.
			screenAdapter.notifyDataSetChanged(); // remove screen from list
		}

		/**
		 * Walks up from the row above position until it meets a header and returns the index just
		 * below it, which is the group's first row. A header must exist at or before position - 1,
		 * otherwise the loop reads index -1. When position - 1 is the header itself, the result is
		 * position.
		 */
		private int findSetStart(int position) {
			int i;
			for (i = position - 1; ((Client) items.get(i)).unit != null; --i) {
				// loop until previous screen = header
			}
			return i + 1;
		}

		/**
		 * Returns the index of the last row in position's group by stepping forward while the next
		 * item exists and is a set row. Example: header at 4, rows 5 to 7, header at 8;
		 * findSetEnd(5) stops at 8 and returns 7. For the group's last row it returns position.
		 */
		private int findSetEnd(int position) {
			do {
				// loop while items size > position + 1 && next screen = set
				++position;
			} while (items.size() > position && ((Client) items.get(position)).unit != null);
			return position - 1;
		}

		/**
		 * Searches upward from position - 1 within the group for the nearest row with a positive
		 * value for the metric and returns 0 if there is none; it prefills empty fields and seeds
		 * new rows. Example: rows 5 and 6 have reps 10 and 0, so findLastValue(REPS, 7) skips row
		 * 6 and returns 10. Position -1 returns 0.
		 */
		private float findLastValue(FormatUtils.MetricType f, int position) {
			if (position == -1) return 0;
			int setStart = findSetStart(position);
			// True for the group's first row, which has nothing above it to copy from.
			if (setStart > position - 1) return 0;

			for (int i = position - 1; i >= setStart; --i) {
				HistoryRep exercise = ((Client) items.get(i)).unit;
				if (exercise == null) continue;
				switch (f) {
					case REPS:
						if (exercise.rep > 0) return exercise.rep;
						break;
					case WEIGHT:
						if (exercise.weight > 0) return exercise.weight;
						break;
					case TIME:
						if (exercise.time > 0) return exercise.time;
						break;
					case LEVEL:
						if (exercise.startWeight > 0) return exercise.startWeight;
						break;
					case INCLINE:
						if (exercise.endWeight > 0) return exercise.endWeight;
						break;
					case SPEED:
						if (exercise.speed > 0) return exercise.speed;
						break;
					case DISTANCE:
						if (exercise.distance > 0) return exercise.distance;
						break;
					case CALORIES:
						if (exercise.sideIndex > 0) return exercise.sideIndex;
						break;
					case MIN_HR:
						if (exercise.laps > 0) return exercise.laps;
						break;
					case MAX_HR:
						if (exercise.heartRate > 0) return exercise.heartRate;
						break;
				}
			}
			return 0;
		}

		/**
		 * Finds a focused field among the visible rows and returns where focus should go next. A
		 * strength row points to the next row, and a cardio field other than max HR points to the
		 * same row, where focusFieldAt moves on to the next field. Max HR points to the next row.
		 * Returns -1 when nothing is focused.
		 */
		private int findFocusedPosition() {
			int childCount = screenRecyclerView.getChildCount();
			for (int i = 0; i < childCount; i++) {
				RecyclerView.ViewHolder holder = screenRecyclerView.getChildViewHolder(screenRecyclerView.getChildAt(i));
				if (holder instanceof ScreensAdapter.ViewHolderStrength
					&& (((ViewHolderStrength) holder).editReps.hasFocus()
					|| ((ViewHolderStrength) holder).editWeight.hasFocus()
					|| ((ViewHolderStrength) holder).editTime.hasFocus())) {
					return holder.getAdapterPosition() + 1;
				}
				if (holder instanceof ScreensAdapter.ViewHolderCardio) {
					ViewHolderCardio cardioHolder = (ViewHolderCardio) holder;
					if (cardioHolder.editCalories.hasFocus()
						|| cardioHolder.editDistance.hasFocus()
						|| cardioHolder.editTime.hasFocus()
						|| cardioHolder.editIncline.hasFocus()
						|| cardioHolder.editLevel.hasFocus()
						|| cardioHolder.editMinHr.hasFocus()
						|| cardioHolder.editSpeed.hasFocus()) {
						return holder.getAdapterPosition();
					} else if (cardioHolder.editMaxHr.hasFocus()) {
						return holder.getAdapterPosition() + 1;
					}
				}
			}
			return -1;
		}

		/**
		 * Name of the nearest header above the row, or an empty string when there is none; it is
		 * passed to the note editor.
		 */
		private String findHeaderName(int clickedPosition) {
			for (int i = clickedPosition - 1; i >= 0; i--) {
				if (((Client) items.get(i)).unit == null) {
					return ((Client) items.get(i)).location.description;
				}
			}
			return "";
		}

		private void tintDeleteIcon(ImageView imageDelete) {
			Drawable imgDel = imageDelete.getDrawable();
			// mutate gives this drawable its own state, so the tint does not reach other drawables
			// loaded from the same resource.
			imgDel.mutate();
			DrawableCompat.setTint(imgDel, ContextCompat.getColor(LogEditTrackingDetailsActivity.this, R.color.color_icomoon_light));
		}

		private void tintNoteIcon(ImageView imageView, String comment) {
			Drawable noteImg = imageView.getDrawable();
			noteImg.mutate();
			// The note icon uses the accent colour when the row has a comment and the light colour
			// when the comment is null or empty.
			DrawableCompat.setTint(noteImg,
				TextUtils.isEmpty(comment)
					? ContextCompat.getColor(LogEditTrackingDetailsActivity.this, R.color.color_icomoon_light)
					: settingsStore.getAccentColor()
			);
		}

		private void notifyRowInserted(int position) {
			// Notifies the insert and then moves focus to the new row.
			screenAdapter.notifyItemInserted(position);
			focusRow(position);
		}

		/**
		 * With no argument the target comes from findFocusedPosition(); more than one argument
		 * does nothing. A target that is a set row is scrolled into view, otherwise the keyboard
		 * closes. Focus is applied by a posted task, 100 ms later when a scroll happened, because
		 * focusFieldAt only finds rows that are attached children at that moment.
		 */
		private void focusRow(int... position) {
			if (position != null && position.length > 1) return;
			int pos = position != null && position.length > 0 ? position[0] : findFocusedPosition();
			boolean needsScroll = false;
			if (pos < screenAdapter.items.size() && ((Client) screenAdapter.items.get(pos)).unit != null) {
				needsScroll = scrollToRow(pos);
			} else {
				dismissInput(true);
			}
			screenRecyclerView.postDelayed(() -> {
				ScreensAdapter.this.focusFieldAt(pos);
			}, needsScroll ? 100 : 0);
		}

		/**
		 * Parses the text of one field and stores it in the row by rebuilding the unit with the
		 * new value and replacing the list entry with a rebuilt Client. Position -1 and header
		 * rows are ignored.
		 */
		private void commitFieldValue(FieldKind fieldKind, String value, int position) {
			if (position == -1) return;
			Client screen = (Client) items.get(position);
			HistoryRep exercise = screen.unit;
			if (exercise == null) return;
			HistoryRep.HistoryRepBuilder exerciseBuilder = new HistoryRep.HistoryRepBuilder(exercise);
			switch (fieldKind) {
				case REPS:
					exerciseBuilder.setRep(FormatUtils.parseIntOrZero(value));
					break;
				case WEIGHT:
					exerciseBuilder.setWeight(FormatUtils.parseFloatOrZero(value));
					break;
				case TIME:
					exerciseBuilder.setTime((int) FormatUtils.parseDuration(value));
					break;
				case LEVEL:
					exerciseBuilder.setStartWeight(FormatUtils.parseFloatOrZero(value));
					break;
				case INCLINE:
					exerciseBuilder.setEndWeight(FormatUtils.parseFloatOrZero(value));
					break;
				case SPEED:
					exerciseBuilder.setSpeed(FormatUtils.parseFloatOrZero(value));
					break;
				case DISTANCE:
					exerciseBuilder.setDistance(FormatUtils.parseFloatOrZero(value));
					break;
				case CALORIES:
					exerciseBuilder.setSideIndex(FormatUtils.parseIntOrZero(value));
					break;
				case MIN_HR:
					exerciseBuilder.setLaps(FormatUtils.parseIntOrZero(value));
					break;
				case MAX_HR:
					exerciseBuilder.setHeartRate(FormatUtils.parseIntOrZero(value));
					break;
			}
			Client.ClientBuilder screenBuilder = new Client.ClientBuilder(screen).setUnit(exerciseBuilder.build());
			items.set(position, screenBuilder.build());
		}

		/**
		 * Counts strength holders among all visible children but the last, and scrolls to pos only
		 * when pos is at least that count; it returns whether it scrolled. Example: with 2 such
		 * holders, pos 5 scrolls and pos 1 does not.
		 */
		private boolean scrollToRow(int pos) {
			int c = screenRecyclerView.getChildCount();
			int strengthCount = 0;
			for (int i = 0; i < c - 1; i++) {
				RecyclerView.ViewHolder holder = screenRecyclerView.getChildViewHolder(screenRecyclerView.getChildAt(i));
				if (holder instanceof ViewHolderStrength) {
					strengthCount += 1;
				}
			}
			if (pos >= strengthCount) {
				layoutManager.scrollToPosition(pos);
				return true;
			}
			return false;
		}

		/**
		 * setSelectAllOnFocus covers later focus gains, and selectAll covers the current one.
		 */
		private void selectAllOnFocus(EditText editText) {
			editText.setSelectAllOnFocus(true);
			editText.selectAll();
		}

		/**
		 * Requests focus in the visible row whose adapter position is pos. Strength rows focus the
		 * field matching focusedField, defaulting to reps. Nothing happens when that row is not
		 * attached or is a header.
		 */
		private void focusFieldAt(int pos) {
			int childCount = screenRecyclerView.getChildCount();
			for (int i = 0; i < childCount; i++) {
				RecyclerView.ViewHolder holder = screenRecyclerView.getChildViewHolder(screenRecyclerView.getChildAt(i));
				if (holder.getAdapterPosition() == pos) {
					if (holder instanceof ViewHolderStrength) {
						ViewHolderStrength strengthHolder = (ViewHolderStrength) holder;
						switch (focusedField) {
							case REPS:
								strengthHolder.editReps.requestFocus();
								break;
							case WEIGHT:
								strengthHolder.editWeight.requestFocus();
								break;
							case TIME:
								strengthHolder.editTime.requestFocus();
								break;
							default:
								strengthHolder.editReps.requestFocus();
						}
					}
					if (holder instanceof ViewHolderCardio) {
						ViewHolderCardio cardioHolder = (ViewHolderCardio) holder;
						// cardio rows move focus on to the field after the last edited one
						switch (focusedField) {
							case TIME:
								cardioHolder.editLevel.requestFocus();
								break;
							case LEVEL:
								cardioHolder.editIncline.requestFocus();
								break;
							case INCLINE:
								cardioHolder.editSpeed.requestFocus();
								break;
							case SPEED:
								cardioHolder.editDistance.requestFocus();
								break;
							case DISTANCE:
								cardioHolder.editCalories.requestFocus();
								break;
							case CALORIES:
								cardioHolder.editMinHr.requestFocus();
								break;
							case MIN_HR:
								cardioHolder.editMaxHr.requestFocus();
								break;
							case MAX_HR:
								// After max HR focus wraps to time, which is where Enter on max HR
								// lands in the next row.
								cardioHolder.editTime.requestFocus();
								break;
							default:
								cardioHolder.editTime.requestFocus();
						}
					}
				}
			}
		}

		/**
		 * Enter on key up moves focus on through focusRow with no argument; key down is consumed
		 * as well, so the field handles neither half of the key.
		 */
		private void setEnterKeyListener(EditText text) {
			text.setOnKeyListener((v, keyCode, event) -> {
				if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
					ScreensAdapter.this.focusRow();
					return true;
				}
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
					return true;
				}
				return false;
			});
		}

		/**
		 * Sets up a decimal field once per holder. The listeners read holder.getAdapterPosition()
		 * when they fire, so they follow the holder as it is recycled onto other rows.
		 */
		private void bindDecimalField(EditText editText, RecyclerView.ViewHolder holder, FormatUtils.MetricType metricType, FieldKind fieldKind) {
			KeyboardUtils.disableSoftInput(editText);
			editText.addTextChangedListener(new SimpleTextWatcher() {

				@Override
				public void afterTextChanged(Editable editable) {
					// Empty text is left alone.
					if (TextUtils.isEmpty(editable)) return;
					if (isFormattingWeight) return;
					isFormattingWeight = true;
					CursorPositionTracker t = new CursorPositionTracker(editText);
					// The text is normalised and written back, and CursorPositionTracker puts the
					// cursor back after the replacement.
					String n = FormatUtils.normalizeDecimalInput(editable);
					editText.setText(n);
					t.restoreCursor(editText, n);
					isFormattingWeight = false;
				}
			});
			// On focus gain the field records its metric, shows the keyboard, scrolls its row into
			// view 200 ms later, prefills an empty field from an earlier row in the group and
			// selects all. On focus loss it normalises the text and commits it to the list.
			editText.setOnFocusChangeListener((view, focus) -> {
				if (focus) {
					focusedField = metricType;
					if (!getActivity().isKeyboardVisible()) getActivity().showKeyboard();
					getActivity().screenRecyclerView.postDelayed(() -> {
						scrollToRow(holder.getAdapterPosition());
					}, 200);
					if (TextUtils.isEmpty(editText.getText())) {
						// findLastValue returns 0 for a group's first row, so an empty first field
						// is filled with formatDecimal(0).
						float lastWeight = ScreensAdapter.this.findLastValue(metricType, holder.getAdapterPosition());
						editText.setText(FormatUtils.formatDecimal(lastWeight));
					}
					ScreensAdapter.this.selectAllOnFocus(editText);
				} else {
					editText.setText(FormatUtils.normalizeDecimal(editText.getText()));
					commitFieldValue(fieldKind, editText.getText().toString(), holder.getAdapterPosition());
				}
			});
			setEnterKeyListener(editText);
		}

		/**
		 * Works like bindDecimalField but has no text watcher; the prefill is cast to int and
		 * passed through intOrEmpty.
		 */
		private void bindIntField(EditText editText, RecyclerView.ViewHolder holder, FormatUtils.MetricType metricType, FieldKind fieldKind) {
			KeyboardUtils.disableSoftInput(editText);
			editText.setOnFocusChangeListener((view, focus) -> {
				if (focus) {
					focusedField = metricType;
					if (!getActivity().isKeyboardVisible()) getActivity().showKeyboard();
					getActivity().screenRecyclerView.postDelayed(() -> {
						scrollToRow(holder.getAdapterPosition());
					}, 200);
					if (TextUtils.isEmpty(editText.getText())) {
						float lastWeight = ScreensAdapter.this.findLastValue(metricType, holder.getAdapterPosition());
						editText.setText(FormatUtils.intOrEmpty((int) lastWeight));
					}
					ScreensAdapter.this.selectAllOnFocus(editText);
				} else {
					commitFieldValue(fieldKind, editText.getText().toString(), holder.getAdapterPosition());
				}
			});
			setEnterKeyListener(editText);
		}

		/**
		 * Works like bindDecimalField, but the watcher reformats the text with formatTimeString
		 * and the prefill is a duration built from seconds.
		 */
		private void bindTimeField(EditText editText, RecyclerView.ViewHolder holder, FormatUtils.MetricType metricType, FieldKind fieldKind) {
			KeyboardUtils.disableSoftInput(editText);
			editText.addTextChangedListener(new SimpleTextWatcher() {

				@Override
				public void afterTextChanged(Editable editable) {
					if (TextUtils.isEmpty(editable)) return;
					if (isFormattingTime) return;
					isFormattingTime = true;
					CursorPositionTracker t = new CursorPositionTracker(editText);
					String n = FormatUtils.formatTimeString(editable, false, false);
					editText.setText(n);
					t.restoreCursor(editText, n);
					isFormattingTime = false;
				}
			});
			editText.setOnFocusChangeListener((view, focus) -> {
				if (focus) {
					focusedField = metricType;
					if (!getActivity().isKeyboardVisible()) getActivity().showKeyboard();
					getActivity().screenRecyclerView.postDelayed(() -> {
						scrollToRow(holder.getAdapterPosition());
					}, 200);
					if (TextUtils.isEmpty(editText.getText())) {
						float lastTime = ScreensAdapter.this.findLastValue(metricType, holder.getAdapterPosition());
						editText.setText(FormatUtils.normalizeDuration(FormatUtils.formatSeconds((int) lastTime)));
					}
					ScreensAdapter.this.selectAllOnFocus(editText);
				} else {
					editText.setText(FormatUtils.normalizeDuration(editText.getText()));
					commitFieldValue(fieldKind, editText.getText().toString(), holder.getAdapterPosition());
				}
			});
			setEnterKeyListener(editText);
		}

		/**
		 * Lowers setIndex by one for rows start to end inclusive, rebuilding each Client. A start
		 * greater than end does nothing, as when the only row of a group is removed. Every index
		 * in the range must be a set row.
		 */
		private void decrementRepCounts(int start, int end) {
			for (int i = start; i <= end; ++i) {
				Client screen = (Client) items.get(i);
				HistoryRep exerciseInSet = screen.unit;
				int setIndex = exerciseInSet.setIndex;
				HistoryRep.HistoryRepBuilder exerciseInSetBuilder = new HistoryRep.HistoryRepBuilder(exerciseInSet).setSetIndex(setIndex - 1);
				Client.ClientBuilder screenBuilder = new Client.ClientBuilder(screen).setUnit(exerciseInSetBuilder.build());
				items.set(i, screenBuilder.build());
			}
		}

		/**
		 * A header is type 3 when the next item is a non-cardio set row and type 2 otherwise,
		 * which includes a header at the end or before another header. Set rows are type 1 when
		 * cardio and type 0 otherwise.
		 */
		@Override
		public int getItemViewType(int position) {
			if (((Client) items.get(position)).unit == null) {
				// header row
				if (position + 1 < items.size()) {
					HistoryRep exercise = ((Client) items.get(position + 1)).unit;
					if (exercise != null && exercise.category != HistoryRep.ExerciseKind.CARDIO) {
						//this is a header preceding a set of strength exercises
						return 3;
					}
				}
				return 2;
			}
			return items != null
				&& items.size() > position
				&& ((Client) items.get(position)).unit != null
				&& ((Client) items.get(position)).unit.category == HistoryRep.ExerciseKind.CARDIO ? 1 : 0;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			// Types 2 and 3 both bind as headers.
			switch (getItemViewType(position)) {
				case 1:
					bindCardio((ViewHolderCardio) viewHolder, position);
					break;
				case 0:
					bindStrength((ViewHolderStrength) viewHolder, position);
					break;
				default:
					bindHeader((ViewHolderHeader) viewHolder, position);
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Type 3 inflates list_item_workout_header_without_set; type 2 and any other value
			// inflate list_item_workout_header.
			switch (viewType) {
				case 1:
					return new ViewHolderCardio(inflater.inflate(R.layout.list_item_workout_cardio, parent, false));
				case 0:
					return new ViewHolderStrength(inflater.inflate(R.layout.list_item_workout_strength, parent, false));
				case 3:
					return new ViewHolderHeader(inflater.inflate(R.layout.list_item_workout_header_without_set, parent, false));
				default:
					return new ViewHolderHeader(inflater.inflate(R.layout.list_item_workout_header, parent, false));
			}
		}

		private LogEditTrackingDetailsActivity getActivity() {
			return LogEditTrackingDetailsActivity.this;
		}

		final LogEditTrackingDetailsActivity getHostActivity() {
			return LogEditTrackingDetailsActivity.this;
		}

		/**
		 * Holder for a cardio row; its field behaviour is wired once in the constructor, not in
		 * onBindViewHolder.
		 */
		public class ViewHolderCardio extends RecyclerView.ViewHolder {

			public boolean binding = false;
			@Bind(R.id.set_num) TextView setNum;

			@Bind(R.id.edit_cardio_time) EditText editTime;

			@Bind(R.id.edit_level) EditText editLevel;

			@Bind(R.id.edit_incline) EditText editIncline;

			@Bind(R.id.edit_speed) EditText editSpeed;

			@Bind(R.id.edit_distance) EditText editDistance;

			@Bind(R.id.edit_calories) EditText editCalories;

			@Bind(R.id.edit_min_hr) EditText editMinHr;

			@Bind(R.id.edit_max_hr) EditText editMaxHr;

			@Bind(R.id.image_delete) ImageView imageDelete;

			@Bind(R.id.note_image) ImageView noteImage;

			@Bind(R.id.bucket_container) FrameLayout bucketContainer;

			@Bind(R.id.clear_focus) EditText clearFocus;

			public ViewHolderCardio(View itemView) {
				super(itemView);
				ButterKnife.bind(this, itemView);
				// clearFocus gets its soft input disabled like the value fields.
				KeyboardUtils.disableSoftInput(clearFocus);
				if (binding) return;
				// Each field is tied to the metric that becomes focusedField when it gains focus
				// and to the FieldKind that commitFieldValue writes when it loses focus.
				bindTimeField(editTime, this, FormatUtils.MetricType.TIME, FieldKind.TIME);
				bindIntField(editCalories, this, FormatUtils.MetricType.CALORIES, FieldKind.CALORIES);
				bindIntField(editMinHr, this, FormatUtils.MetricType.MIN_HR, FieldKind.MIN_HR);
				bindIntField(editMaxHr, this, FormatUtils.MetricType.MAX_HR, FieldKind.MAX_HR);
				bindDecimalField(editLevel, this, FormatUtils.MetricType.LEVEL, FieldKind.LEVEL);
				bindDecimalField(editIncline, this, FormatUtils.MetricType.INCLINE, FieldKind.INCLINE);
				bindDecimalField(editSpeed, this, FormatUtils.MetricType.SPEED, FieldKind.SPEED);
				bindDecimalField(editDistance, this, FormatUtils.MetricType.DISTANCE, FieldKind.DISTANCE);
			}

			@OnClick(R.id.bucket_container)
			public void onBucketContainerClick() {
				// Focus is cleared first, so the edited field commits while positions are still
				// unchanged, and only then is the row removed.
				dismissInput(true);
				removeScreen(getAdapterPosition());
			}

			@OnClick(R.id.note_container)
			public void onNoteContainerClick() {
				dismissInput(true);
				int clickedPosition = getAdapterPosition();
				// Passes the row, its position and the group's header name; the position comes
				// back in onActivityResult.
				getHostActivity().openNoteEditor((Client) items.get(clickedPosition), clickedPosition, findHeaderName(clickedPosition));
			}
		}

		/**
		 * Holder for header rows of both type 2 and type 3; its add-rep action appends a row to
		 * the group below it.
		 */
		public class ViewHolderHeader extends RecyclerView.ViewHolder {

			@Bind(R.id.screen_image) FrescoImageView screenImage;

			@Bind(R.id.screen_name) TextView screenName;

			@Bind(R.id.add_rep_container) FrameLayout addRepContainer;

			@Bind(R.id.add_rep) IconTextView addRep;

			public ViewHolderHeader(View v) {
				super(v);
				ButterKnife.bind(this, v);
			}

			/**
			 * Unlike the adapter's findSetEnd, this returns the index just after the group, which
			 * is where a new row is inserted. Example: header at 4 and rows 5 to 7, so
			 * findSetEnd(4) returns 8. A header with no rows gives its own index plus 1.
			 */
			private int findSetEnd(int e) {
				do {
					// loop while items size > position + 1 && next screen = set
					++e;
				} while (items.size() > e && ((Client) items.get(e)).unit != null);
				return e;
			}

			@OnClick(R.id.add_rep_container)
			public void onClickAddRepContainer() {
				int clickedPosition = getAdapterPosition();
				// NO_POSITION comes back while the holder has no adapter position, for example
				// during layout changes.
				if (clickedPosition == RecyclerView.NO_POSITION) return;
				int setEnd = findSetEnd(clickedPosition);
				// Focus is cleared to commit the edited field, but the keyboard stays, because the
				// focusedField choice below depends on whether it is visible.
				dismissInput(false);
				// The item at setEnd - 1 is the header itself when the group is empty, and
				// otherwise the group's last row.
				Client someScreen = (Client) items.get(setEnd - 1);
				float lastWeight = 0;
				int lastReps = 0;
				HistoryRep exerciseInSet;
				// A first row is built from the header's Client fields with setIndex 1, reps,
				// weight and time at 0, and no serverId, so saving inserts it.
				if (someScreen.unit == null) {
					// header without set
					HistoryRep.HistoryRepBuilder exerciseInSetBuilder = new HistoryRep.HistoryRepBuilder()
						.setRep(0)
						.setCreatedAt(0L)
						.setCompleted(false)
						.setPosition(someScreen.heightCm)
						.setClientId(someScreen.lastName)
						.setType(workoutLog.category)
						.setVerified(someScreen.location.active)
						.setServerId(null)
						.setSetIndex(1)
						.setCategory(someScreen.unitType)
						.setRep(0)
						.setWeight(0f)
						.setTime(0)
						.setTempo(workoutLog.location)
						.setFlagged(true);
					exerciseInSetBuilder.withStartAt(new LocalDateTime(System.currentTimeMillis()));
					exerciseInSet = exerciseInSetBuilder.build();
				} else {
					// header with set
					int nextSetIndex = someScreen.unit.setIndex;
					int lastTime = (int) findLastValue(FormatUtils.MetricType.TIME, setEnd);
					lastReps = (int) findLastValue(FormatUtils.MetricType.REPS, setEnd);
					lastWeight = findLastValue(FormatUtils.MetricType.WEIGHT, setEnd);
					float lastCardioLevel = findLastValue(FormatUtils.MetricType.LEVEL, setEnd);
					float lastCardioIncline = findLastValue(FormatUtils.MetricType.INCLINE, setEnd);
					float lastCardioSpeed = findLastValue(FormatUtils.MetricType.SPEED, setEnd);
					float lastCardioDistance = findLastValue(FormatUtils.MetricType.DISTANCE, setEnd);
					int lastCardioCalories = (int) findLastValue(FormatUtils.MetricType.CALORIES, setEnd);
					int lastCardioMinHr = (int) findLastValue(FormatUtils.MetricType.MIN_HR, setEnd);
					int lastCardioMaxHr = (int) findLastValue(FormatUtils.MetricType.MAX_HR, setEnd);
					HistoryRep.HistoryRepBuilder exerciseInSetBuilder = new HistoryRep.HistoryRepBuilder(someScreen.unit)
						.setServerId(null)
						.setSetIndex(nextSetIndex + 1)
						.setComment("")
						.setFlagged(true)
						.setRep(lastReps)
						.setWeight(lastWeight)
						.setTime(lastTime)
						.setStartWeight(lastCardioLevel)
						.setEndWeight(lastCardioIncline)
						.setSpeed(lastCardioSpeed)
						.setDistance(lastCardioDistance)
						.setSideIndex(lastCardioCalories)
						.setLaps(lastCardioMinHr)
						.setHeartRate(lastCardioMaxHr);
					exerciseInSetBuilder.withStartAt(new LocalDateTime(System.currentTimeMillis()));
					exerciseInSet = exerciseInSetBuilder.build();
				}
				// focusedField is chosen before the insert so focusRow lands on the right field. A
				// strength row with the keyboard hidden starts at reps when the copied reps are
				// below 1 and at weight otherwise; lastReps is 0 for a header without rows. A
				// strength row with the keyboard open keeps the current focusedField.
				if (!isKeyboardVisible() && exerciseInSet.category == HistoryRep.ExerciseKind.STRENGTH) {
					focusedField = lastReps < 1 ? FormatUtils.MetricType.REPS : FormatUtils.MetricType.WEIGHT;
				} else if (exerciseInSet.category == HistoryRep.ExerciseKind.CARDIO) {
					// With the keyboard already open, getLeftValue derives the field from the one
					// edited last.
					if (isKeyboardVisible()) {
						focusedField = FormatUtils.MetricType.getLeftValue(focusedField);
					} else if (exerciseInSet.time <= 0) {
						focusedField = FormatUtils.MetricType.MAX_HR;
					} else if (exerciseInSet.startWeight <= 0) {
						focusedField = FormatUtils.MetricType.TIME;
					} else if (exerciseInSet.endWeight <= 0) {
						focusedField = FormatUtils.MetricType.LEVEL;
					} else if (exerciseInSet.speed <= 0) {
						focusedField = FormatUtils.MetricType.INCLINE;
					} else if (exerciseInSet.distance <= 0) {
						focusedField = FormatUtils.MetricType.SPEED;
					} else if (exerciseInSet.sideIndex <= 0) {
						focusedField = FormatUtils.MetricType.DISTANCE;
					} else if (exerciseInSet.laps <= 0) {
						focusedField = FormatUtils.MetricType.CALORIES;
					} else if (exerciseInSet.heartRate <= 0) {
						focusedField = FormatUtils.MetricType.MIN_HR;
					} else {
						focusedField = FormatUtils.MetricType.MAX_HR;
					}
				}
				Client.ClientBuilder newScreenBuilder = new Client.ClientBuilder(someScreen).setUnit(exerciseInSet);
				// Inserting at setEnd puts the row at the end of the group, before the next
				// header.
				items.add(setEnd, newScreenBuilder.build());
				screenAdapter.notifyRowInserted(setEnd);
			}
		}

		/**
		 * Holder for a strength row, wired once in its constructor like the cardio holder.
		 */
		public class ViewHolderStrength extends RecyclerView.ViewHolder {

			private boolean binding = false;

			@Bind(R.id.note_image) ImageView noteImageView;

			@Bind(R.id.note_count) TextView noteCount;

			@Bind(R.id.edit_weight) EditText editWeight;

			@Bind(R.id.edit_reps) EditText editReps;

			@Bind(R.id.edit_time) EditText editTime;

			@Bind(R.id.note_container) FrameLayout noteContainer;

			@Bind(R.id.bucket_container) FrameLayout bucketContainer;

			@Bind(R.id.image_delete) ImageView imageDelete;

			@Bind(R.id.layout) LinearLayout layout;

			@Bind(R.id.clear_focus_in_reps) EditText clearFocusInReps;

			public ViewHolderStrength(View v) {
				super(v);
				ButterKnife.bind(this, v);
				KeyboardUtils.disableSoftInput(clearFocusInReps);
				if (binding) return;
				// Reps commit as an int, weight as a decimal and time as a duration.
				bindIntField(editReps, this, FormatUtils.MetricType.REPS, FieldKind.REPS);
				bindDecimalField(editWeight, this, FormatUtils.MetricType.WEIGHT, FieldKind.WEIGHT);
				bindTimeField(editTime, this, FormatUtils.MetricType.TIME, FieldKind.TIME);
			}

			@OnClick(R.id.bucket_container)
			public void onBucketContainerClick() {
				// Same order as the cardio holder: commit the field and close the keyboard, then
				// remove the row.
				dismissInput(true);
				removeScreen(getAdapterPosition());
			}

			@OnClick(R.id.note_container)
			public void onNoteContainerClick() {
				dismissInput(true);
				int clickedPosition = getAdapterPosition();
				getHostActivity().openNoteEditor((Client) items.get(clickedPosition), clickedPosition, findHeaderName(clickedPosition));
			}
		}
	}

	/**
	 * Request code 0 is matched in onActivityResult, and the position rides in the bundle under
	 * "extra_workout_screen_with_note_position". clickedScreen must be a set row, because its
	 * unit's comment is read.
	 */
	private void openNoteEditor(Client clickedScreen, int clickedPosition, String exerciseName) {
		Bundle bundle = new Bundle();
		bundle.putInt("extra_workout_screen_with_note_position", clickedPosition);
		Intent noteIntent = NoteActivity.createIntentWithBundle(this, exerciseName, clickedScreen.unit.comment, false, getString(R.string.label_log_workout), bundle);
		startActivityForResult(noteIntent, 0);
		overrideForwardTransition();
	}

	/**
	 * Shows the progress dialog while dataSyncManager reports a sync and dismisses it otherwise.
	 */
	private void showEventDialog() {
		ProgressDialogFragment.showOrDismiss(getSupportFragmentManager(), dataSyncManager.isSyncing());
	}

	/**
	 * Marker posted sticky once the save batch has been applied; onStickyEvent then closes the
	 * screen.
	 */
	private static class BatchSavedEvent {
	}

	/**
	 * Draws dividers only at group edges, not between every row.
	 */
	public class SetDividerDecoration extends DividerItemDecoration {

		public SetDividerDecoration(Context context) {
			super(context);
		}

		@Override
		public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
			int left = parent.getPaddingLeft();
			int right = parent.getWidth() - parent.getPaddingRight();

			int childCount = parent.getChildCount();
			for (int i = 0; i < childCount - 1; i++) {
				View child = parent.getChildAt(i);
				View nextChild = parent.getChildAt(i + 1);
				if (isSetBoundary(child, nextChild)) {
					RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
					int top = child.getBottom() + params.bottomMargin + Math.round(ViewCompat.getTranslationY(child));
					int bottom = top + divider.getIntrinsicHeight();
					divider.setBounds(left, top, right, bottom);
					divider.setAlpha((int) (child.getAlpha() * 255.0f));
					divider.draw(canvas);
				}
			}
		}

		/**
		 * A divider goes under every header and under a strength row followed by a header; a
		 * cardio row followed by a header gets none.
		 */
		private boolean isSetBoundary(View child, View nextChild) {
			RecyclerView.ViewHolder holder = screenRecyclerView.getChildViewHolder(child);
			RecyclerView.ViewHolder nextHolder = screenRecyclerView.getChildViewHolder(nextChild);
			return (holder instanceof ScreensAdapter.ViewHolderStrength && nextHolder instanceof ScreensAdapter.ViewHolderHeader)
				|| (holder instanceof ScreensAdapter.ViewHolderHeader);
		}
	}

	/**
	 * Selects which HistoryRep field commitFieldValue writes; it runs alongside
	 * FormatUtils.MetricType, which drives focus and prefill.
	 */
	private enum FieldKind {
		REPS, WEIGHT, TIME, LEVEL, INCLINE, SPEED, DISTANCE, CALORIES, MIN_HR, MAX_HR
	}

}
