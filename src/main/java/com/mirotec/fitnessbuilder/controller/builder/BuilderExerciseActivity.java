/*
 * initMainHandler reads the intent and fills screens, either straight from the workout's blocks
 * or, with a filter, from a cursor loader whose onLoadFinished replaces the list. The pager
 * adapter reads screens and getGender whenever it builds a page, and showScreens runs after each
 * change to the list so the pager refreshes. onPageSelected moves currentPosition and
 * changeWorkout reads it, either editing the workout or collecting additions. The mode is kept
 * here and broadcast on the event bus as a ModeChangedEvent, and onBackPressed packs a result only
 * when something changed.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mirotec.fitnessbuilder.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import app.data.DataSyncManager;
import app.db.tables.Tables;
import app.model.Group;
import app.model.Plan;
import app.model.ProfileFilter;
import app.model.UserProfile;
import app.model.Workout2;
import app.ui.ToolbarActivity;

/**
 * Swipes through exercise screens from the builder: the workout's own screens, or the screens
 * matching the builder's filter. Each page shows the screen's image or, in video mode, its video.
 * The current screen can be removed from the workout, or a filtered screen added to it; the result
 * carries "content_type" 0 (the changed "workout") or 1 (the workout plus "added_screens").
 */
public class BuilderExerciseActivity extends ToolbarActivity
    implements ViewPager.OnPageChangeListener, LoaderManager.LoaderCallbacks<Cursor> {

  public enum Mode {
    IMAGE, VIDEO
  }

  /** Posted when the pages must switch between image and video. */
  public static class ModeChangedEvent {
    public final Mode mode;

    public ModeChangedEvent(Mode mode) {
      this.mode = mode;
    }
  }

  @Inject DataSyncManager workoutSaver;

  /**
   * Index of the page on screen. It starts at the intent's "position", follows page selection and
   * is clamped after a removal.
   */
  public int currentPosition;

  /**
   * Checked once at start; later grants or revocations are not picked up here.
   */
  public boolean storagePermissionGranted;

  private Mode mode = Mode.IMAGE;

  /**
   * Rebuilt, not mutated, on each removal. In workout mode its blocks stay index-aligned with
   * screens because both drop the same index.
   */
  private Plan workout;

  private ProfileFilter screenFilter;

  private final List<Workout2> screens = new ArrayList<>();

  /**
   * An ArrayList because putParcelableArrayListExtra takes one. Each tap on add appends the
   * current screen, so tapping twice on one page adds it twice.
   */
  private final ArrayList<Workout2> addedScreens = new ArrayList<>();

  private boolean workoutChanged;

  private ViewPager pager;

  private Button buttonChange;

  public static Intent createWorkoutIntent(Context context, int position, Plan workout, BuilderFragment.BuilderType builderType) {
    Intent intent = new Intent(context, BuilderExerciseActivity.class);
    intent.putExtra("position", position);
    intent.putExtra("workout", workout);
    intent.putExtra("builder_type", builderType);
    return intent;
  }

  public static Intent createFilteredIntent(Context context, int position, ProfileFilter screenFilter, Plan workout, BuilderFragment.BuilderType builderType) {
    Intent intent = createWorkoutIntent(context, position, workout, builderType);
    intent.putExtra("screen_filter", screenFilter);
    return intent;
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_builder_exercise;
  }

  @Override
  protected void initMainHandler(Bundle savedInstanceState) {
    super.initMainHandler(savedInstanceState);
    getAppComponent().injectBuilderExerciseActivity(this);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    storagePermissionGranted = ContextCompat.checkSelfPermission(this,
        Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

    workout = getIntent().getParcelableExtra("workout");
    screenFilter = getIntent().getParcelableExtra("screen_filter");
    currentPosition = getIntent().getIntExtra("position", 0);

    pager = findViewById(R.id.pager);
    pager.setAdapter(new ScreensPagerAdapter());
    pager.addOnPageChangeListener(this);
    buttonChange = findViewById(R.id.button_change);
    // No filter means remove mode and a filter means add mode; changeWorkout branches the same
    // way.
    buttonChange.setText(screenFilter == null ? R.string.builder_exercise_remove : R.string.builder_exercise_add);
    buttonChange.setOnClickListener(v -> changeWorkout());
    findViewById(R.id.button_video).setOnClickListener(v -> switchToVideo());

    if (screenFilter == null) {
      // The workout's own screens, in their order.
      for (Object block : workout.blocks) {
        // Every block is cast to Group, so any other block type throws ClassCastException here.
        screens.add(((Group) block).location);
      }
      showScreens();
    } else {
      // Loader id 0. After a configuration change, initLoader reuses the existing loader and
      // redelivers its last cursor.
      LoaderManager.getInstance(this).initLoader(0, null, this);
    }
  }

  private void showScreens() {
    pager.getAdapter().notifyDataSetChanged();
    // Without animation, so the restored or clamped position shows at once.
    pager.setCurrentItem(currentPosition, false);
  }

  /** Toggles the video of the current page on, or every page back to its image. */
  public void switchToVideo() {
    mode = mode == Mode.VIDEO ? Mode.IMAGE : Mode.VIDEO;
    eventBus.post(new ModeChangedEvent(mode));
  }

  private void changeWorkout() {
    // Covers the filtered case before the loader has filled screens, and any position past the
    // end.
    if (currentPosition >= screens.size()) {
      return;
    }
    if (screenFilter == null) {
      List<Object> blocks = new ArrayList<>(workout.blocks);
      // remove(int) drops by index, matching screens.remove below.
      blocks.remove(currentPosition);
      workout = new Plan.Builder(workout).withBlocks(blocks).build();
      screens.remove(currentPosition);
      workoutChanged = true;
      // Removing the last screen leaves nothing to show, so the result is sent at once.
      if (screens.isEmpty()) {
        onBackPressed();
        return;
      }
      // Example: removing page 2 of 3 leaves 2 screens, so the position becomes min(2, 1) = 1.
      currentPosition = Math.min(currentPosition, screens.size() - 1);
      showScreens();
    } else {
      addedScreens.add(screens.get(currentPosition));
    }
  }

  private UserProfile.Gender getGender(int position) {
    // Filtered screens all share the filter's gender; workout screens take it from their own block
    // at the same index.
    if (screenFilter != null) {
      return screenFilter.gender;
    }
    return ((Group) workout.blocks.get(position)).isMale ? UserProfile.Gender.MALE : UserProfile.Gender.FEMALE;
  }

  @Override
  public void onBackPressed() {
    // With no change no result is set, so the caller gets the default canceled result.
    if (workoutChanged || !addedScreens.isEmpty()) {
      Intent data = new Intent();
      // 1 whenever screens were added; 0 means only removals happened.
      data.putExtra("content_type", addedScreens.isEmpty() ? 0 : 1);
      data.putExtra("workout", workout);
      data.putParcelableArrayListExtra("added_screens", addedScreens);
      setResult(Activity.RESULT_OK, data);
    }
    finish();
    overrideBackTransition();
  }

  @Override
  public boolean onSupportNavigateUp() {
    onBackPressed();
    return true;
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public void onPageSelected(int position) {
    currentPosition = position;
    // Changing page stops the video.
    if (mode == Mode.VIDEO) {
      switchToVideo();
    }
  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    return Tables.SCREEN_SEARCH_QUERY.getScreens(getLastLoggedUser(), screenFilter).createLoader(this);
  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
    screens.clear();
    // Rewinds first, since a redelivered cursor may already sit past its last row.
    data.moveToPosition(-1);
    while (data.moveToNext()) {
      screens.add((Workout2) Tables.SCREEN_SEARCH_QUERY.readOne(data));
    }
    showScreens();
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
  }

  private class ScreensPagerAdapter extends FragmentStatePagerAdapter {

    ScreensPagerAdapter() {
      // Only the current page's fragment is resumed; the others stay started.
      super(getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
      return BuilderScreenFragment.newInstance(screens.get(position), getGender(position), position);
    }

    @Override
    public int getCount() {
      return screens.size();
    }

    @Override
    public int getItemPosition(Object object) {
      // Pages are rebuilt after a removal, so no page keeps a stale position.
      return PagerAdapter.POSITION_NONE;
    }
  }
}
