/*
 * Lets the user pick goals and returns them to the caller. newIntent passes the starting goals
 * under EXTRA_INIT_GOALS to a SelectFilterGoalFragment. The save menu item returns that fragment's
 * selection under EXTRA_RESULT_GOALS with RESULT_OK, which BuilderSaveFragment reads for request
 * code 2. Back and up finish without setting a result, so the caller gets RESULT_CANCELED and
 * keeps its goals.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;

import app.model.RepExercise;

import app.ui.ToolbarActivity;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.workout.SelectFilterGoalFragment;

import java.util.ArrayList;

public class SelectGoalActivity extends ToolbarActivity {

  public static Intent newIntent(Context context, ArrayList<RepExercise> goals) {
    Intent intent = new Intent(context, SelectGoalActivity.class);
    intent.putParcelableArrayListExtra("EXTRA_INIT_GOALS", goals);
    return intent;
  }

  @Override public int getLayoutId() {
    return R.layout.activity_select_filter_goals;
  }

  @Override protected void initMainHandler(Bundle savedInstanceState) {
    super.initMainHandler(savedInstanceState);
    // Pans the window instead of resizing it when the keyboard opens.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    // Added only on first creation; after recreation the fragment manager restores it.
    if (savedInstanceState == null) {
      replaceFragment(R.id.content_frame,
          SelectFilterGoalFragment.newInstance(
              getIntent().getParcelableArrayListExtra("EXTRA_INIT_GOALS")),
          false);
    }
  }

  /**
   * If no fragment is found under its tag, nothing is returned and the screen stays open.
   */
  private void returnGoals() {
    SelectFilterGoalFragment fragment = (SelectFilterGoalFragment)getSupportFragmentManager()
        .findFragmentByTag(SelectFilterGoalFragment.TAG);
    if (fragment != null) {
      ArrayList<RepExercise> goals = fragment.getSelectedGoals();
      Intent intent = new Intent();
      intent.putParcelableArrayListExtra("EXTRA_RESULT_GOALS", goals);
      setResult(Activity.RESULT_OK, intent);
      finish();
      overrideBackTransition();
    }
  }

  @Override protected boolean usesNavigationDrawer() {
    return false;
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
    overrideBackTransition();
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    final MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.empty_main, menu);
    // Colors the save item from the settings store.
    settingsStore.applyMenuColorFromActivity(menu.findItem(R.id.action_save), this);
    return super.onCreateOptionsMenu(menu);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        return true;

      case R.id.action_save:
        returnGoals();
        return false;
    }

    return super.onOptionsItemSelected(item);
  }

}
