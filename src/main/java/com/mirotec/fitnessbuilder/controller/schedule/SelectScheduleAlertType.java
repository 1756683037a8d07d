/*
 * Shows a list of reminder offsets, one checkbox per row, and returns the offset the user taps to
 * the calling activity. The starting choice arrives in ms under extra_alert_type_id, or from saved
 * state after recreation, and buildByMsTime turns it into a ReminderOffset. ItemsAdapter labels
 * each row and ticks the row whose offset is the current selectedAlertType. A tap on a row's
 * checkbox or frame stores that row's offset and calls finishWithSelection, which returns it as
 * RESULT_OK under the same extra key and closes the screen.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import adapter.ListAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.CalendarEvent;
import app.resources.ReminderStringsKt;
import app.ui.ToolbarActivity;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.view.BrandedCheckbox;

import decoration.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class SelectScheduleAlertType extends ToolbarActivity {

    @Bind(R.id.recycler_view) RecyclerView recyclerView;

    private ItemsAdapter alertTypeAdapter;
    /**
     * The current choice, shared by the activity and the adapter. It is written out on save and on
     * finish.
     */
    private CalendarEvent.ReminderOffset selectedAlertType;

    /**
     * Only the ms value of the offset goes into the intent, not the offset object, so alertPeriod
     * must be non-null.
     */
    public static Intent createIntent(Context context, CalendarEvent.ReminderOffset alertPeriod) {
        Intent intent = new Intent(context, SelectScheduleAlertType.class);
        intent.putExtra("extra_alert_type_id", alertPeriod.ms);
        return intent;
    }

    @Override public int getLayoutId() { return R.layout.activity_toolbar_recycler; }

    @Override
    protected void initMainHandler(Bundle savedInstanceState) {
        super.initMainHandler(savedInstanceState);
        ButterKnife.bind(this);

        // Set toolbar title
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.alert_me_title);

        // restore the selection from saved state, else read it from the intent extra
        long alertTypeId = savedInstanceState != null ?
                savedInstanceState.getLong("extra_alert_type_id") :
                getIntent().getLongExtra("extra_alert_type_id", CalendarEvent.ReminderOffset.NONE.ms);

        // With neither saved state nor an extra, the default is NONE's ms, so buildByMsTime gets
        // the NONE offset's value.
        selectedAlertType = CalendarEvent.ReminderOffset.buildByMsTime(alertTypeId);

        // populating RecyclerView list items
        List<CalendarEvent.ReminderOffset> items = new ArrayList<>();
        // Rows appear in this order. An offset that is not in this list can still arrive as the
        // selection, but then no row is ticked.
        items.add(CalendarEvent.ReminderOffset.NONE);
        items.add(CalendarEvent.ReminderOffset.EVENT_TIME);
        items.add(CalendarEvent.ReminderOffset.MINUTES_5_BEFORE);
        items.add(CalendarEvent.ReminderOffset.MINUTES_15_BEFORE);
        items.add(CalendarEvent.ReminderOffset.MINUTES_30_BEFORE);
        items.add(CalendarEvent.ReminderOffset.HOUR_1_BEFORE);
        items.add(CalendarEvent.ReminderOffset.HOURS_2_BEFORE);
        items.add(CalendarEvent.ReminderOffset.DAY_1_BEFORE);
        items.add(CalendarEvent.ReminderOffset.DAYS_2_BEFORE);
        items.add(CalendarEvent.ReminderOffset.WEEK_1_BEFORE);

        alertTypeAdapter = new ItemsAdapter(this);
        alertTypeAdapter.updateItems(items);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this));
        recyclerView.setAdapter(alertTypeAdapter);
    }

    @Override
    protected boolean usesNavigationDrawer() { return false; }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overrideBackTransition();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        // This key is read before the intent extra in initMainHandler, so the latest selection
        // survives recreation.
        outState.putLong("extra_alert_type_id", selectedAlertType.ms);
        super.onSaveInstanceState(outState);
    }

    private void finishWithSelection() {
        Intent data = new Intent();
        // The result uses the same key and ms form as createIntent, so the caller reads it back
        // the same way it sent it.
        data.putExtra("extra_alert_type_id", selectedAlertType.ms);
        setResult(Activity.RESULT_OK, data);
        finish();
        overrideBackTransition();
    }

    public class ItemsAdapter extends ListAdapter {

        public ItemsAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_alert_type, parent, false);
            return new ViewHolderValue(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CalendarEvent.ReminderOffset alertType = (CalendarEvent.ReminderOffset) getItem(position);
            bindAlertType(holder, alertType);
        }

        private void bindAlertType(RecyclerView.ViewHolder holder, CalendarEvent.ReminderOffset alertType) {
            ViewHolderValue viewHolder = (ViewHolderValue) holder;
            // reminderOptionStringRes maps the offset to a string resource id, which is resolved
            // to the row label.
            viewHolder.tvTitle.setText(getResources().getString(ReminderStringsKt.reminderOptionStringRes(alertType)));
            // The tag carries the row's offset to selectCurrentType, so a click needs no adapter
            // position lookup.
            viewHolder.checkbox.setTag(alertType);
            // The comparison is by reference, so a row is ticked only when buildByMsTime returned
            // the same object that is held in the list.
            viewHolder.checkbox.setChecked(selectedAlertType == alertType);
        }

        public class ViewHolderValue extends RecyclerView.ViewHolder {

            @Bind(R.id.title) TextView tvTitle;
            @Bind(R.id.checkbox) BrandedCheckbox checkbox;

            /**
             * Tapping the checkbox selects this row's offset and closes the screen, whatever its
             * checked state.
             */
            @OnClick(R.id.checkbox) void onCheckboxClick() {
                checkbox.isChecked();
                selectCurrentType();
            }

            @OnClick(R.id.frame) void onFrameClick() {
                // The frame tap flips the checkbox by hand. selectCurrentType reads the tag, not
                // the checked state, so unticking the current row still picks it.
                checkbox.setChecked(!checkbox.isChecked());
                selectCurrentType();
            }

            public ViewHolderValue(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            /**
             * Every tap ends the screen at once; there is no separate confirm step.
             */
            public void selectCurrentType() {
                CalendarEvent.ReminderOffset  alertType = (CalendarEvent.ReminderOffset) checkbox.getTag();
                selectedAlertType = alertType;
                finishWithSelection();
            }

        }
    }

}
