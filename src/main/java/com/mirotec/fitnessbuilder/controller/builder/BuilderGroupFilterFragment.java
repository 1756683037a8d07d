/*
 * Fills a BuilderFilterFragment with ExerciseLog rows from the query Tables.CATEGORIES_TABLE
 * builds for the last logged user's level. Each row is titled by notes and timestamped by
 * timestamp, and the selection is held in a ProfileFilter's equipment list.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;

import java.util.List;

import app.db.tables.Tables;

import app.model.ExerciseLog;
import app.model.ProfileFilter;

import app.db.query.SelectQuery;

/**
 * Filter list backed by Tables.CATEGORIES_TABLE; the selection lives in ProfileFilter.equipment.
 */
public class BuilderGroupFilterFragment extends BuilderFilterFragment<ExerciseLog> {

	public static final String TAG = "com.mirotec.fitnessbuilder.controller.builder.d";

	protected static BuilderGroupFilterFragment newInstance(Parcelable state) {
		final BuilderGroupFilterFragment fragment = new BuilderGroupFilterFragment();

		final Bundle args = new Bundle();
		// Stored under "listview_state" in the arguments, so it stays with the fragment when
		// Android recreates it.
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
		return Tables.CATEGORIES_TABLE.buildQueryByLevel(getLastLoggedUser());
	}

	@Override
	protected List getItems(ProfileFilter filter) {
		return filter.equipment;
	}

	@Override
	protected void saveSelection(ProfileFilter filter, List items) {
		// Assigns the list reference, so it overwrites any previous equipment selection instead of
		// adding to it.
		filter.equipment = items;
	}

	@Override
	protected ExerciseLog itemFromCursor(Cursor c) {
		// The cast assumes readOne on this table returns an ExerciseLog.
		return (ExerciseLog) Tables.CATEGORIES_TABLE.readOne(c);
	}

	@Override
	protected long getItemTimestamp(ExerciseLog item) {
		return item.timestamp;
	}

	@Override
	protected String getItemTitle(ExerciseLog item) {
		return item.notes;
	}

}
