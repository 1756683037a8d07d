/*
 * Equipment picker built on MyExerciseFilterActivity that allows up to two choices. Each Alarm is
 * keyed by its name, a String server id, and labelled by its ringtone field. The list comes from
 * EQUIPMENT_TABLE ordered by name for the user's effective access level. Both chosen ids travel as
 * two extras, first and second, which createIntent fills and which readInitialSelection and
 * putResult read and write in that order.
 */
package com.mirotec.fitnessbuilder.controller.exercise.my;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.Iterator;

import com.mirotec.fitnessbuilder.R;

import app.db.tables.Tables;

import app.model.Alarm;

import app.db.query.SelectQuery;

public class MyExerciseFilterEquipmentActivity extends MyExerciseFilterActivity<Alarm, String> {

    public static Intent createIntent(Context context, String firstServerId, String secondServerId) {
        Intent result = new Intent(context, MyExerciseFilterEquipmentActivity.class);
        result.putExtra("first_equipment_server_id", firstServerId);
        result.putExtra("second_equipment_server_id", secondServerId);
        return result;
    }

    @Override
    protected SelectQuery createLoader() {
        return Tables.EQUIPMENT_TABLE.queryOrderedByName(true, getLastLoggedUser().getEffectiveAccessLevel().id);
    }

    @Override
    protected void putResult(Intent result) {
        // One iterator is taken so that the second next() returns the following key, and the
        // extras follow the iteration order of selectedKeys. For example, keys "a" then "b" give
        // first = "a" and second = "b". With a single key only first is set, and with none neither
        // is set.
        Iterator<String> iterator = selectedKeys.iterator();
        if (selectedKeys.size() > 0) {
            result.putExtra("first_equipment_server_id", iterator.next());
        }
        if (selectedKeys.size() > 1) {
            result.putExtra("second_equipment_server_id", iterator.next());
        }
    }

    @Override
    protected int maxSelection() {
        return 2;
    }

    @Override
    protected int limitMessageId() {
        return R.string.pick_up_to_two_equipments;
    }

    @Override
    protected int titleId() {
        return R.string.choose_equipments;
    }

    @Override
    protected void readInitialSelection(Intent intent) {
        // Null or empty strings are skipped, so a caller may pass null for either slot. The slots
        // are read first, then second.
        String[] keys = new String[]{"first_equipment_server_id", "second_equipment_server_id"};
        for (String key : keys) {
            String value = intent.getStringExtra(key);
            if (!TextUtils.isEmpty(value)) selectedKeys.add(value);
        }
    }

    @Override
    protected Alarm readKey(Cursor item) {
        return (Alarm) Tables.EQUIPMENT_TABLE.readOne(item);
    }

    @Override
    protected String toKey(Alarm item) {
        return item.name;
    }

    @Override
    protected String toLabel(Alarm item) {
        return item.ringtone;
    }
}
