/*
 * Shows a checklist of body-measurement fields grouped under headers and returns the checked ones
 * to the caller. The starting selection arrives as a parcelable list extra, or from saved state
 * after recreation. It is kept in one set: the inner adapter reads the set when binding rows, and
 * its value holders edit it on click. Each value row carries its MeasurementType as the checkbox
 * tag, so a click knows which field to add or remove. The five body-fat methods allow only one
 * selection at a time. Save returns the set under the same extra key, while back and up leave
 * without setting a result here.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import adapter.ListAdapter;

import app.ui.ToolbarActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.view.BrandedCheckbox;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.model.MeasurementEntry;

import static app.model.MeasurementEntry.MeasurementType.*;

public class EditBodyStatFieldActivity extends ToolbarActivity {

    private ItemsAdapter itemsAdapter;
    /**
     * The selection shared by the activity and its adapter; rows show as checked when their
     * entry.type is in it, and the set drops duplicate entries from the incoming list.
     */
    private HashSet selectedFields = new HashSet();

    /**
     * Package-private so the view binder can assign it; it is null until ButterKnife.bind runs in
     * initMainHandler.
     */
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_measurement_field_edit;
    }

    /**
     * Builds the launch intent; the list becomes the initial selection, and the result comes back
     * under the same "extra_body_stat_field" key.
     */
    public static Intent createIntent(Context context, ArrayList bodyStatFields) {

        Intent intent = new Intent(context, EditBodyStatFieldActivity.class);
        intent.putParcelableArrayListExtra("extra_body_stat_field", bodyStatFields);
        return intent;
    }

    @Override
    protected boolean isTopLevelScreen() {
        return false;
    }

    @Override
    protected void initMainHandler(Bundle savedInstanceState) {
        super.initMainHandler(savedInstanceState);
        // Must run before recyclerView is used below, since binding is what fills that field.
        ButterKnife.bind(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(null);

        // Saved state wins over the launch extra, so edits made before a recreation survive it;
        // the list must be non-null because addAll throws on null.
        ArrayList fields = savedInstanceState != null
                ? savedInstanceState.getParcelableArrayList("extra_body_stat_field")
                : getIntent().getParcelableArrayListExtra("extra_body_stat_field");
        selectedFields.addAll(fields);

        // Populate data
        ArrayList entries = new ArrayList();
        // Photo
        entries.add(new MeasurementEntry(PHOTO_HEADER, getString(R.string.measurement_header_photo)));
        entries.add(new MeasurementEntry(PHOTO, getString(R.string.measurement_photo)));

        // Basic Measurement
        entries.add(new MeasurementEntry(BASIC_HEADER, getString(R.string.measurement_header_basic)));
        entries.add(new MeasurementEntry(WEIGHT, getString(R.string.measurement_weight)));
        entries.add(new MeasurementEntry(MANUAL_BMI, getString(R.string.item_bmi)));
        entries.add(new MeasurementEntry(MANUAL_BMR, getString(R.string.item_resting_energy_expenditure)));
        entries.add(new MeasurementEntry(BODY_FAT_HEADER, getString(R.string.measurement_header_body_fat)));

        // Body fat measurement
        entries.add(new MeasurementEntry(MANUAL, getString(R.string.measurement_body_fat_manual)));
        entries.add(new MeasurementEntry(NAVY, getString(R.string.measurement_body_fat_navy)));
        entries.add(new MeasurementEntry(SKINFOLD_3, getString(R.string.measurement_body_fat_3_folds)));
        entries.add(new MeasurementEntry(SKINFOLD_7, getString(R.string.measurement_body_fat_7_folds)));
        entries.add(new MeasurementEntry(SKINFOLD_9, getString(R.string.measurement_body_fat_9_folds)));

        // Heart Measurement
        entries.add(new MeasurementEntry(HEART_HEADER, getString(R.string.measurement_header_heart)));
        entries.add(new MeasurementEntry(BP, getString(R.string.measurement_blood_pressure)));
        entries.add(new MeasurementEntry(RESTING_HR, getString(R.string.measurement_resting_hr)));

        // Girth Measurement
        entries.add(new MeasurementEntry(GIRTH_HEADER, getString(R.string.measurement_header_girth)));
        entries.add(new MeasurementEntry(UPPER_ARMS, getString(R.string.measurement_upper_arms)));
        entries.add(new MeasurementEntry(RIGHT_UPPER_ARM, getString(R.string.measurement_right_upper_arm)));

        entries.add(new MeasurementEntry(LEFT_FOREARM, getString(R.string.measurement_left_forearm)));
        entries.add(new MeasurementEntry(RIGHT_FOREARM, getString(R.string.measurement_right_forearm)));

        entries.add(new MeasurementEntry(THIGH, getString(R.string.measurement_thigh)));
        entries.add(new MeasurementEntry(RIGHT_THIGH, getString(R.string.measurement_right_thigh)));

        entries.add(new MeasurementEntry(CALF, getString(R.string.measurement_calf)));
        entries.add(new MeasurementEntry(RIGHT_CALF, getString(R.string.measurement_right_calf)));

        entries.add(new MeasurementEntry(ABDOMEN, getString(R.string.measurement_abdomen)));
        entries.add(new MeasurementEntry(WAIST, getString(R.string.measurement_waist)));
        entries.add(new MeasurementEntry(HIP, getString(R.string.measurement_hips)));
        entries.add(new MeasurementEntry(NECK, getString(R.string.measurement_neck)));
        entries.add(new MeasurementEntry(CHEST, getString(R.string.measurement_chest)));

        // The adapter is an inner class, so it reads and writes this activity's selectedFields
        // directly.
        itemsAdapter = new ItemsAdapter(this);
        itemsAdapter.updateItems(entries);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(itemsAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_measurement_fields_edit, menu);
        // settingsStore comes from the base activity and tints the save item to match this
        // activity.
        settingsStore.applyMenuColorFromActivity(menu.findItem(R.id.menu_save), this);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Copies the set into a new list for the result extra, so the returned order follows the set's
     * iteration order, not the on-screen order.
     */
    private void saveAndFinish() {
        // Return checked items
        Intent output = new Intent();
        output.putParcelableArrayListExtra("extra_body_stat_field", new ArrayList(selectedFields));

        // The result has to be set before finish so the calling activity receives the selection.
        setResult(Activity.RESULT_OK, output);
        finish();
        overrideBackTransition();
    }

    /**
     * No setResult happens on this path, so leaving by back does not return the edited selection
     * from this class.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overrideBackTransition();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.menu_save:
                saveAndFinish();
                return true;


            // The toolbar up arrow goes through onBackPressed, so it behaves exactly like back.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Renders entries in two row kinds, headers and checkable values, using the items list and
     * inflater it inherits from ListAdapter.
     */
    public class ItemsAdapter extends ListAdapter {

        private static final int VIEW_TYPE_GROUP_HEADER = 1;
        private static final int VIEW_TYPE_VALUE = 2;

        public ItemsAdapter(Context context) {
            super(context);
        }

        /**
         * The five header types map to the header layout; every other type, including PHOTO, is a
         * checkable value row.
         */
        @Override
        public int getItemViewType(int position) {
            MeasurementEntry entry = (MeasurementEntry) getItem(position);
            switch (entry.type) {
                case PHOTO_HEADER:
                case BASIC_HEADER:
                case BODY_FAT_HEADER:
                case HEART_HEADER:
                case GIRTH_HEADER:
                    return VIEW_TYPE_GROUP_HEADER;
                default:
                    return VIEW_TYPE_VALUE;
            }
        }

        /**
         * Linear scan that returns the first position whose type matches, or -1 when none does;
         * for MANUAL in the list built above it returns 7.
         */
        public int indexOfType(MeasurementEntry.MeasurementType type) {

            int index = 0;
            for (MeasurementEntry entry : (List<MeasurementEntry>)
                    items) {

                if (entry.type == type) return index;
                index++;
            }

            return -1;
        }

        /**
         * The view type is recomputed from the entry, so it matches the holder class that
         * onCreateViewHolder made for this position.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            int viewType = getItemViewType(position);
            MeasurementEntry entry = (MeasurementEntry) getItem(position);
            switch (viewType) {
                case VIEW_TYPE_GROUP_HEADER:
                    bindGroupHeader(holder, entry);
                    break;

                case VIEW_TYPE_VALUE:
                    bindValueItem(holder, entry);
                    break;
            }
        }

        private void bindGroupHeader(RecyclerView.ViewHolder holder, MeasurementEntry entry) {

            ViewHolderGroupHeader viewHolder = (ViewHolderGroupHeader) holder;
            viewHolder.tvTitle.setText(entry.label);
        }

        /**
         * The tag lets a later click recover which field this row stands for; the checked state is
         * re-derived from the set on every bind because recycled holders carry stale state.
         */
        private void bindValueItem(RecyclerView.ViewHolder holder, MeasurementEntry entry) {

            ViewHolderValue itemHolder = (ViewHolderValue) holder;
            itemHolder.tvTitle.setText(entry.label);

            itemHolder.checkbox.setTag(entry.type);
            itemHolder.checkbox.setChecked(selectedFields.contains(entry.type));
        }

        /**
         * The two view types map to two row layouts, and the header or value holder binds its own
         * views in its constructor.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            switch (viewType) {
                case VIEW_TYPE_GROUP_HEADER:
                    return new ViewHolderGroupHeader(inflater.inflate(R.layout.row_measurement_field_header, parent, false));


                case VIEW_TYPE_VALUE:
                    return new ViewHolderValue(inflater.inflate(R.layout.row_measurement_field_value, parent, false));
            }
            return null;
        }

        public class ViewHolderValue extends RecyclerView.ViewHolder {

            @Bind(R.id.tv_title)
            TextView tvTitle;

            @Bind(R.id.checkbox)
            BrandedCheckbox checkbox;


            public ViewHolderValue(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            /**
             * Reads the row's type from the checkbox tag and brings the shared set in line with
             * the checkbox's current checked state.
             */
            public void applySelection() {

                MeasurementEntry.MeasurementType exclusiveSelectionKey = (MeasurementEntry.MeasurementType) checkbox.getTag();
                switch (exclusiveSelectionKey) {

                    // Body fat methods are mutually exclusive: at most one of them stays selected
                    case MANUAL:
                    case NAVY:
                    case SKINFOLD_3:
                    case SKINFOLD_7:
                    case SKINFOLD_9:
                        // All five methods are cleared first, so afterwards at most the clicked
                        // one can remain; unchecking a method leaves none selected.
                        selectedFields.remove(MANUAL);
                        selectedFields.remove(NAVY);
                        selectedFields.remove(SKINFOLD_3);
                        selectedFields.remove(SKINFOLD_7);
                        selectedFields.remove(SKINFOLD_9);


                        if (checkbox.isChecked())
                            selectedFields.add(exclusiveSelectionKey);
                        else
                            selectedFields.remove(exclusiveSelectionKey);


                        // Rebinds the five body-fat rows so the one that just lost its selection
                        // shows unchecked; e.g. NAVY selected, user checks SKINFOLD_3: the set
                        // swaps NAVY for SKINFOLD_3 and rows 7 to 11 are redrawn.
                        notifyItemRangeChanged(indexOfType(MeasurementEntry.MeasurementType.MANUAL), 5);
                        break;

                    // Other fields toggle on their own, with no effect on other rows, so no
                    // refresh is needed.
                    default:

                        if (checkbox.isChecked())
                            selectedFields.add(exclusiveSelectionKey);
                        else
                            selectedFields.remove(exclusiveSelectionKey);
                }
            }

            /**
             * A tap on the row frame does not toggle the checkbox itself, so the state is flipped
             * here before the set is updated.
             */
            @OnClick(R.id.frame)
            void onFrameClick() {

                checkbox.setChecked(!checkbox.isChecked());
                applySelection();
            }

            /**
             * A tap on the checkbox has already toggled it, so only the set needs updating.
             */
            @OnClick(R.id.checkbox)
            void onCheckboxClick() {

                checkbox.isChecked();
                applySelection();
            }
        }

        public class ViewHolderGroupHeader extends RecyclerView.ViewHolder {

            @Bind(R.id.tv_title)
            TextView tvTitle;

            public ViewHolderGroupHeader(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Stored under the same key as the launch extra, so initMainHandler can read either source the
     * same way.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelableArrayList("extra_body_stat_field", new ArrayList(selectedFields));
        super.onSaveInstanceState(outState);
    }
}
