/*
 * Fills a BuilderFilterFragment with Alarm items from Tables.EQUIPMENT_TABLE. Rows are ordered by
 * order number and queried with the id of the last logged user's effective access level. Each row
 * is titled by ringtone and timestamped by timeMillis, and the chosen items are stored in a
 * ProfileFilter's workouts list.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;

import java.util.List;

import app.db.tables.Tables;

import app.model.Alarm;
import app.model.ProfileFilter;

import app.db.query.SelectQuery;

/**
 * Filter list backed by Tables.EQUIPMENT_TABLE; the selection lives in ProfileFilter.workouts.
 */
public class BuilderClientFilterFragment extends BuilderFilterFragment<Alarm> {

	public static final String TAG = "com.mirotec.fitnessbuilder.controller.builder.e";

	protected static BuilderClientFilterFragment newInstance(Parcelable state) {
		final BuilderClientFilterFragment fragment = new BuilderClientFilterFragment();

		final Bundle args = new Bundle();
		// Kept in the arguments under the same "listview_state" key the other filter fragments
		// use.
		args.putParcelable("listview_state", state);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public String getScreenName() {
		return TAG;
	}

	@Override
	protected SelectQuery getLoaderFactory() {
		// Throws NullPointerException if no user is logged in.
		return Tables.EQUIPMENT_TABLE.queryOrderedByOrderNum(true, getLastLoggedUser().getEffectiveAccessLevel().id, false);
	}

	@Override
	protected List getItems(ProfileFilter filter) {
		return filter.workouts;
	}

	@Override
	protected void saveSelection(ProfileFilter filter, List items) {
		// Replaces the workouts reference outright, so an earlier selection is dropped.
		filter.workouts = items;
	}

	@Override
	protected Alarm itemFromCursor(Cursor c) {
		// The cast assumes readOne on this table yields an Alarm.
		return (Alarm) Tables.EQUIPMENT_TABLE.readOne(c);
	}

	@Override
	protected long getItemTimestamp(Alarm item) {
		return item.timeMillis;
	}

	@Override
	protected String getItemTitle(Alarm item) {
		return item.ringtone;
	}

}
