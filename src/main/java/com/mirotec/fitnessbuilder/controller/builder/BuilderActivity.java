/*
 * Starts the workout builder from any context and places BuilderFragment in its container. The
 * static factories put the builder type, workout, client and optional workout log into intent
 * extras under fixed string keys. initMainHandler reads those same keys back, so the keys must
 * match in both places.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mirotec.fitnessbuilder.R;

import app.model.Appointment;
import app.model.Plan;
import app.model.UserProfileUpdate;
import app.ui.ToolbarActivity;

/**
 * The workout builder as a screen of its own, outside the main shell: hosts BuilderFragment for
 * the given builder type, parent workout, client and workout log.
 */
public class BuilderActivity extends ToolbarActivity {

  public static Intent createIntent(Context context, BuilderFragment.BuilderType builderType, Plan workout, UserProfileUpdate client) {
    // Passes a null workout log, so the fragment receives null for it.
    return createIntentWithLog(context, builderType, workout, client, null);
  }

  public static Intent createIntentWithLog(Context context, BuilderFragment.BuilderType builderType, Plan workout, UserProfileUpdate client, Appointment workoutLog) {
    Intent intent = new Intent(context, BuilderActivity.class);
    // The builder type is stored as a Serializable and read back with getSerializableExtra. The
    // other three extras are read with getParcelableExtra.
    intent.putExtra("builder_type", builderType);
    intent.putExtra("workout", workout);
    intent.putExtra("client", client);
    intent.putExtra("workout_log", workoutLog);
    return intent;
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_builder_save;
  }

  @Override
  protected void initMainHandler(Bundle savedInstanceState) {
    super.initMainHandler(savedInstanceState);
    // Shows the up arrow. onSupportNavigateUp turns a tap on it into a back press.
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    // On recreation the fragment manager restores the fragment.
    if (savedInstanceState == null) {
      Intent intent = getIntent();
      replaceFragment(R.id.container_layout, BuilderFragment.newInstanceForClient(
          (BuilderFragment.BuilderType) intent.getSerializableExtra("builder_type"),
          intent.getParcelableExtra("workout"),
          intent.getParcelableExtra("client"),
          intent.getParcelableExtra("workout_log")), false);
    }
  }

  @Override
  public boolean onSupportNavigateUp() {
    // Up is handled as a back press instead of navigating to a parent activity. Returning true
    // marks the event as handled.
    onBackPressed();
    return true;
  }
}
