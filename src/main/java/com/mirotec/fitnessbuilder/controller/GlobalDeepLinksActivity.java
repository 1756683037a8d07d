/*
 * Routes an incoming deep link to a stack of screens and then finishes itself. initMainHandler
 * picks the route: a relaunch from history goes home, a missing user goes to login, and otherwise
 * the link path is parsed. openSchedule reads the event, plus the client or the product, through
 * the content resolver to choose the intents. Every route ends in launchIntents.
 */
package com.mirotec.fitnessbuilder.controller;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.client.ClientActivity;
import com.mirotec.fitnessbuilder.controller.schedule.ScheduleActivity;
import com.mirotec.fitnessbuilder.controller.schedule.ScheduleFragment;
import com.mirotec.fitnessbuilder.controller.workout.ProductActivity;
import com.mirotec.fitnessbuilder.controller.workout.WorkoutActivity;

import java.util.List;

import app.db.tables.ClientTable;
import app.db.tables.ScheduleEventQuery;
import app.db.tables.Tables;
import app.db.tables.WorkoutTable;

import app.logging.Logger;
import app.model.CalendarEvent;
import app.model.Plan;
import app.model.UserProfileUpdate;
import app.ui.ToolbarActivity;

import app.helpers.IntentLogger;

public class GlobalDeepLinksActivity extends ToolbarActivity
{
	/**
	 * The first launchIntents call sets this flag; any later call returns at once, so the screens
	 * are started only once per instance.
	 */
	private boolean launched;

	private void launchIntents( Intent... goTo )
	{
		if ( launched ) return;
		launched = true;

		if ( goTo == null || goTo.length == 0 )
		{
			goTo = new Intent[] { MainActivity.createIntent( this ) };
			Logger.info( "Intents = null, create MainActivity intent" );
		}

		// NEW_TASK with CLEAR_TASK on the first intent replaces the existing task, so the rest of
		// the array stacks on top of it and back navigation runs from the last intent down to the
		// first.
		goTo[ 0 ].setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );

		IntentLogger.logIntents( getClass().getName() + " goTo =", goTo );
		startActivities( goTo );
		finish();
	}

	@Override
	public int getLayoutId() { return R.layout.activity_deep_link; }

	@Override
	protected boolean usesNavigationDrawer() { return false; }

	@Override
	protected void initMainHandler( final Bundle state )
	{
		super.initMainHandler( state );
		getAppComponent().inject( GlobalDeepLinksActivity.this );

		// check app was relaunched from history, start home screen instead
		if ( ( getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY ) != 0 )
		{
			launchIntents();
		}
		else if ( getLastLoggedUser() == null )
		{
			launchIntents( navigator.getLoginIntent( this ) );
		}
		else
		{
			handleDeepLink();
		}
	}

	private void handleDeepLink()
	{
		// extract format /schedule/[ID]
		List< String > segments = getIntent().getData().getPathSegments();
		if ( segments != null && segments.size() > 1 )
		{
			switch ( segments.get( 0 ) )
			{
				case "schedule":
					// A path such as /schedule/42 gives segments ["schedule", "42"] and eventId
					// 42. A non-numeric id such as "abc" throws, the exception is caught, eventId
					// stays 0, and the code falls through to the home screen.
					long eventId = 0;
					try
					{ eventId = Long.valueOf( segments.get( 1 ) ); }
					catch ( Exception e ) { e.printStackTrace(); }

					if ( eventId > 0 )
					{
						openSchedule( eventId );
						return;
					}

					break;
			}
		}

		// Reached for unknown first segments, for paths with fewer than two segments, and for ids
		// that are zero or negative.
		launchIntents();
	}

	private void openSchedule
	(
		final long eventId
	)
	{
		final ContentResolver cr = getContentResolver();
		final ScheduleEventQuery events = Tables.SCHEDULE_EVENT_QUERY;

		final CalendarEvent e;
		try ( Cursor scheduleEvent = events.getByEventId( eventId ).query( cr ) )
		{ e = ( CalendarEvent ) events.readFirst( scheduleEvent ); }

		// When no event is stored for the id, the workouts hub opens at index 0.
		if ( e == null )
		{
			launchIntents( MainActivity.createWorkoutsHubIntent( this, 0 ) );
			return;
		}

		if ( e.type == CalendarEvent.EventType.CLIENT )
		{
			final ClientTable clients = Tables.CLIENT_TABLE;
			final UserProfileUpdate client;
			try ( Cursor cCursor = clients.getByServerId( e.details ).query( cr ) )
			{
				client = ( UserProfileUpdate ) clients.readFirst( cCursor );
				// A found client stacks the clients list, the client screen and the pair-training
				// schedule at the event start time; the return still closes the cursor through the
				// try block.
				if ( client != null )
				{
					launchIntents
					(
						MainActivity.createClientsIntent( this ),
						ClientActivity.newIntent( this, client ),
						ScheduleActivity.createIntent( this, ScheduleFragment.ScheduleMode.CLIENT_PAIR_TRAINING, client, e.startTime )
					);
					return;
				}
			}

			// Unable to find Client specified
			launchIntents( MainActivity.createClientsIntent( this ) );
			return;
		}

		// if there is no title then go to Hub
		if ( TextUtils.isEmpty( e.recurrence.title ) )
		{
			launchIntents( MainActivity.createWorkoutsHubIntent( this, 0 ) );
			return;
		}

		// system plans open through their product screen when the product is known
		if ( e.recurrence.origin == Plan.Origin.SYSTEM )
		{
			final WorkoutTable workouts = Tables.WORKOUT_TABLE;
			Plan product;
			try ( Cursor template = workouts.findActiveByKey( e.programName ).query( cr ) )
			{
				product = ( Plan ) workouts.readFirst( template );
			}

			// A product is used only when its program has a positive duration; otherwise the code
			// falls through to the default hub-plus-workout stack.
			if ( product != null && product.owner.program.durationMillis > 0 )
			{
				launchIntents
				(
					MainActivity.createWorkoutsHubIntent( this, 0 ),
					ProductActivity.createIntent( this, product.owner.program, null, null, null ),
					WorkoutActivity.newIntent( this, e.recurrence )
				);
				return;
			}
		}

		// Default route: hub index 2 when the recurrence is hidden and 1 otherwise, with the
		// workout screen on top.
		launchIntents
		(
			MainActivity.createWorkoutsHubIntent( this, e.recurrence.hidden ? 2 : 1 ),
			WorkoutActivity.newIntent( this, e.recurrence )
		);
	}
}
