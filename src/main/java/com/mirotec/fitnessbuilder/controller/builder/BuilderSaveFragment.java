/*
 * Lets the user edit a workout's name, description, time and difficulty, pick goals, set target
 * intensities, and save it. The fragment keeps no workout of its own. It reads the workout and
 * goals from the host BuilderSaveActivity and sends every change back through updateBuilder.
 * Saving goes through confirmSave, which may show a three-way prompt, and then save. save writes
 * the form into the workout and hands a database task to DataSyncManager to run off the main
 * thread. That task posts the stored workout as a sticky WorkoutHolder, and onStickyEvent then
 * navigates according to the builder type.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import org.greenrobot.eventbus.EventBus;

import app.ui.ProgressDialogFragment;

import app.annotation.AnalyticsEvents;

import app.data.DataSyncManager;

import edit.WorkoutEdit;

import app.db.tables.Tables;

import app.db.tables.WorkoutTable2;

import app.model.Appointment;

import app.model.UserProfileUpdate;

import app.model.RepExercise;

import app.model.RepGoal;

import app.model.Plan;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.MessageDialogFragment;
import com.mirotec.fitnessbuilder.controller.NoteActivity;
import com.mirotec.fitnessbuilder.controller.builder.BuilderFragment.BuilderType;
import com.mirotec.fitnessbuilder.controller.client.ClientActivity;
import com.mirotec.fitnessbuilder.controller.workout.WorkoutActivity;
import com.mirotec.fitnessbuilder.service.SyncService;

import java.util.ArrayList;
import java.util.Collection;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDateTime;

import app.helpers.EditorDoneListener;
import app.helpers.NumberParser;
import app.helpers.RepsLabelProvider;
import app.helpers.SimpleTextWatcher;
import app.helpers.WorkoutDataLoader;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.collect.Collections2;

public class BuilderSaveFragment extends BaseFragment implements MessageDialogFragment.Listener {

  public static final String TAG = BuilderSaveFragment.class.getName();

  /**
   * Set by the generated view binder when onCreateView binds the layout and cleared on unbind;
   * isNameValid checks editTextName for null because of that.
   */
  @Bind(R.id.edit_name) EditText editTextName;
  @Bind(R.id.text_description) TextView textViewDescription;
  @Bind(R.id.text_goals) TextView textViewGoals;
  @Bind(R.id.edit_workout_time) EditText editTextWorkoutTime;
  @Bind(R.id.text_difficulty) TextView textViewDifficulty;
  @Bind(R.id.seekbar_difficulty) SeekBar seekBarDifficulty;
  @Bind(R.id.focusView) View focusView;
  @Bind(R.id.button_set_target_intensities) View buttonSetTargetIntensities;

  /**
   * Injected in onCreate; runs the save task and reports through isSyncing whether a save is still
   * running.
   */
  @Inject DataSyncManager saver;

  @Override public String getScreenName() {
    return TAG;
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_builder_save, container, false);
    ButterKnife.bind(this, view);
    // Makes the description TextView keep its text across recreation, because onActivityCreated
    // fills the form only on first creation.
    textViewDescription.setFreezesText(true);
    setupDifficultySeekBar();
    return view;
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    getActionBarCompat().setTitle(R.string.nav_title_save_explanation);
    // Fields are filled from the workout only the first time; after recreation the views keep
    // their restored text. Example: a workout with measure 5 shows "5" and puts the seek bar at
    // progress 4.
    if (savedInstanceState == null) {
      Plan workout = getWorkout();
      editTextName.setText(workout.text);
      textViewDescription.setText(workout.detail);
      setWorkoutTimeText(workout.iconIndex);
      setDifficultyText(workout.measure);
      setDifficultyProgress(workout.measure);
    }
    // Listeners are not part of saved state, so they are attached on every creation.
    setupListeners();
    tintSeekBars();
  }

  private void tintSeekBars() {
    settingsStore.tintPrimary(seekBarDifficulty.getProgressDrawable());
    settingsStore.tintPrimary(seekBarDifficulty.getThumb());
    buttonSetTargetIntensities.setBackground(settingsStore.createPrimarySelector());
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Injection has to happen before onStart, where showSaveProgress already reads saver.
    getAppComponent().injectBuilderSaveFragment(this);
    setHasOptionsMenu(true);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.empty_main, menu);
    settingsStore.applyMenuColorFromFragment(menu.findItem(R.id.action_save), this);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_save:
        confirmSave();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override public void onPrepareOptionsMenu(Menu menu) {
    MenuItem saveMenuItem = menu.findItem(R.id.action_save);
    // The save item is enabled only for a name that is not blank after trimming: "  Legs " enables
    // it and "   " disables it. The text watcher in setupListeners invalidates the menu on each
    // edit, so this check runs again.
    saveMenuItem.setEnabled(isNameValid());
    settingsStore.applyMenuColorFromFragment(saveMenuItem, this);
    super.onPrepareOptionsMenu(menu);
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Cancelled results change nothing. Request code 1 comes from the description note screen, 2
    // from the goal picker, and BuilderSetIntensitiesActivity.REQUEST_CODE from the intensities
    // screen.
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        case 1:
          String description = data.getStringExtra("extra_text");
          textViewDescription.setText(description);
          break;

        case 2:
          ArrayList<RepExercise> goals = data.getParcelableArrayListExtra("EXTRA_RESULT_GOALS");
          // Goals are shown here and also stored in the activity, which is the only place they are
          // kept.
          showGoals(goals);
          ((BuilderSaveActivity)getActivity()).setGoals(goals);
          break;

        case BuilderSetIntensitiesActivity.REQUEST_CODE:
          Plan editedWorkout = data.getParcelableExtra(BuilderSetIntensitiesActivity.EXTRA_WORKOUT);
          ((BuilderSaveActivity)getActivity()).setWorkout(editedWorkout);
          break;
      }
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  private void setupDifficultyListener() {
    seekBarDifficulty.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags update the label; the programmatic progress set in onActivityCreated is
        // paired with its own setDifficultyText call. Progress 3 shows "4".
        if (fromUser) {
          setDifficultyText(progress + 1);
        }
      }

      @Override public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });
  }

  private void setupListeners() {
    editTextName.setOnEditorActionListener(new EditorDoneListener(getActivity()));
    editTextWorkoutTime.setOnEditorActionListener(new EditorDoneListener(getActivity()));
    editTextName.addTextChangedListener(new SimpleTextWatcher() {
      @Override public void afterTextChanged(Editable s) {
        getActivity().supportInvalidateOptionsMenu();
      }
    });
    setupDifficultyListener();
  }

  @OnClick(R.id.button_set_target_intensities)
  public void onSetTargetIntensitiesClick() {
    openSetIntensities(false);
  }

  private void showSaveProgress() {
    // Shows the progress dialog while saver is syncing and dismisses it otherwise; called on start
    // and on each ExercisesChangedEvent.
    ProgressDialogFragment.showOrDismiss(getFragmentManager(), saver.isSyncing());
  }

  private void confirmSave() {
    Plan workout = getWorkout();
    // The prompt appears only for a workout that has a pending exercise, is not completed, and has
    // only valid exercises. Any other workout is saved at once without reps labels.
    if (workout.hasPendingExercise() && !workout.isCompleted()
        && workout.hasOnlyValidExercises()) {
      // Request code 4 routes the buttons. Positive opens the intensities screen with reps labels
      // applied, negative saves as is, neutral saves with reps labels applied, and cancelling does
      // nothing.
      MessageDialogFragment fragment = MessageDialogFragment.newInstanceFull(
          4,
          getString(R.string.workout_incomplete_prompt),
          getString(R.string.workout_incomplete_message),
          R.string.workout_incomplete_yes,
          R.string.workout_incomplete_no,
          R.string.workout_incomplete_cancel
      );
      fragment.show(getChildFragmentManager());
    } else {
      save(false);
    }
  }

  /**
   * Wraps the stored workout in a type of its own, so only onStickyEvent here receives it.
   */
  private static class WorkoutHolder {
    public final Plan workout;

    public WorkoutHolder(Plan workout) {
      this.workout = workout;
    }
  }

  /**
   * The event is sticky, so a workout posted while no subscriber is registered is delivered once
   * one registers.
   */
  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  public void onStickyEvent(WorkoutHolder holder) {
    // Removing the sticky event first means it is handled once and is not delivered again on a
    // later registration.
    eventBus.removeStickyEvent(holder);
    BuilderType builderType = ((BuilderSaveActivity)getActivity()).getBuilderType();
    // Edit types report RESULT_OK to the caller and finish. Client types open the client screen,
    // plus the workout when the name was copied. Every other type opens the workouts hub and then
    // the workout. All branches end in goBack.
    if (builderType == BuilderType.EDIT || builderType == BuilderType.EDIT_ONLY_SCREENS) {
      getActivity().setResult(Activity.RESULT_OK, null);
      getActivity().finish();

    } else if (builderType == BuilderType.NEW_FOR_CLIENT
        || builderType == BuilderType.DUPLICATE_FOR_CLIENT
        || builderType == BuilderType.DUPLICATE_FOR_CLIENT_WITH_COPY_NAME) {
      UserProfileUpdate client = getActivity().getIntent().getParcelableExtra("client");
      startActivity(ClientActivity.newIntentWithOptions(getActivity(), client, true, false));
      if (builderType == BuilderType.DUPLICATE_FOR_CLIENT_WITH_COPY_NAME) {
        startActivity(WorkoutActivity.newIntent(getActivity(), holder.workout));
      }

    } else {
      startActivity(MainActivity.createWorkoutsHubIntent(getActivity(), 1));
      startActivity(WorkoutActivity.newIntent(getContext(), holder.workout));
    }

    goBack();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(DataSyncManager.ExercisesChangedEvent event) {
    showSaveProgress();
  }

  public boolean isNameValid() {
    return editTextName != null && !TextUtils.isEmpty(editTextName.getText().toString().trim());
  }

  public void focusOnEmptyField() {
    focusView.requestFocus();
  }

  public void applyFormToWorkout() {
    // Each field is a separate edit applied by the activity, so each step sees the result of the
    // one before.
    updateBuilder(w -> w.withText(editTextName.getText().toString()));
    updateBuilder(w -> w.withDetail(textViewDescription.getText().toString()));

    // The workout time text is stored in iconIndex, which setWorkoutTimeText reads back when the
    // form is filled.
    final int workoutTime = NumberParser.parseIntOrZero(editTextWorkoutTime.getText().toString());
    final double difficulty = getDifficulty();
    updateBuilder(w -> w.withIconIndex(workoutTime));
    updateBuilder(w -> w.withMeasure(difficulty));

    // One timestamp serves both ends, so a first save gets equal startAt and endAt; later saves
    // keep startAt and only move endAt.
    LocalDateTime now = LocalDateTime.now();
    if (getWorkout().startAt == null) {
      updateBuilder(w -> w.withStartAt(now));
    }
    updateBuilder(w -> w.withEndAt(now));
  }

  @OnClick(R.id.textview_select_goal)
  public void onSelectGoalClick() {
    // Passes the current goals in; the picked list comes back to onActivityResult under request
    // code 2.
    startActivityForResult(SelectGoalActivity.newIntent(getContext(), getGoals()), 2);
    goForward();
  }

  @OnClick(R.id.textview_description)
  public void onDescriptionClick() {
    String description = textViewDescription.getText().toString();
    Intent intent = NoteActivity.createIntent(getActivity(),
        getString(R.string.description),
        description,
        false);
    // The edited text comes back to onActivityResult under request code 1.
    startActivityForResult(intent, 1);
    goForward();
  }

  private Plan getWorkout() {
    return ((BuilderSaveActivity)getActivity()).getWorkout();
  }

  private ArrayList<RepExercise> getGoals() {
    return ((BuilderSaveActivity)getActivity()).getGoals();
  }

  /**
   * The host activity owns the workout, and every change goes through its applyWorkoutEdit.
   */
  public void updateBuilder(WorkoutEdit edit) {
    ((BuilderSaveActivity)getActivity()).applyWorkoutEdit(edit);
  }

  public void showGoals(ArrayList<RepExercise> goals) {
    textViewGoals.setText(formatGoals(goals));
  }

  private String formatGoals(ArrayList<RepExercise> goals) {
    // Returns null for a null or empty list, which clears the goals text.
    String goalsString = null;
    if (goals != null && goals.size() > 0) {
      Collection<String> transformed = Collections2.transform(goals, new Function<RepExercise, String>() {
        @Nullable @Override public String apply(@Nullable RepExercise input) {
          // Empty descriptions become null and the joiner skips them: descriptions "Strength", ""
          // and "Cardio" give "Strength, Cardio".
          return !TextUtils.isEmpty(input.description) ? input.description : null;
        }
      });
      goalsString = Joiner.on(", ").skipNulls().join(transformed);
    }

    return goalsString;
  }

  private void setupDifficultySeekBar() {
    // Progress 0 to 9 maps to difficulty 1 to 10 through getDifficulty and setDifficultyProgress.
    seekBarDifficulty.setMax(9);
  }

  // Difficulty is 1-based while the seek bar progress starts at 0.
  private double getDifficulty() {
    return seekBarDifficulty.getProgress() + 1;
  }

  private void openSetIntensities(boolean saveAfterSetIntensities) {
    Plan workout = getWorkout();
    // Reps labels are applied only on the prompt's positive path; the button passes false and
    // sends the workout as is.
    if (saveAfterSetIntensities) workout = withSettings(workout);
    Intent intent = BuilderSetIntensitiesActivity.newIntent(
        getActivity(), workout,
        ((BuilderSaveActivity)getActivity()).getBuilderType());
    // This path does not save; the edited workout comes back to onActivityResult and replaces the
    // activity's copy.
    startActivityForResult(intent, BuilderSetIntensitiesActivity.REQUEST_CODE);
    goForward();
  }

  private Plan withSettings(Plan workout) {
    // Rebuilds the schedule with reps labels through RepsLabelProvider and returns a workout
    // holding the new schedule.
    RepGoal.RepGoalBuilder goalBuilder = new RepGoal.RepGoalBuilder(workout.schedule);
    goalBuilder = RepsLabelProvider.applyRepsLabels(getActivity(), goalBuilder);
    RepGoal schedule = goalBuilder.build();
    return workout.withSchedule(schedule, true);
  }

  @Override public void onPositiveClicked(int requestCode) {
    switch (requestCode) {
      case 4:
        openSetIntensities(true);
    }
  }

  @Override public void onNegativeClicked(int requestCode) {
    switch (requestCode) {
      case 4:
        save(false);
    }
  }

  @Override public void onNeutralClicked(int requestCode) {
    switch (requestCode) {
      case 4:
        save(true);
    }
  }

  @Override public void onCancelled(int requestCode) {

  }

  private void save(boolean saveAfterIntensities) {
    // The form is written into the workout first, so getWorkout below returns the edited values.
    applyFormToWorkout();
    // The appointment extra may be missing from the host intent; it is passed on to
    // WorkoutDataLoader either way.
    Appointment appointment = getActivity().getIntent().getParcelableExtra("workout_log");
    Plan workout = saveAfterIntensities ? withSettings(getWorkout()) : getWorkout();
    analyticsTracker.track(AnalyticsEvents.event("workoutBuilder", "save"));
    // Runs off the main thread. A failed batch is printed and the task stops there, so no sync
    // starts and no workout is read back.
    saver.execute(
        (Context context, ContentResolver resolver, EventBus bus) -> {
          try {
            resolver.applyBatch("com.anytimefitness.anytimeworkouts.db.DBProvider",
                WorkoutDataLoader.refreshWorkouts(context, workout, appointment));
          } catch (Exception e) {
            e.printStackTrace();
            return;
          }

          SyncService.startSync(context);
          Plan gotWorkout;
          WorkoutTable2 workoutsTable = Tables.WORKOUT_TABLE2;
          // The saved workout is read back by using workout.title as the server id.
          // try-with-resources closes the cursor even if readFirst throws.
          try (Cursor cursor = workoutsTable.getByServerId(workout.title)
              .query(resolver)) {
            gotWorkout = (Plan) workoutsTable.readFirst(cursor);
          }
          // Posted sticky, so onStickyEvent receives it on the main thread even if this fragment
          // is not registered at that moment.
          bus.postSticky(new WorkoutHolder(gotWorkout));
        });
  }

  private void setDifficultyProgress(double difficulty) {
    // Converts the 1-based difficulty to 0-based progress and drops any fraction: 3.0 gives 2, 2.7
    // gives 1, and anything up to 1 gives 0. SeekBar clamps values above its max of 9.
    difficulty -= 1;
    int progress = difficulty > 0 ? (int)difficulty : 0;
    seekBarDifficulty.setProgress(progress);
  }

  private void setDifficultyText(double difficulty) {
    // Whole values drop the decimal part: 4.0 shows "4" and 4.5 shows "4.5".
    textViewDifficulty.setText(difficulty == (int)difficulty
        ? String.valueOf((int)difficulty)
        : String.valueOf(difficulty));
  }

  private void setWorkoutTimeText(int workoutTime) {
    // A time of zero or less leaves the field empty instead of showing 0.
    editTextWorkoutTime.setText(workoutTime > 0 ? String.valueOf(workoutTime) : null);
  }

  @Override public void onStart() {
    // Runs on every start, so the progress dialog matches a save that is still running, for
    // example after returning to the screen.
    showSaveProgress();
    super.onStart();
  }

}
