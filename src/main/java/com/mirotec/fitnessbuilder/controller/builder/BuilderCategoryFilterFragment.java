/*
 * Supplies a BuilderFilterFragment with the parts needed for one filter list of TimedExercise
 * items. Rows come from the query that Tables.FILTER_BODY_PART_TABLE builds for the last logged
 * user. Each row is titled by its description and timestamped by its timestamp field, and the
 * selection is kept in a ProfileFilter's activities list. All methods are overrides, so when they
 * run is decided by the base class.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;

import java.util.List;

import app.db.tables.Tables;

import app.model.ProfileFilter;
import app.model.TimedExercise;

import app.db.query.SelectQuery;

/**
 * Filter list whose rows come from Tables.FILTER_BODY_PART_TABLE; the checked items are read from and
 * written back to ProfileFilter.activities.
 */
public class BuilderCategoryFilterFragment extends BuilderFilterFragment<TimedExercise> {

    public static final String TAG = "com.mirotec.fitnessbuilder.controller.builder.c";

    /**
     * The list state goes into the fragment's arguments under "listview_state", which Android
     * keeps across fragment recreation; the sibling filter fragments use the same key.
     */
    protected static BuilderCategoryFilterFragment newInstance(Parcelable state) {
        final BuilderCategoryFilterFragment fragment = new BuilderCategoryFilterFragment();

        final Bundle args = new Bundle();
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
        return Tables.FILTER_BODY_PART_TABLE.queryForType(getLastLoggedUser());
    }

    @Override
    protected List getItems(ProfileFilter filter) {
        return filter.activities;
    }

    @Override
    protected void saveSelection(ProfileFilter filter, List items) {
        filter.activities = items;
    }

    @Override
    protected TimedExercise itemFromCursor(Cursor c) {
        // The cast assumes readOne on this table returns a TimedExercise for the rows of the query
        // above.
        return (TimedExercise) Tables.FILTER_BODY_PART_TABLE.readOne(c);
    }

    @Override
    protected long getItemTimestamp(TimedExercise item) {
        return item.timestamp;
    }

    @Override
    protected String getItemTitle(TimedExercise item) {
        return item.description;
    }

}
