/*
 * Hosts one ClientDashboardFragment for the client carried in the launching intent, with the
 * toolbar's up arrow acting as back. On a fresh start it reads the client and two one-shot display
 * flags from the intent, resets those flags, and installs the dashboard. When restored from saved
 * state it adds nothing, because the fragment manager brings back the existing fragment. A back
 * press with exactly one back-stack entry also starts a sync.
 */
package com.mirotec.fitnessbuilder.controller.client;

import app.ui.ToolbarActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.service.SyncService;

import app.model.UserProfileUpdate;

/**
 * Activity used to display a fragment with client's workouts.
 */
public class ClientActivity extends ToolbarActivity {

	public static Intent newIntent(Context context, UserProfileUpdate client) {
		final Intent intent = new Intent(context, ClientActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP makes an existing ClientActivity in the task receive the intent
		// with the activities above it cleared, instead of stacking a second copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("client", client);
		return intent;
	}

	/**
	 * Intents built by newIntent lack both flags, and the activity then reads them as false.
	 */
	public static Intent newIntentWithOptions(Context context, UserProfileUpdate client, boolean showWorkouts, boolean showFavorites) {
		final Intent intent = new Intent(context, ClientActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("client", client);
		intent.putExtra("extra_show_favorites", showFavorites);
		intent.putExtra("extra_show_workouts", showWorkouts);
		return intent;
	}

	/**
	 * User's client.
	 */
	private UserProfileUpdate client;

	@Override
	public int getLayoutId() {
		return R.layout.activity_frame;
	}

	@Override
	protected boolean isTopLevelScreen() {
		return false;
	}

	@Override
	protected void initMainHandler(Bundle savedInstanceState) {
		super.initMainHandler(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		if (savedInstanceState == null) {
			client = getIntent().getParcelableExtra("client");
			final boolean showFavorites = getIntent().getBooleanExtra("extra_show_favorites", false);
			// Each flag is written back as false once read, so a later read of the same intent
			// finds false and the flagged section is requested only once.
			getIntent().putExtra("extra_show_favorites", false);
			final boolean showWorkouts = getIntent().getBooleanExtra("extra_show_workouts", false);
			getIntent().putExtra("extra_show_workouts", false);
			final ClientDashboardFragment clientDashboardFragment = ClientDashboardFragment.newInstance(client, showWorkouts, showFavorites);
			replaceFragment(R.id.fragment_container, clientDashboardFragment, false);
		}
	}

	@Override
	public void onBackPressed() {
		// The count is checked before super pops the entry: sync starts only when exactly one
		// entry exists, never with zero or several.
		if(getSupportFragmentManager().getBackStackEntryCount() == 1) {
			SyncService.startSync(this);
		}
		super.onBackPressed();
		// Runs after super so the custom back transition replaces the default one.
		overrideBackTransition();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
			case android.R.id.home:
				// Up goes through onBackPressed so the same sync check and transition apply.
				onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
