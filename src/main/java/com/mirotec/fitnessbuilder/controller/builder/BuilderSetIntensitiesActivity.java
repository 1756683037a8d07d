/*
 * Hosts BuilderSetIntensitiesFragment for one workout and builder type passed in through
 * newIntent. Both values live in fields, are written to saved state, and are read back on
 * recreation. The fragment is added only on first creation. Before each touch is dispatched, the
 * activity asks the fragment whether the touch falls inside its fields and answers
 * shouldHideKeyboardOnTouch with the result. A keyboard show or hide pins or unpins the fragment's
 * choices.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;

import androidx.appcompat.app.ActionBar;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.builder.BuilderFragment.BuilderType;

import app.model.Plan;

import app.ui.ToolbarActivity;

public class BuilderSetIntensitiesActivity extends ToolbarActivity {

  public static final String EXTRA_WORKOUT = "extra_workout";
  private static final String EXTRA_BUILDER_TYPE = "extra_builder_type";
  /**
   * BuilderSaveFragment matches this code in onActivityResult alongside its own codes 1 and 2, so
   * it has to stay distinct from them.
   */
  public static final int REQUEST_CODE = 3;

  private Plan workout;
  /**
   * Starts true, so the keyboard may be hidden until a touch lands inside the fragment's fields.
   */
  private boolean touchOutsideFragment = true;
  private BuilderType builderType;

  public static Intent newIntent(Context context, Plan workout,
                                 BuilderType builderType) {
    Intent intent = new Intent(context, BuilderSetIntensitiesActivity.class);
    intent.putExtra(EXTRA_WORKOUT, workout);
    intent.putExtra(EXTRA_BUILDER_TYPE, builderType);
    return intent;
  }

  @Override public int getLayoutId() {
    return R.layout.activity_builder_set_intentities;
  }

  @Override protected void initMainHandler(Bundle savedInstanceState) {
    super.initMainHandler(savedInstanceState);
    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    // On recreation both values come from the bundle that onSaveInstanceState wrote, not from the
    // intent.
    workout = savedInstanceState == null ?
        getIntent().getParcelableExtra(EXTRA_WORKOUT) :
        savedInstanceState.getParcelable(EXTRA_WORKOUT);

    builderType = savedInstanceState == null ?
        (BuilderType) getIntent().getSerializableExtra(EXTRA_BUILDER_TYPE) :
        (BuilderType) savedInstanceState.getSerializable(EXTRA_BUILDER_TYPE);
    // The fragment manager restores the fragment on recreation, so it is added here only once.
    if (savedInstanceState == null) {
      replaceFragment(R.id.content_frame, BuilderSetIntensitiesFragment.newInstance(workout, builderType), false);
    }
  }

  @Override protected boolean shouldHideKeyboardOnTouch() {
    return touchOutsideFragment;
  }

  @Override protected void onKeyboardVisibilityChanged(boolean keyboardVisibility) {
    super.onKeyboardVisibilityChanged(keyboardVisibility);

    // The lookup by TAG returns null when no such fragment is attached.
    BuilderSetIntensitiesFragment fragment = (BuilderSetIntensitiesFragment)getSupportFragmentManager()
        .findFragmentByTag(BuilderSetIntensitiesFragment.TAG);
    if (fragment != null) {
      fragment.setChoicesPinned(keyboardVisibility);
    }
  }

  @Override protected boolean usesNavigationDrawer() {
    return false;
  }

  @Override public boolean dispatchTouchEvent(MotionEvent ev) {
    // Reset on every event so the flag describes only the current touch, and set before
    // super.dispatchTouchEvent so it holds during that call.
    touchOutsideFragment = true;
    BuilderSetIntensitiesFragment fragment = (BuilderSetIntensitiesFragment)getSupportFragmentManager()
        .findFragmentByTag(BuilderSetIntensitiesFragment.TAG);
    if (fragment != null && fragment.isTouchInsideFields(ev)) {
      touchOutsideFragment = false;
    }

    return super.dispatchTouchEvent(ev);
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
    overrideBackTransition();
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // The up button goes through onBackPressed, so it gets the same back transition.
      case android.R.id.home:
        onBackPressed();
        return true;
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * Stores both fields for initMainHandler to restore.
   */
  @Override protected void onSaveInstanceState(Bundle outState) {
    outState.putParcelable(EXTRA_WORKOUT, workout);
    outState.putSerializable(EXTRA_BUILDER_TYPE, builderType);
    super.onSaveInstanceState(outState);
  }

}
