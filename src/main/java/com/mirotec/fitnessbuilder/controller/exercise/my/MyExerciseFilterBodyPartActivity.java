/*
 * Single-choice body-part picker built on MyExerciseFilterActivity. It loads rows from
 * FILTER_BODY_PART_TABLE for the last logged user, keys each TimedExercise by its timestamp and
 * labels it by its description. The chosen id goes in and out through the "body_part_device_id"
 * extra, which createIntent writes and readInitialSelection reads back.
 */
package com.mirotec.fitnessbuilder.controller.exercise.my;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.mirotec.fitnessbuilder.R;

import app.db.tables.Tables;

import app.model.TimedExercise;

import app.db.query.SelectQuery;

public class MyExerciseFilterBodyPartActivity extends MyExerciseFilterActivity<TimedExercise, Long> {

    public static Intent createIntent(Context context, long deviceId) {
        Intent result = new Intent(context, MyExerciseFilterBodyPartActivity.class);
        result.putExtra("body_part_device_id", deviceId);
        return result;
    }

    @Override
    protected SelectQuery createLoader() {
        return Tables.FILTER_BODY_PART_TABLE.queryForType(getLastLoggedUser());
    }

    @Override
    protected void putResult(Intent result) {
        // With nothing selected the extra is left unset, so the caller sees its own default.
        // Because maxSelection is 1, the iterator's first key is the whole selection.
        if (selectedKeys.size() > 0) {
            result.putExtra("body_part_device_id", selectedKeys.iterator().next().longValue());
        }
    }

    @Override
    protected int maxSelection() {
        return 1;
    }

    @Override
    protected int limitMessageId() {
        return R.string.pick_one_body_part;
    }

    @Override
    protected int titleId() {
        return R.string.choose_body_part;
    }

    @Override
    protected void readInitialSelection(Intent intent) {
        // An id of 0, which is also the default when the extra is absent, or any negative id means
        // no preselection.
        long initial = intent.getLongExtra("body_part_device_id", 0);
        if (initial > 0) selectedKeys.add(initial);
    }

    @Override
    protected TimedExercise readKey(Cursor item) {
        return (TimedExercise) Tables.FILTER_BODY_PART_TABLE.readOne(item);
    }

    @Override
    protected Long toKey(TimedExercise item) {
        return item.timestamp;
    }

    @Override
    protected String toLabel(TimedExercise item) {
        return item.description;
    }
}
