/*
 * Hosts one operation on a workout log in a single container. createIntent packs the log and a
 * menu item id. On first creation, initMainHandler shows either the email fragment or the print
 * fragment for that log, according to the id; any other id leaves the container empty. Back
 * navigation plays the back transition and, if an EmailLogFragment is present, tells it to update
 * its send configuration.
 */
package com.mirotec.fitnessbuilder.controller.log;

import app.ui.ToolbarActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.workout.PrintWorkoutFragment;

import app.model.Appointment;

public class LogOperationActivity extends ToolbarActivity {
	public static Intent createIntent(Context context, Appointment workoutLog, int operationMenuItemId)
	{
		Intent intent = new Intent(context, LogOperationActivity.class);
		intent.putExtra("workout_log", workoutLog);
		intent.putExtra("operationMenuItemId", operationMenuItemId);

		return intent;
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.activity_log_operation;
	}

	@Override
	protected boolean isFullScreen()
	{
		return false;
	}

	@Override
	protected void initMainHandler(Bundle savedInstanceState)
	{
		super.initMainHandler(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// On recreation the fragment manager restores the existing fragment, so a new one is added
		// only on first creation.
		if (savedInstanceState == null) {
			Appointment workoutLog = getIntent().getParcelableExtra("workout_log");
			int operationMenuItemId = getIntent().getIntExtra("operationMenuItemId", 0);
			switch (operationMenuItemId) {
				case R.id.menu_workout_log_mail:
					replaceFragment(R.id.activity_log_operation_root, EmailLogFragment.newInstance(workoutLog), false);
					break;
				case R.id.menu_workout_log_print:
					replaceFragment(R.id.activity_log_operation_root, PrintWorkoutFragment.newInstanceForWorkoutLog(workoutLog), false);
					break;
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();

		overrideBackTransition();
		// The lookup uses EmailLogFragment.className as the tag; when the print fragment is shown
		// instead, nothing is found and the call is skipped.
		EmailLogFragment emailLogFragment = (EmailLogFragment) getSupportFragmentManager().findFragmentByTag(EmailLogFragment.className);

		if (emailLogFragment != null) {
			emailLogFragment.updateSendConfig();
		}
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId()) {
			case android.R.id.home:
				// The toolbar up arrow takes the same path as the back button.
				onBackPressed();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
