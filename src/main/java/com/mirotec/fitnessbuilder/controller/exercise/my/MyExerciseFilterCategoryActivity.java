/*
 * Single-choice category picker built on MyExerciseFilterActivity. It queries the accessible rows
 * of CATEGORIES_TABLE for the last logged user, keys each ExerciseLog by its timestamp and labels
 * it by its notes. The chosen id round-trips through the "category_device_id" extra, which
 * createIntent writes and readInitialSelection reads.
 */
package com.mirotec.fitnessbuilder.controller.exercise.my;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.mirotec.fitnessbuilder.R;

import app.db.tables.Tables;

import app.model.ExerciseLog;

import app.db.query.SelectQuery;

public class MyExerciseFilterCategoryActivity extends MyExerciseFilterActivity<ExerciseLog, Long> {

    public static Intent createIntent(Context context, long deviceId) {
        Intent result = new Intent(context, MyExerciseFilterCategoryActivity.class);
        result.putExtra("category_device_id", deviceId);
        return result;
    }

    @Override
    protected SelectQuery createLoader() {
        return Tables.CATEGORIES_TABLE.buildAccessibleQuery(getLastLoggedUser());
    }

    @Override
    protected void putResult(Intent result) {
        // Nothing is written when no category is chosen. With a limit of one, the first key is the
        // entire selection.
        if (selectedKeys.size() > 0) {
            result.putExtra("category_device_id", selectedKeys.iterator().next().longValue());
        }
    }

    @Override
    protected int maxSelection() {
        return 1;
    }

    @Override
    protected int limitMessageId() {
        return R.string.pick_one_category;
    }

    @Override
    protected int titleId() {
        return R.string.choose_category;
    }

    @Override
    protected void readInitialSelection(Intent intent) {
        // An id of 0, the value returned when the extra is missing, or any id below 0 leaves the
        // list unselected.
        long initial = intent.getLongExtra("category_device_id", 0);
        if (initial > 0) selectedKeys.add(initial);
    }

    @Override
    protected ExerciseLog readKey(Cursor item) {
        return (ExerciseLog) Tables.CATEGORIES_TABLE.readOne(item);
    }

    @Override
    protected Long toKey(ExerciseLog item) {
        return item.timestamp;
    }

    @Override
    protected String toLabel(ExerciseLog item) {
        return item.notes;
    }
}
