/*
 * Lets the user edit one body-measurement record in a two-column RecyclerView. The record and the
 * chosen measurement types come from the arguments or the saved state, a loader rereads the record
 * from the body-stats table, and buildItems turns the chosen types and any stored values into
 * headers and rows that always end with an edit button. Row text watchers rebuild bodyStat on
 * every edit, while an in-layout numeric keyboard, focusListener, keyListener and pendingFocus
 * move focus between value fields. Deleting a group or returning from the field picker updates
 * visibleItems, recomputes the body-fat method and zeroes fields that are no longer shown. Saving
 * writes the record through the content resolver inside dataSource, starts a sync and closes the
 * screen when the sticky completion event arrives.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import adapter.ListAdapter;

import app.annotation.AnalyticsEvents;

import app.db.tables.Tables;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.model.Measurement;
import app.model.Measurement.BodyFatMethod;
import app.model.MeasurementEntry.MeasurementType;
import app.model.ReportRow;
import app.model.TimedItem;
import app.model.UserProfile;
import app.model.UserProfileUpdate;

import app.data.DataSyncManager;

import app.ui.CropImageActivity;
import app.ui.ProgressDialogFragment;

import app.helpers.DatePickerUtils;
import app.helpers.FormatUtils;
import app.helpers.KeyboardUtils;
import app.helpers.SimpleTextWatcher;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.service.SyncService;
import com.mirotec.fitnessbuilder.view.BrandedEditText;
import com.mirotec.fitnessbuilder.view.BrandedTextView;
import com.mirotec.fitnessbuilder.view.FrescoImageView;
import com.mirotec.fitnessbuilder.view.NumericKeyboard;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDateTime;

/**
 * Implements the cursor-loader callbacks for two loaders: one rereads the record by recordId, the
 * other rereads the client's profile when a client is being edited.
 */
public class EditBodyStatFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>
{
    public static final String CLASS_NAME = EditBodyStatFragment.class.getName();

    /**
     * Loader ids; onCreateLoader and onLoadFinished switch on them, and each loader is destroyed
     * after it first returns a row.
     */
    private static final int BODY_STAT_LOADER = 0;
    private static final int CLIENT_BODY_STAT_LOADER = 1;

    @Bind(R.id.rv_items)
    RecyclerView recyclerView;

    @Bind(R.id.keyboard)
    NumericKeyboard keyboard;

    @Bind(R.id.et_clear_focus)
    EditText clearFocus;

    /**
     * Runs save's database work through execute and reports isSyncing, which refresh turns into
     * the progress dialog.
     */
    DataSyncManager dataSource;

    private EditBodyStatItemsAdapter adapter;
    /**
     * Ordered MeasurementType rows built by buildItems; refreshDate scans this list to find the
     * DATE row.
     */
    private List                     items;
    private GridLayoutManager        layoutManager;
    /**
     * Field to focus the next time its row is bound; set by moveFocusNext and moveFocusPrevious,
     * and cleared by requestFocusDelayed when a bind picks it up.
     */
    private FocusTarget              pendingFocus;
    /**
     * Tag of the value field that last gained focus; the key listener starts its next and previous
     * moves from it.
     */
    private FocusTarget              focusedTarget;

    /**
     * The record being edited; every change in this class builds a new Measurement from the
     * current one and assigns it here.
     */
    private Measurement bodyStat;
    /**
     * Date and time the measurement is logged at; the date and time pickers change it, and save
     * and onSaveInstanceState copy it into measuredOn.
     */
    private LocalDateTime             loggedAt;

    /**
     * Types the user has chosen to show, including body-fat method types such as NAVY or
     * SKINFOLD_3 that have no row of their own; it decides which rows appear and which fields
     * survive clearDeselectedFields.
     */
    private HashSet<MeasurementType> visibleItems      = new HashSet<>();

    /**
     * Profile of the client whose record is edited, or null when the logged user edits their own;
     * getGender and the BMR and BMI hints read it.
     */
    private UserProfileUpdate client;


    @Override
    public String getScreenName()
    {
        return CLASS_NAME;
    }

    /**
     * Stores a new photo path and rebinds every row so the photo row reloads; adapter must already
     * exist, which holds only after onActivityCreated.
     */
    public void setPhotoPath (String photoPath)
    {
        bodyStat = new Measurement.MeasurementBuilder(bodyStat).setPhotoPath(photoPath).build();
        adapter.notifyDataSetChanged();
    }

    /**
     * Shared by all value fields: it shows the numeric keyboard while a field has focus and hides
     * it when a field loses focus, and saves the focused field's FocusTarget tag as the start
     * point for key moves.
     */
    View.OnFocusChangeListener focusListener = (v, hasFocus) -> {
        keyboard.setVisibility(hasFocus ? View.VISIBLE : View.GONE);

        if (hasFocus) {
            EditText et = (EditText) v;
            focusedTarget = (FocusTarget) et.getTag();

            // The cursor is moved to the end in a task posted 10 ms later rather than at once; the
            // text length is read when that task runs, so it matches the text at that moment.
            et.postDelayed(() -> et.setSelection(et.getText().length()), 10);
        }
    };

    /**
     * Back, left shift and enter are consumed by returning true: back drops focus and hides the
     * keyboard, shift moves to the previous value field and enter moves to the next.
     */
    View.OnKeyListener keyListener = (v, keyCode, event) -> {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                v.clearFocus();
                keyboard.setVisibility(View.GONE);

                return true;
            case KeyEvent.KEYCODE_SHIFT_LEFT:
                adapter.moveFocusPrevious(focusedTarget);
                return true;
            case KeyEvent.KEYCODE_ENTER:
                adapter.moveFocusNext(focusedTarget);
                return true;
            // Numpad enter hides the keyboard but then falls through to return false, so the key
            // event is not marked as handled.
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
                hideKeyboard();
                break;
        }
        return false;
    };

    /**
     * Focus moves to the hidden clearFocus field so that no value field keeps it; soft input on
     * that field was turned off in onActivityCreated, so no system keyboard opens.
     */
    private void hideKeyboard ()
    {
        keyboard.setVisibility(View.GONE);
        clearFocus.requestFocus();
    }

    /**
     * Tag stored on every value field: the adapter position at bind time and the type, where the
     * blood-pressure row uses BP_OVER and BP_UNDER to tell its two fields apart from the row type
     * BP.
     */
    public class FocusTarget
    {
        public final MeasurementType itemType;
        public final int       position;

        public FocusTarget(int position, MeasurementType itemType)
        {
            this.position = position;
            this.itemType = itemType;
        }
    }

    /**
     * Adapter whose items are MeasurementType values: each type's value is its view type, every
     * row kind has its own holder, and value rows write edits straight into bodyStat.
     */
    public class EditBodyStatItemsAdapter extends ListAdapter implements View.OnClickListener
    {
        /**
         * True while the date row's frame is hidden; bindDate sets it false, and onFrameClick sets
         * it true through setFrameVisibility.
         */
        private boolean dateFrameHidden = true;

        public EditBodyStatItemsAdapter(Context context)
        {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
        {
            // buildByValue turns the view type from getItemViewType back into the enum; all six
            // headers share one layout, and every type without a case of its own gets the
            // single-value row.
            MeasurementType viewItemType = MeasurementType.buildByValue(viewType);
            switch (viewItemType) {
                case PHOTO_HEADER:
                case DATE_HEADER:
                case BASIC_HEADER:
                case BODY_FAT_HEADER:
                case HEART_HEADER:
                case GIRTH_HEADER:
                    return new ViewHolderGroupHeader(inflater.inflate(R.layout.item_stat_group_header, viewGroup, false));
                case PHOTO:
                    return new ViewHolderPhoto(inflater.inflate(R.layout.item_stat_photo, viewGroup, false));
                case DATE:
                    return new ViewHolderDate(inflater.inflate(R.layout.item_stat_date, viewGroup, false));
                case EDIT:
                    return new ViewHolderEditButton(inflater.inflate(R.layout.item_stat_edit_button, viewGroup, false));
                case BP:
                    return new ViewHolderBloodPressure(inflater.inflate(R.layout.item_stat_blood_pressure, viewGroup, false));
                default:
                    return new ViewHolderItem(inflater.inflate(R.layout.item_stat_item, viewGroup, false));
            }
        }

        @Override
        public int getItemViewType(int position)
        {
            // Each type has its own view type, so a recycled holder always matches the kind of row
            // it is bound to.
            return ((MeasurementType) getItem(position)).value;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            // Uses the same cases as onCreateViewHolder, so each bind method can cast the holder
            // to the class made for that type.
            MeasurementType itemType = (MeasurementType) getItem(position);
            switch (itemType) {
                case PHOTO_HEADER:
                case DATE_HEADER:
                case BASIC_HEADER:
                case BODY_FAT_HEADER:
                case HEART_HEADER:
                case GIRTH_HEADER:
                    bindGroupHeader(holder, itemType);
                    break;
                case PHOTO:
                    bindPhoto(holder);
                    break;
                case DATE:
                    bindDate(holder);
                    break;
                case EDIT:
                    bindEditButton(holder);
                    break;
                case BP:
                    bindBloodPressure(holder);
                    break;
                default:
                    bindItem(holder, itemType);
                    break;
            }
        }

        private void bindPhoto(RecyclerView.ViewHolder holder)
        {
            ViewHolderPhoto photoHolder = (ViewHolderPhoto) holder;
            // Passes the logged user's image path to resolvePhotoPath and loads whatever URI comes
            // back.
            String photoUri = bodyStat.resolvePhotoPath(getLastLoggedUser().imagePath);
            photoHolder.image.loadImage(photoUri);
        }

        private void bindDate(RecyclerView.ViewHolder holder)
        {
            ViewHolderDate dateHolder = (ViewHolderDate) holder;
            // Sets the pickers from loggedAt, then shows the frame again, which also sets
            // dateFrameHidden to false.
            dateHolder.bindTime(loggedAt);

            dateHolder.setFrameVisibility(View.VISIBLE);
        }

        private void bindEditButton(RecyclerView.ViewHolder holder)
        {
            ViewHolderEditButton buttonHolder = (ViewHolderEditButton) holder;
        }

        private void bindGroupHeader(RecyclerView.ViewHolder holder, MeasurementType itemType)
        {
            ViewHolderGroupHeader groupHeader = (ViewHolderGroupHeader) holder;

            // Only the date header is locked: its delete icon is hidden, so the date section can
            // never be removed.
            boolean isLocked = false;
            String title = null;

            switch (itemType) {
                case DATE_HEADER:
                    title = getString(R.string.label_capture_date);
                    isLocked = true;
                    break;
                case PHOTO_HEADER:
                    title = getString(R.string.label_progress_photo);
                    break;
                case BASIC_HEADER:
                    title = getString(R.string.lbl_basic);
                    break;
                case BODY_FAT_HEADER:
                    title = getString(R.string.label_body_fat);

                    // The body-fat title gains the method: for SKINFOLD_7 the header label, the
                    // "by" label and the seven-site label are joined by spaces, while NOT_DEFINED
                    // or any method without a case leaves resMethod at 0 and the plain label.
                    int resMethod = 0;
                    switch (bodyStat.method) {
                        case SKINFOLD_3: {
                            resMethod = R.string.label_ski_fold_3;
                        }
                        break;
                        case SKINFOLD_7: {
                            resMethod = R.string.label_ski_fold_seven;
                        }
                        break;
                        case NAVY: {
                            resMethod = R.string.label_boyd_navy;
                        }
                        break;
                        case SKINFOLD_9: {
                            resMethod = R.string.label_ski_fold_nine;
                        }
                        break;
                        case MANUAL: {
                            resMethod = R.string.label_manual;
                        }
                        break;
                    }

                    if (resMethod != 0) {
                        title = String.format("%s %s %s", title, getString(R.string.label_by), getString(resMethod));
                    }

                    break;
                case HEART_HEADER:
                    title = getString(R.string.label_heart);
                    break;
                case GIRTH_HEADER:
                    title = getString(R.string.label_girth);
                    break;
            }

            groupHeader.tvTitle.setText(title);
            groupHeader.ivDelete.setVisibility(isLocked ? View.GONE : View.VISIBLE);
            // The type tag tells onDeleteClick which group this header leads, because holders are
            // reused across different headers.
            groupHeader.ivDelete.setTag(itemType);
        }

        /**
         * Each type reads and writes one Measurement field, paired by code rather than by name
         * (CHEST uses subscapular, WEIGHT uses chest); the same pairing must be kept in the
         * watcher below, addIfHasValue and clearDeselectedFields.
         */
        private void bindItem(RecyclerView.ViewHolder holder, MeasurementType itemType)
        {
            ViewHolderItem itemHolder = (ViewHolderItem) holder;

            // A type with no case leaves title at 0, so the recycled title text is kept; value and
            // hint stay 0, which shows an empty field with no hint.
            int title = 0;
            float value = 0;
            float hint = 0;

            switch (itemType) {
                case CHEST:
                    title = R.string.lbl_chest;
                    value = bodyStat.subscapular;
                    break;
                case NECK:
                    title = R.string.lbl_neck;
                    value = bodyStat.bicep;
                    break;
                case HIP:
                    title = R.string.lbl_hip;
                    value = bodyStat.hip;
                    break;
                case WAIST:
                    title = R.string.lbl_right_thigh;
                    value = bodyStat.thigh;
                    break;
                case ABDOMEN:
                    title = R.string.lbl_abdominal;
                    value = bodyStat.abdomen;
                    break;
                case RIGHT_CALF:
                    title = R.string.lbl_right_calf;
                    value = bodyStat.height;
                    break;
                case CALF:
                    title = R.string.lbl_right_calf_long;
                    value = bodyStat.waist;
                    break;
                case RIGHT_THIGH:
                    title = R.string.lbl_right_thigh_long;
                    value = bodyStat.knee;
                    break;
                case THIGH:
                    title = R.string.lbl_left_thigh_long;
                    value = bodyStat.ankle;
                    break;
                case RIGHT_FOREARM:
                    title = R.string.label_right_forearm;
                    value = bodyStat.bodyFat;
                    break;
                case LEFT_FOREARM:
                    title = R.string.label_left_forearm;
                    value = bodyStat.weight;
                    break;
                case RIGHT_UPPER_ARM:
                    title = R.string.lbl_right_arms;
                    value = bodyStat.shoulder;
                    break;
                case UPPER_ARMS:
                    title = R.string.lbl_left_arms;
                    value = bodyStat.wrist;
                    break;
                case RESTING_HR:
                    title = R.string.label_resting_hr;
                    value = bodyStat.midaxillary;
                    break;
                case BODY_FAT_MANUAL:
                    title = R.string.label_body_fat;
                    value = bodyStat.neck;
                    break;
                case SK_SUBSCAPULAR:
                    title = R.string.lbl_subscapular;
                    value = bodyStat.kneeGirth;
                    break;
                case SK_BICEPS:
                    title = R.string.lbl_biceps;
                    value = bodyStat.axillary;
                    break;
                case SK_AXILA:
                    title = R.string.lbl_axila;
                    value = bodyStat.neckGirth;
                    break;
                case SK_CHEST:
                    title = R.string.lbl_chest;
                    value = bodyStat.wristGirth;
                    break;
                case SK_CALF:
                    title = R.string.lbl_calf;
                    value = bodyStat.waistGirth;
                    break;
                case SK_ABDOMINAL:
                    title = R.string.lbl_abdominal;
                    value = bodyStat.forearmGirth;
                    break;
                case SK_THIGH:
                    title = R.string.lbl_thigh;
                    value = bodyStat.pectoral;
                    break;
                case SK_ILLIAC_CREST:
                    title = R.string.lbl_ilikset;
                    value = bodyStat.shoulderGirth;
                    break;
                case SK_TRICEPS:
                    title = R.string.lbl_tricep;
                    value = bodyStat.calfGirth;
                    break;
                case MANUAL_BMR:
                    title = R.string.lbl_BMR;
                    value = bodyStat.forearm;
                    // Only the BMR and BMI rows get a computed hint, from ReportRow with the
                    // logged user, the client and the current record, shown as placeholder text
                    // when above zero.
                    hint = ReportRow.computeFatDensity(getLastLoggedUser(), client, bodyStat);
                    break;
                case MANUAL_BMI:
                    title = R.string.lbl_BMI;
                    value = bodyStat.calf;
                    hint = ReportRow.computeLeanMass(getLastLoggedUser(), client, bodyStat);
                    break;
                case WEIGHT:
                    title = R.string.label_weight;
                    value = bodyStat.chest;
                    break;
            }

            if (title != 0) {
                itemHolder.tvTitle.setText(getString(title));
            }

            // The tag records this bind's position and type; the text watcher, focusListener and
            // the focus moves all read it later.
            itemHolder.etValue.setTag(new FocusTarget(itemHolder.getAdapterPosition(), itemType));
            // The old watcher comes off before setText so filling the field does not write back
            // into bodyStat: writing back would store the two-decimal text, turning 72.456 into
            // 72.46, and each rebind would stack another watcher.
            itemHolder.etValue.removeTextChangedListener(itemHolder.textWatcher);
            // formatValue keeps at most two decimals, so 72.456 shows as 72.46 and 80.0 as 80;
            // zero or negative values leave the field empty so the hint shows.
            itemHolder.etValue.setHint(hint > 0 ? formatValue(hint) : null);
            itemHolder.etValue.setText(value > 0 ? formatValue(value) : null);

            itemHolder.etValue.setOnFocusChangeListener(focusListener);
            itemHolder.etValue.setOnKeyListener(keyListener);

            // A pending focus move to this type is carried out here, because the move methods only
            // ask for the row to be rebound.
            if (pendingFocus != null && pendingFocus.itemType == itemType) {
                requestFocusDelayed(itemHolder.etValue);
            }

            // Added after setText, so only the user's own edits reach bodyStat; each edit rebuilds
            // the record with the parsed number in the field for the tagged type.
            itemHolder.etValue.addTextChangedListener(itemHolder.textWatcher = new SimpleTextWatcher()
            {
                @Override
                public void afterTextChanged(Editable s)
                {
                    // The type is read from the tag when the text changes, not captured at bind
                    // time, so a recycled holder writes to the field of the row it shows now.
                    MeasurementType changedItemType = ((FocusTarget) itemHolder.etValue.getTag()).itemType;
                    float valueItem = FormatUtils.parseFloatOrZero(s.toString());
                    Measurement.MeasurementBuilder stats = new Measurement.MeasurementBuilder(bodyStat);

                    // These setters mirror the reads in the switch above; change both together
                    // when a type moves to another field.
                    switch (changedItemType) {
                        case CHEST:
                            stats.setSubscapular(valueItem);
                            break;
                        case NECK:
                            stats.setBicep(valueItem);
                            break;
                        case HIP:
                            stats.setHip(valueItem);
                            break;
                        case WAIST:
                            stats.setThigh(valueItem);
                            break;
                        case ABDOMEN:
                            stats.setAbdomen(valueItem);
                            break;
                        case RIGHT_CALF:
                            stats.setHeight(valueItem);
                            break;
                        case CALF:
                            stats.setWaist(valueItem);
                            break;
                        case RIGHT_THIGH:
                            stats.setKnee(valueItem);
                            break;
                        case THIGH:
                            stats.setAnkle(valueItem);
                            break;
                        case RIGHT_FOREARM:
                            stats.setBodyFat(valueItem);
                            break;
                        case LEFT_FOREARM:
                            stats.setWeight(valueItem);
                            break;
                        case RIGHT_UPPER_ARM:
                            stats.setShoulder(valueItem);
                            break;
                        case UPPER_ARMS:
                            stats.setWrist(valueItem);
                            break;
                        case RESTING_HR:
                            stats.setMidaxillary(valueItem);
                            break;
                        case BODY_FAT_MANUAL:
                            stats.setNeck(valueItem);
                            break;
                        case SK_SUBSCAPULAR:
                            stats.setKneeGirth(valueItem);
                            break;
                        case SK_BICEPS:
                            stats.setAxillary(valueItem);
                            break;
                        case SK_AXILA:
                            stats.setNeckGirth(valueItem);
                            break;
                        case SK_CHEST:
                            stats.setWristGirth(valueItem);
                            break;
                        case SK_CALF:
                            stats.setWaistGirth(valueItem);
                            break;
                        case SK_ABDOMINAL:
                            stats.setForearmGirth(valueItem);
                            break;
                        case SK_THIGH:
                            stats.setPectoral(valueItem);
                            break;
                        case SK_ILLIAC_CREST:
                            stats.setShoulderGirth(valueItem);
                            break;
                        case SK_TRICEPS:
                            stats.setCalfGirth(valueItem);
                            break;
                        case MANUAL_BMR:
                            stats.setForearm(valueItem);
                            break;
                        case MANUAL_BMI:
                            stats.setCalf(valueItem);
                            break;
                        case WEIGHT:
                            stats.setChest(valueItem);
                            break;
                    }

                    bodyStat = stats.build();
                }
            });
        }

        /**
         * pendingFocus is cleared at once while the focus request runs 10 ms later, after the bind
         * has returned, so a second matching bind in between finds nothing pending.
         */
        private void requestFocusDelayed(EditText et)
        {
            et.postDelayed(() -> et.requestFocus(), 10);
            pendingFocus = null;
        }

        /**
         * A new DecimalFormat per call with pattern #.##, using the default locale's symbols, so
         * the decimal separator follows the device locale.
         */
        public String formatValue(float value)
        {
            DecimalFormat df = new DecimalFormat("#.##");
            return df.format(value);
        }

        /**
         * The first field (BP_OVER) reads and writes suprailiac and the second (BP_UNDER) reads
         * and writes tricep; both tags carry the row's adapter position.
         */
        private void bindBloodPressure(RecyclerView.ViewHolder holder)
        {
            ViewHolderBloodPressure bpHolder = (ViewHolderBloodPressure) holder;

            bpHolder.etValue1.setTag(new FocusTarget(bpHolder.getAdapterPosition(), MeasurementType.BP_OVER));
            bpHolder.etValue2.setTag(new FocusTarget(bpHolder.getAdapterPosition(), MeasurementType.BP_UNDER));

            bpHolder.etValue1.setText(bodyStat.suprailiac > 0 ? formatValue(bodyStat.suprailiac) : null);
            bpHolder.etValue2.setText(bodyStat.tricep > 0 ? formatValue(bodyStat.tricep) : null);

            bpHolder.etValue1.setOnFocusChangeListener(focusListener);
            bpHolder.etValue2.setOnFocusChangeListener(focusListener);

            bpHolder.etValue1.setOnKeyListener(keyListener);
            bpHolder.etValue2.setOnKeyListener(keyListener);

            // Both checks can run in one bind, but requestFocusDelayed clears pendingFocus in the
            // first one, so at most one field gets focus.
            if (pendingFocus != null && pendingFocus.itemType == MeasurementType.BP_OVER) {
                requestFocusDelayed(bpHolder.etValue1);
            }

            if (pendingFocus != null && pendingFocus.itemType == MeasurementType.BP_UNDER) {
                requestFocusDelayed(bpHolder.etValue2);
            }

            // Each edit of the first field rebuilds bodyStat with the parsed number in suprailiac,
            // the second field does the same for tricep.
            bpHolder.etValue1.addTextChangedListener(new SimpleTextWatcher()
            {
                @Override
                public void afterTextChanged(Editable s)
                {
                    float valueItem = FormatUtils.parseFloatOrZero(s.toString());
                    bodyStat = new Measurement.MeasurementBuilder(bodyStat).setSuprailiac(valueItem).build();
                }
            });
            bpHolder.etValue2.addTextChangedListener(new SimpleTextWatcher()
            {
                @Override
                public void afterTextChanged(Editable s)
                {
                    float value = FormatUtils.parseFloatOrZero(s.toString());
                    bodyStat = new Measurement.MeasurementBuilder(bodyStat).setTricep(value).build();
                }
            });
        }

        @Override
        public void onClick(View v)
        {
        }

        /**
         * Rebinds the first DATE row found in the fragment's items list, which makes bindDate show
         * the frame again; nothing happens when the list has no DATE row.
         */
        public void refreshDate()
        {
            int position = 0;
            for (MeasurementType type : (List<MeasurementType>) items) {

                if (type == MeasurementType.DATE) {
                    EditBodyStatItemsAdapter.this.notifyItemChanged(position);
                    break;
                }
                else
                    {
                    position++;
                }
            }
        }

        /**
         * Shows the progress photo; a tap on its container asks the host activity to pick a new
         * one.
         */
        public class ViewHolderPhoto extends BaseViewHolder
        {

            @Bind(R.id.image)
            FrescoImageView image;

            @Bind(R.id.container)
            FrameLayout     container;

            public ViewHolderPhoto(View itemView)
            {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            /**
             * The host activity must be a CropImageActivity; the cast throws for any other host.
             */
            @OnClick(R.id.container)
            public void onContainerClick()
            {
                ((CropImageActivity) getActivity()).retryPick();
            }
        }

        /**
         * Holds the date and time pickers that edit loggedAt, plus a frame that a tap hides and
         * the next bind shows again.
         */
        public class ViewHolderDate extends BaseViewHolder
        {
            @Bind(R.id.frame)
            FrameLayout frame;

            @Bind(R.id.date_picker)
            NumberPicker datePicker;

            @Bind(R.id.time_picker)
            TimePicker timePicker;

            /**
             * LocalDateTime entries filled by populateDatePicker, indexed by the date picker's
             * value.
             */
            private ArrayList dates;

            public ViewHolderDate(View itemView)
            {
                super(itemView);
                ButterKnife.bind(this, itemView);

                // Removes left and right padding from the time picker's direct child groups while
                // keeping their top and bottom padding.
                for (int i = 0; i < timePicker.getChildCount(); i++) {

                    View child = timePicker.getChildAt(i);
                    if (child instanceof ViewGroup) {
                        ViewGroup parent = (ViewGroup) child;
                        parent.setPadding(0, parent.getPaddingTop(), 0, parent.getPaddingBottom());
                    }
                }

                // Shows the 24-hour clock when the device setting asks for it.
                timePicker.setIs24HourView(DateFormat.is24HourFormat(getContext()));

                dates = DatePickerUtils.populateDatePicker(getContext(), datePicker);

                // Choosing a day keeps loggedAt's hour and minute, so 14:30 stays 14:30 on the new
                // date; loggedAt must already be set, which onActivityCreated does before the
                // adapter exists.
                datePicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
                    int currentHour = loggedAt.getHourOfDay();
                    int currentMinute = loggedAt.getMinuteOfHour();
                    LocalDateTime newDate = (LocalDateTime) dates.get(datePicker.getValue());

                    loggedAt = new LocalDateTime(newDate).withHourOfDay(currentHour).withMinuteOfHour(currentMinute);
                });

                // Choosing a time keeps loggedAt's date and only replaces the hour and minute.
                timePicker.setOnTimeChangedListener((view, hour, minute) ->
                                                            loggedAt = new LocalDateTime(loggedAt).withHourOfDay(hour).withMinuteOfHour(minute));
            }

            /**
             * Selects the last entry whose day of year and year equal those of date. Stays at index 0 when
             * none matches.
             */
            public void bindTime (LocalDateTime date)
            {
                int hour = date.getHourOfDay();
                int minute = date.getMinuteOfHour();

                timePicker.setHour(hour);
                timePicker.setMinute(minute);

                int day = date.getDayOfYear();
                int year = date.getYear();

                int pos = 0;
                for (int i = 0; i < dates.size(); i++) {
                    LocalDateTime processedCalendar = (LocalDateTime) dates.get(i);
                    int dateDay = processedCalendar.getDayOfYear();
                    int dateYear = processedCalendar.getYear();

                    if (day == dateDay && year == dateYear)
                        pos = i;
                }

                datePicker.setValue(pos);
            }

            /**
             * Passing GONE marks the frame as hidden in the adapter and any other value marks it
             * shown, so the scroll listener knows whether the date row must be rebound.
             */
            public void setFrameVisibility(int visibility)
            {
                frame.setVisibility(visibility);
                boolean isVisible = visibility == View.GONE ? true : false;
                adapter.setDateFrameHidden(isVisible);
            }

            /**
             * A tap hides the frame; the next scroll brings it back through refreshDate and
             * bindDate.
             */
            @OnClick(R.id.frame)
            void onFrameClick()
            {
                setFrameVisibility(View.GONE);
            }
        }

        /**
         * The last row of the list; a tap opens the picker for which measurement types to show.
         */
        public class ViewHolderEditButton extends BaseViewHolder
        {
            @Bind(R.id.frame_edit)
            FrameLayout frameEdit;
            @Bind(R.id.tv_title)
            BrandedTextView tvTitle;

            public ViewHolderEditButton(View itemView)
            {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            /**
             * Request code 1 is the one onActivityResult checks; the picker gets a copy of
             * visibleItems as its starting selection.
             */
            @OnClick(R.id.frame_edit)
            void onEditFrameClick()
            {
                startActivityForResult(
                        EditBodyStatFieldActivity.createIntent(getContext(), new ArrayList<>(visibleItems)), 1);

                goForward();
            }
        }

        /**
         * textWatcher keeps the watcher from the latest bind so bindItem can remove it before
         * adding the next one.
         */
        public class ViewHolderItem extends BaseViewHolder
        {

            @Bind(R.id.tv_title)
            TextView          tvTitle;
            @Bind(R.id.et_value)
            BrandedEditText   etValue;
            SimpleTextWatcher textWatcher;

            public ViewHolderItem(View itemView)
            {
                super(itemView);
                ButterKnife.bind(this, itemView);

                // Soft input is turned off so focusing the field does not open the system
                // keyboard; focusListener shows the in-layout numeric keyboard instead.
                etValue.setFilters(new InputFilter[] { new DecimalInputFilter() });

                KeyboardUtils.disableSoftInput(etValue);
            }
        }

        /**
         * The blood-pressure row: two value fields set up like the single-value row, with the same
         * decimal filter and no soft input.
         */
        public class ViewHolderBloodPressure extends BaseViewHolder
        {

            @Bind(R.id.et_value1)
            BrandedEditText etValue1;
            @Bind(R.id.et_value2)
            BrandedEditText etValue2;

            public ViewHolderBloodPressure(View itemView)
            {
                super(itemView);
                ButterKnife.bind(this, itemView);

                etValue1.setFilters(new InputFilter[] { new DecimalInputFilter() });
                etValue2.setFilters(new InputFilter[] { new DecimalInputFilter() });

                KeyboardUtils.disableSoftInput(etValue1);
                KeyboardUtils.disableSoftInput(etValue2);
            }
        }

        /**
         * Header of one section; its delete icon removes the whole section and its chosen types.
         */
        public class ViewHolderGroupHeader extends BaseViewHolder
        {
            @Bind(R.id.tv_title)
            TextView  tvTitle;
            @Bind(R.id.iv_delete)
            ImageView ivDelete;

            public ViewHolderGroupHeader(View itemView)
            {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            /**
             * Removes the group's types from visibleItems, then its rows from the list, then
             * recomputes the body-fat method and zeroes fields; the method must be set before
             * clearDeselectedFields because that method switches on it.
             */
            @OnClick(R.id.iv_delete)
            void onDeleteClick()
            {
                MeasurementType tag = (MeasurementType) ivDelete.getTag();
                // There is no DATE_HEADER case, and its icon is hidden by bindGroupHeader anyway.
                switch (tag) {
                    case BASIC_HEADER:
                        visibleItems.remove(MeasurementType.WEIGHT);
                        visibleItems.remove(MeasurementType.MANUAL_BMI);
                        visibleItems.remove(MeasurementType.MANUAL_BMR);
                        break;
                    case BODY_FAT_HEADER:
                        // The body-fat group also drops every method type, so
                        // selectedBodyFatMethod gives NOT_DEFINED and clearDeselectedFields zeroes
                        // all skinfold fields, neck and the thigh, bicep and hip fields.
                        visibleItems.remove(MeasurementType.MANUAL);
                        visibleItems.remove(MeasurementType.NAVY);
                        visibleItems.remove(MeasurementType.SKINFOLD_3);
                        visibleItems.remove(MeasurementType.SKINFOLD_7);
                        visibleItems.remove(MeasurementType.SKINFOLD_9);
                        visibleItems.remove(MeasurementType.BODY_FAT_MANUAL);
                        visibleItems.remove(MeasurementType.SK_SUBSCAPULAR);
                        visibleItems.remove(MeasurementType.SK_BICEPS);
                        visibleItems.remove(MeasurementType.SK_AXILA);
                        visibleItems.remove(MeasurementType.SK_CHEST);
                        visibleItems.remove(MeasurementType.SK_CALF);
                        visibleItems.remove(MeasurementType.SK_ABDOMINAL);
                        visibleItems.remove(MeasurementType.SK_THIGH);
                        visibleItems.remove(MeasurementType.SK_ILLIAC_CREST);
                        visibleItems.remove(MeasurementType.SK_TRICEPS);
                        break;
                    case HEART_HEADER:
                        visibleItems.remove(MeasurementType.BP);
                        visibleItems.remove(MeasurementType.RESTING_HR);
                        break;
                    case GIRTH_HEADER:
                        visibleItems.remove(MeasurementType.UPPER_ARMS);
                        visibleItems.remove(MeasurementType.RIGHT_UPPER_ARM);
                        visibleItems.remove(MeasurementType.LEFT_FOREARM);
                        visibleItems.remove(MeasurementType.RIGHT_FOREARM);
                        visibleItems.remove(MeasurementType.THIGH);
                        visibleItems.remove(MeasurementType.RIGHT_THIGH);
                        visibleItems.remove(MeasurementType.CALF);
                        visibleItems.remove(MeasurementType.RIGHT_CALF);
                        visibleItems.remove(MeasurementType.ABDOMEN);
                        visibleItems.remove(MeasurementType.WAIST);
                        visibleItems.remove(MeasurementType.HIP);
                        visibleItems.remove(MeasurementType.NECK);
                        visibleItems.remove(MeasurementType.CHEST);
                        break;
                    case PHOTO_HEADER:
                        visibleItems.remove(MeasurementType.PHOTO);
                        break;
                }

                removeGroupItems(tag);
                bodyStat = new Measurement.MeasurementBuilder(bodyStat)
                        .setMethod(selectedBodyFatMethod())
                        .build();
                clearDeselectedFields();
            }

            /**
             * Hides the keyboard first so no field in a removed row keeps focus, then removes the
             * header and all rows up to the next header, the edit button or the list end.
             */
            public void removeGroupItems(MeasurementType headerType)
            {
                hideKeyboard();

                // Example: with DATE_HEADER, DATE, BASIC_HEADER, WEIGHT, MANUAL_BMI, HEART_HEADER
                // and the basic header at i = 2, the inner loop stops at HEART_HEADER with idx =
                // 5, so count = 3 and positions 2 to 4 go, header included.
                int idx = 0;

                for (int i = 0; i < getItemCount(); i++) {
                    MeasurementType type = (MeasurementType) EditBodyStatItemsAdapter.this.getItem(i);

                    // Only the first matching header is handled; the outer loop breaks once it is
                    // done.
                    if (type == headerType) {
                        // the group ends at the next header, the edit button or the end of the list
                        idx = i + 1;
                        for (int j = i + 1; j < getItemCount(); j++) {
                            MeasurementType nextType = (MeasurementType) EditBodyStatItemsAdapter.this.getItem(j);
                            if (nextType.isHeader || nextType == MeasurementType.EDIT) {
                                idx = j;
                                break;
                            }
                            else idx = j + 1;
                        }

                        int count = idx - i;

                        notifyItemRangeRemoved(i, count);

                        // Removing at index i again and again works because each removal shifts
                        // the next row of the group down to i.
                        for (int j = 0; j < count; j++)
                            EditBodyStatItemsAdapter.this.items.remove(i);

                        break;
                    }
                }
            }


        }

        /**
         * Every row hides the numeric keyboard when its item view is tapped.
         */
        public abstract class BaseViewHolder extends RecyclerView.ViewHolder
        {
            public BaseViewHolder(View itemView)
            {
                super(itemView);
                itemView.setOnClickListener(v -> hideKeyboard());
            }
        }

        /**
         * Scans forward from the position stored in the tag and returns the first row of the
         * target's type, mapping both blood-pressure fields to the BP row; returns -1 when there
         * is none at or after that position.
         */
        private int findPosition(FocusTarget target)
        {
            for (int i = target.position; i < getItemCount(); i++) {

                MeasurementType type = (MeasurementType) getItem(i);

                MeasurementType targetType = target.itemType;
                if (targetType == MeasurementType.BP_OVER || targetType == MeasurementType.BP_UNDER) {
                    targetType = MeasurementType.BP;
                }
                if (type == targetType)
                    return i;
            }

            return -1;
        }

        /**
         * From the first blood-pressure field focus stays in the same row and the row is rebound
         * to focus the second field; a failed findPosition leaves focus unchanged.
         */
        public void moveFocusNext(FocusTarget target)
        {
            int position = findPosition(target);

            if (position < 0)
                return;

            if (target.itemType == MeasurementType.BP_OVER) {
                pendingFocus = new FocusTarget(position, MeasurementType.BP_UNDER);
                notifyItemChanged(position);
                return;
            }

            // Picks the next row whose type reports isContainEditText, entering a BP row at its
            // first field; when no later row has a field, focus stays where it is.
            for (int i = position + 1; i < getItemCount(); i++) {

                MeasurementType type = (MeasurementType) getItem(i);
                if (type.isContainEditText()) {

                    if (type == MeasurementType.BP)
                        pendingFocus = new FocusTarget(i, MeasurementType.BP_OVER);
                    else
                        pendingFocus = new FocusTarget(i, type);

                    // Scrolls only when the row lies past the last fully visible row, then rebinds
                    // it 50 ms later, after the scroll request, so the bind finds pendingFocus and
                    // focuses the field.
                    if (layoutManager.findLastCompletelyVisibleItemPosition() < i) {
                        layoutManager.scrollToPosition(i);
                    }

                    final int finalI = i;
                    recyclerView.postDelayed(() -> EditBodyStatItemsAdapter.this.notifyItemChanged(finalI), 50);

                    return;
                }
            }
        }

        /**
         * Mirror of moveFocusNext: from the second blood-pressure field it moves to the first
         * field of the same row, otherwise to the nearest earlier row with a field.
         */
        public void moveFocusPrevious (FocusTarget target)
        {
            int position = findPosition(target);

            if (position < 0)
                return;

            if (target.itemType == MeasurementType.BP_UNDER) {
                pendingFocus = new FocusTarget(position, MeasurementType.BP_OVER);
                notifyItemChanged(position);
                return;
            }

            // Stops before position 0, which buildItems always fills with a header; a BP row is
            // entered at its second field.
            for (int i = position - 1; i > 0; i--) {
                MeasurementType type = (MeasurementType) getItem(i);

                if (type.isContainEditText()) {

                    if (type == MeasurementType.BP)
                        pendingFocus = new FocusTarget(i, MeasurementType.BP_UNDER);
                    else
                        pendingFocus = new FocusTarget(i, type);

                    // Scrolls only when the row lies above the first fully visible row, then
                    // rebinds it 50 ms later so the bind can act on pendingFocus.
                    if (layoutManager.findFirstCompletelyVisibleItemPosition() > i) {
                        layoutManager.scrollToPosition(i);
                    }

                    final int finalI = i;
                    recyclerView.postDelayed(() -> EditBodyStatItemsAdapter.this.notifyItemChanged(finalI), 50);

                    return;
                }
            }
        }


        /**
         * Read by the scroll listener to decide whether the date row needs a rebind.
         */
        public boolean getDateFrameHidden()
        {
            return dateFrameHidden;
        }

        public void setDateFrameHidden(boolean dateFrameHidden)
        {
            this.dateFrameHidden = dateFrameHidden;
        }
    }


    /**
     * Appends type when the user chose it, or otherwise when bodyStat already holds a positive
     * value in the field its row edits, so stored values stay visible; with WEIGHT not chosen and
     * chest = 80, the WEIGHT row still appears.
     */
    private void addIfHasValue(MeasurementType type)
    {
        if (visibleItems.contains(type)) {
            items.add(type);
            return;
        }

        switch (type) {
            case CHEST:
                if (bodyStat.subscapular > 0) {
                    items.add(type);
                }
                break;
            case NECK:
                if (bodyStat.bicep > 0) {
                    items.add(type);
                }
                break;
            case HIP:
                if (bodyStat.hip > 0) {
                    items.add(type);
                }
                break;
            case WAIST:
                if (bodyStat.thigh > 0) {
                    items.add(type);
                }
                break;
            case ABDOMEN:
                if (bodyStat.abdomen > 0) {
                    items.add(type);
                }
                break;
            case RIGHT_CALF:
                if (bodyStat.height > 0) {
                    items.add(type);
                }
                break;
            case CALF:
                if (bodyStat.waist > 0) {
                    items.add(type);
                }
                break;
            case RIGHT_THIGH:
                if (bodyStat.knee > 0) {
                    items.add(type);
                }
                break;
            case THIGH:
                if (bodyStat.ankle > 0) {
                    items.add(type);
                }
                break;
            case RIGHT_FOREARM:
                if (bodyStat.bodyFat > 0) {
                    items.add(type);
                }
                break;
            case LEFT_FOREARM:
                if (bodyStat.weight > 0) {
                    items.add(type);
                }
                break;
            case RIGHT_UPPER_ARM:
                if (bodyStat.shoulder > 0) {
                    items.add(type);
                }
                break;
            case UPPER_ARMS:
                if (bodyStat.wrist > 0) {
                    items.add(type);
                }
                break;
            case RESTING_HR:
                if (bodyStat.midaxillary > 0) {
                    items.add(type);
                }
                break;
            case BODY_FAT_MANUAL:
                if (bodyStat.neck > 0) {
                    items.add(type);
                }
                break;
            // BP needs both of its fields above zero when it is not chosen; any type without a
            // case here is added only when chosen.
            case BP:
                if (bodyStat.suprailiac > 0 && bodyStat.tricep > 0) {
                    items.add(type);
                }
                break;
            case SK_SUBSCAPULAR:
                if (bodyStat.kneeGirth > 0) {
                    items.add(type);
                }
                break;
            case SK_BICEPS:
                if (bodyStat.axillary > 0) {
                    items.add(type);
                }
                break;
            case SK_AXILA:
                if (bodyStat.neckGirth > 0) {
                    items.add(type);
                }
                break;
            case SK_CHEST:
                if (bodyStat.wristGirth > 0) {
                    items.add(type);
                }
                break;
            case SK_CALF:
                if (bodyStat.waistGirth > 0) {
                    items.add(type);
                }
                break;
            case SK_ABDOMINAL:
                if (bodyStat.forearmGirth > 0) {
                    items.add(type);
                }
                break;
            case SK_THIGH:
                if (bodyStat.pectoral > 0) {
                    items.add(type);
                }
                break;
            case SK_ILLIAC_CREST:
                if (bodyStat.shoulderGirth > 0) {
                    items.add(type);
                }
                break;
            case SK_TRICEPS:
                if (bodyStat.calfGirth > 0) {
                    items.add(type);
                }
                break;
            case MANUAL_BMR:
                if (bodyStat.forearm > 0) {
                    items.add(type);
                }
                break;
            case MANUAL_BMI:
                if (bodyStat.calf > 0) {
                    items.add(type);
                }
                break;
            case WEIGHT:
                if (bodyStat.chest > 0) {
                    items.add(type);
                }
                break;

        }
    }

    /**
     * True when any numeric field is above zero or a photo path is set; save will not store a
     * record for which this is false.
     */
    private boolean hasAnyValue()
    {
        return bodyStat.chest > 0 || bodyStat.abdomen > 0 || bodyStat.thigh > 0 || bodyStat.bicep > 0
                || bodyStat.hip > 0 || bodyStat.subscapular > 0 || bodyStat.tricep > 0 || bodyStat.suprailiac > 0
                || bodyStat.midaxillary > 0 || bodyStat.calf > 0 || bodyStat.forearm > 0 || bodyStat.neck > 0
                || bodyStat.wrist > 0 || bodyStat.shoulder > 0 || bodyStat.waist > 0 || bodyStat.height > 0
                || bodyStat.ankle > 0 || bodyStat.knee > 0 || bodyStat.weight > 0 || bodyStat.bodyFat > 0
                || bodyStat.photoPath != null
                || bodyStat.pectoral > 0 || bodyStat.axillary > 0 || bodyStat.forearmGirth > 0 || bodyStat.neckGirth > 0
                || bodyStat.wristGirth > 0 || bodyStat.shoulderGirth > 0 || bodyStat.waistGirth > 0 || bodyStat.calfGirth > 0
                || bodyStat.kneeGirth > 0;
    }

    /**
     * Zeroes fields whose rows are no longer shown so they are not saved; the body-fat block
     * switches on bodyStat.method, so callers set the method first, and each method keeps the
     * skinfold fields buildItems shows for it.
     */
    private void clearDeselectedFields ()
    {
        Measurement.MeasurementBuilder stats = new Measurement.MeasurementBuilder(bodyStat);

        // The photo path is dropped whenever the photo type is not chosen, even if a path was
        // stored.
        if (!visibleItems.contains(MeasurementType.PHOTO))
            stats.setPhotoPath(null);

        if (bodyStat.method != BodyFatMethod.NOT_DEFINED) {
            switch (bodyStat.method) {
                // Three-site fields depend on gender: female keeps calfGirth, shoulderGirth and
                // pectoral, any other gender keeps wristGirth, forearmGirth and pectoral, matching
                // the rows buildItems adds.
                case SKINFOLD_3: {
                    if (getGender() == UserProfile.Gender.FEMALE) {
                        stats.setForearmGirth(0)
                                .setWristGirth(0);
                    }
                    else {
                        stats.setCalfGirth(0)
                                .setShoulderGirth(0);
                    }
                    stats.setNeckGirth(0)
                            .setAxillary(0)
                            .setKneeGirth(0)
                            .setWaistGirth(0);


                    // neck holds the manual body-fat value, so every method other than MANUAL
                    // zeroes it.
                    stats.setNeck(0);

                    // thigh, bicep and hip are the fields the NAVY rows WAIST, NECK and HIP edit,
                    // so every method except NAVY zeroes them.
                    stats.setThigh(0).setBicep(0).setHip(0);
                    break;
                }
                case SKINFOLD_9: {
                    stats.setNeck(0);

                    stats.setThigh(0).setBicep(0).setHip(0);
                    break;
                }
                case SKINFOLD_7: {
                    // Seven-site keeps seven skinfold fields and zeroes axillary and waistGirth,
                    // the fields of SK_BICEPS and SK_CALF, which only nine-site shows.
                    stats.setAxillary(0)
                            .setWaistGirth(0);

                    stats.setNeck(0);

                    stats.setThigh(0).setBicep(0).setHip(0);
                    break;
                }
                case MANUAL: {
                    stats.setCalfGirth(0)
                            .setShoulderGirth(0)
                            .setPectoral(0)
                            .setForearmGirth(0)
                            .setWristGirth(0)
                            .setNeckGirth(0)
                            .setAxillary(0)
                            .setKneeGirth(0)
                            .setWaistGirth(0);

                    stats.setThigh(0).setBicep(0).setHip(0);
                    break;
                }
                // NAVY is the last case, so its block ends the switch without a break.
                case NAVY: {
                    stats.setCalfGirth(0)
                            .setShoulderGirth(0)
                            .setPectoral(0)
                            .setForearmGirth(0)
                            .setWristGirth(0)
                            .setNeckGirth(0)
                            .setAxillary(0)
                            .setKneeGirth(0)
                            .setWaistGirth(0);

                    stats.setNeck(0);
                }
            }
        }
        else {
            // With no method chosen every body-fat field is zeroed, including neck and the NAVY
            // fields.
            stats.setCalfGirth(0)
                    .setShoulderGirth(0)
                    .setPectoral(0)
                    .setForearmGirth(0)
                    .setWristGirth(0)
                    .setNeckGirth(0)
                    .setAxillary(0)
                    .setKneeGirth(0)
                    .setWaistGirth(0);

            stats.setThigh(0).setBicep(0).setHip(0);

            stats.setNeck(0);
        }


        // Each check pairs a row type with the field it edits, as in bindItem; they run after the
        // method block and zero their field on their own, whatever the method kept.
        if (!visibleItems.contains(MeasurementType.WEIGHT))
            stats.setChest(0);

        if (!visibleItems.contains(MeasurementType.MANUAL_BMI))
            stats.setCalf(0);

        if (!visibleItems.contains(MeasurementType.MANUAL_BMR))
            stats.setForearm(0);

        if (!visibleItems.contains(MeasurementType.BP))
            stats.setSuprailiac(0).setTricep(0);

        if (!visibleItems.contains(MeasurementType.RESTING_HR))
            stats.setMidaxillary(0);

        if (!visibleItems.contains(MeasurementType.UPPER_ARMS))
            stats.setWrist(0);

        if (!visibleItems.contains(MeasurementType.RIGHT_UPPER_ARM))
            stats.setShoulder(0);

        if (!visibleItems.contains(MeasurementType.LEFT_FOREARM))
            stats.setWeight(0);
        if (!visibleItems.contains(MeasurementType.RIGHT_FOREARM))
            stats.setBodyFat(0);
        if (!visibleItems.contains(MeasurementType.THIGH))
            stats.setAnkle(0);

        if (!visibleItems.contains(MeasurementType.RIGHT_THIGH))
            stats.setKnee(0);

        if (!visibleItems.contains(MeasurementType.CALF))
            stats.setWaist(0);

        if (!visibleItems.contains(MeasurementType.RIGHT_CALF))
            stats.setHeight(0);

        if (!visibleItems.contains(MeasurementType.ABDOMEN))
            stats.setAbdomen(0);

        if (!visibleItems.contains(MeasurementType.WAIST))
            stats.setThigh(0);

        if (!visibleItems.contains(MeasurementType.HIP))
            stats.setHip(0);

        if (!visibleItems.contains(MeasurementType.NECK))
            stats.setBicep(0);

        if (!visibleItems.contains(MeasurementType.CHEST))
            stats.setSubscapular(0);

        bodyStat = stats.build();
    }

    /**
     * Checks method types in a fixed order, so when several are present the earliest wins: NAVY
     * together with SKINFOLD_7 gives NAVY; none of them gives NOT_DEFINED.
     */
    private BodyFatMethod selectedBodyFatMethod()
    {
        if (visibleItems.contains(MeasurementType.MANUAL))
            return BodyFatMethod.MANUAL;
        if (visibleItems.contains(MeasurementType.NAVY))
            return BodyFatMethod.NAVY;
        if (visibleItems.contains(MeasurementType.SKINFOLD_3))
            return BodyFatMethod.SKINFOLD_3;
        if (visibleItems.contains(MeasurementType.SKINFOLD_7))
            return BodyFatMethod.SKINFOLD_7;
        if (visibleItems.contains(MeasurementType.SKINFOLD_9))
            return BodyFatMethod.SKINFOLD_9;

        return BodyFatMethod.NOT_DEFINED;
    }

    /**
     * Uses the client's gender when a client is being edited, else the logged user's.
     */
    private UserProfile.Gender getGender()
    {
        return client == null ? getLastLoggedUser().gender : client.gender;
    }

    /**
     * Must run after the adapter exists, because the span lookup, the scroll listener and
     * setAdapter all use it.
     */
    private void setupRecyclerView()
    {
        layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
        {
            @Override
            public int getSpanSize(int position)
            {
                MeasurementType type = (MeasurementType) adapter.getItem(position);
                // Headers, photo, date, blood-pressure and edit rows fill both columns; other rows
                // take one column unless they would sit alone right before a full-row type.
                switch (type) {
                    case BASIC_HEADER:
                    case BODY_FAT_HEADER:
                    case GIRTH_HEADER:
                    case BP:
                    case PHOTO:
                    case PHOTO_HEADER:
                    case DATE:
                    case DATE_HEADER:
                    case EDIT:
                    case HEART_HEADER:
                        return 2;
                    default:
                        // position + 1 always exists here: buildItems ends the list with EDIT,
                        // which takes the branch above.
                        MeasurementType nextType = (MeasurementType) adapter.getItem(position + 1);
                        boolean isFullRow = nextType.isFullRow();
                        // Counts this row plus the rows back to the previous full-row type; an odd
                        // count means this row would be alone on its line, so it spans both
                        // columns. With three half-width rows before a full-row one, the third
                        // gets sum = 3 and spans 2 while the first two share a line.
                        if (isFullRow) {

                            // calculate taken position
                            int sum = 1;

                            int idx = position - 1;
                            while (idx >= 0) {
                                nextType = (MeasurementType) adapter.getItem(idx);
                                if (nextType.isFullRow())
                                    break;

                                sum += nextType.isFullRow() ? 2 : 1;
                                idx--;
                            }

                            isFullRow = (sum % 2) == 1;


                            return isFullRow ? 2 : 1;
                        }
                        return 1;

                }
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();

        // With change animations off, notifyItemChanged rebinds the row's existing holder, so the
        // posted focus request lands on the field that is on screen.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);

                // While the date frame is hidden, every scroll event rebinds the date row, which
                // shows the frame again.
                if (adapter.getDateFrameHidden())
                    adapter.refreshDate();
            }
        });

        // Dragging the list hides the keyboard; returning false leaves the touch to the
        // RecyclerView so it still scrolls.
        recyclerView.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                hideKeyboard();
            }

            return false;
        });

        recyclerView.setAdapter(adapter);
    }

    public EditBodyStatFragment()
    {
    }

    /**
     * The record and the client, which may be null, go into the arguments under the same keys
     * onSaveInstanceState uses, so onActivityCreated reads both sources the same way.
     */
    public static EditBodyStatFragment newInstance(Measurement bodyStat,
                                                   UserProfileUpdate client)
    {
        Bundle args = new Bundle();
        args.putParcelable("extra_body_stat", bodyStat);
        args.putParcelable("extra_client", client);

        EditBodyStatFragment fragment = new EditBodyStatFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);
        // clearFocus never opens the system keyboard when hideKeyboard moves focus to it.
        KeyboardUtils.disableSoftInput(clearFocus);
        // restore saved state or read the fragment arguments
        bodyStat = (Measurement) (savedInstanceState != null ? savedInstanceState
                .getParcelable("extra_body_stat")
                : getArguments().getParcelable("extra_body_stat"));
        client = (UserProfileUpdate) (savedInstanceState != null ? savedInstanceState
                .getParcelable("extra_client")
                : getArguments().getParcelable("extra_client"));

        // A fresh screen starts at the current time; the body-stat loader replaces this with
        // measuredOn when the stored record has one.
        loggedAt = savedInstanceState != null ? (LocalDateTime) savedInstanceState
                .getSerializable("extra_edit_logged_at")
                : new LocalDateTime();

        // visible items
        List<MeasurementType> stats = savedInstanceState != null ?
                savedInstanceState.getParcelableArrayList("extra_body_stat_visible_items")
                : userManager.getMeasurementTypes();

        // The saved list or the user's default types become the working set; edits change only
        // this set until save stores it back.
        visibleItems = new HashSet<>(stats);

        // The adapter is created before setupRecyclerView, whose span lookup and listeners use it.
        adapter = new EditBodyStatItemsAdapter(getActivity());
        setupRecyclerView();

        // On a fresh start the list is built only after the body-stat loader finishes; on restore
        // the saved record is used at once and no loader runs.
        if (savedInstanceState == null) {
            LoaderManager.getInstance(this).restartLoader(BODY_STAT_LOADER, null, this);
            if (client != null) {
                LoaderManager.getInstance(this).restartLoader(CLIENT_BODY_STAT_LOADER, null, this);
            }
        }
        else {
            buildItems();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request code 1 comes from the edit button; an OK result replaces visibleItems,
        // recomputes the method before clearDeselectedFields, which depends on it, and rebuilds
        // the list, while any other result changes nothing.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<MeasurementType> statsArray = data.getParcelableArrayListExtra("extra_body_stat_field");

                visibleItems = new HashSet<>(statsArray);
                bodyStat = new Measurement.MeasurementBuilder(bodyStat)
                        .setMethod(selectedBodyFatMethod())
                        .build();

                clearDeselectedFields();
                buildItems();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Injects this fragment through the app component before any later lifecycle step runs.
        getAppComponent().inject(this);
    }

    /**
     * BODY_STAT_LOADER queries the record by bodyStat.recordId and CLIENT_BODY_STAT_LOADER the
     * client by its server id, so bodyStat, and client for the second, must be set first; any
     * other id returns null.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args)
    {
        Loader loader = null;

        switch (id) {
            case BODY_STAT_LOADER:

                loader = Tables.BODY_STATS_TABLE.queryById(bodyStat.recordId).createLoader(getActivity());
                break;
            case CLIENT_BODY_STAT_LOADER:
                loader = Tables.CLIENT_TABLE.getByServerId(client.userId).createLoader(getActivity());
                break;
        }

        return loader;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Reuses the training-detail menu; only its done item is recolored here.
        inflater.inflate(R.menu.menu_training_detail, menu);
        MenuItem doneMenuItem = menu.findItem(R.id.action_done);

        settingsStore.applyMenuColorFromFragment(doneMenuItem, this);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_long_list, container, false);

        ButterKnife.bind(this, rootView);

        return rootView;
    }

    /**
     * Each sync status event shows or dismisses the progress dialog, delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataSyncManager.StatusEvent event)
    {
        refresh();
    }

    @Override
    public void onLoaderReset(Loader loader)
    {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Done logs an analytics event and then saves.
        if (item.getItemId() == R.id.action_done) {
            analyticsTracker.track(AnalyticsEvents.event("stats", "save"));
            save();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Hides the keyboard and moves focus off the value fields whenever the fragment pauses.
        hideKeyboard();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {

        // Copies loggedAt into measuredOn, then stores the record, client, time and visible types
        // under the keys onActivityCreated reads.
        Measurement.MeasurementBuilder stats = new Measurement.MeasurementBuilder(bodyStat);

        stats.setMeasuredOn(loggedAt);
        bodyStat = stats.build();
        outState.putParcelable("extra_body_stat", bodyStat);
        outState.putParcelable("extra_client", client);
        outState.putSerializable("extra_edit_logged_at", loggedAt);

        outState.putParcelableArrayList("extra_body_stat_visible_items", new ArrayList<>(visibleItems));

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Shows the progress dialog again if a sync is still running when the screen comes back.
        refresh();
    }

    /**
     * Posted sticky by saveTraining after the write, so a subscriber gets it even if it registers
     * after the post.
     */
    private static class SyncCompletedEvent
    {
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onStickyEvent(SyncCompletedEvent event)
    {
        // Removes the sticky event first so it is handled only once, then closes the screen.
        eventBus.removeStickyEvent(event);
        getActivity().finish();
        goBack();
    }

    /**
     * Refuses an all-empty record with a dialog; otherwise stores visibleItems as the user's
     * default types and stamps the record before writing it.
     */
    private void save()
    {
        boolean hasAnyValue = hasAnyValue();

        if (!hasAnyValue) {
            settingsStore.colorDialogButtons(
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.lbl_delete_all)
                            .setMessage(R.string.lbl_delete_all_msg)
                            .setPositiveButton(R.string.label_ok, (dialog, which) -> dialog.dismiss())
                            .show()
            );

            return;
        }

        userManager.setMeasurementTypes(new ArrayList<>(visibleItems));

        LocalDateTime now = new LocalDateTime();
        // measuredOn takes the picked time, startAt keeps an earlier value or becomes now, and
        // endAt is always now; hasPhoto is always set true.
        TimedItem.Builder stats = new Measurement.MeasurementBuilder(bodyStat)
                .setMeasuredOn(loggedAt)
                .setHasPhoto(true);

        LocalDateTime startAt = bodyStat.startAt;
        bodyStat = (Measurement) stats.withStartAt(startAt == null ? now : startAt)
                .withEndAt(now)
                .build();

        // The write runs through dataSource.execute, which hands saveTraining its context,
        // resolver and event poster.
        dataSource.execute((context, contentResolver, eventPoster) -> saveTraining((Context) context,
                        (ContentResolver) contentResolver,
                        (EventBus) eventPoster));
    }

    private void refresh()
    {
        ProgressDialogFragment.showOrDismiss(getFragmentManager(), dataSource.isSyncing());
    }

    /**
     * Reads the stored row with the same recordId and copies its name into the record being saved,
     * so the name survives the edit; with no stored row the record is written as it is.
     */
    private void saveTraining(Context context, ContentResolver contentResolver, EventBus eventPoster)
    {
        try {
            Measurement stats = bodyStat;
            Measurement existingStat = (Measurement) Tables.BODY_STATS_TABLE.readFirst(
                    Tables.BODY_STATS_TABLE.queryById(stats.recordId).query(contentResolver));
            if (existingStat != null) {
                Measurement.MeasurementBuilder clonedStat = new Measurement.MeasurementBuilder(bodyStat);
                clonedStat.setName(existingStat.name);
                stats = (Measurement) clonedStat.build();
            }

            // buildInsert makes the batch, applied to the provider's authority in one call; on
            // failure the stack trace is printed and the method carries on.
            ArrayList<ContentProviderOperation> batchStat = Tables.BODY_STATS_TABLE.buildInsert(stats);

            String contentAuthority = "com.anytimefitness.anytimeworkouts.db.DBProvider";
            contentResolver.applyBatch(contentAuthority, batchStat);
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
        }

        // sync data
        SyncService.startSync(context);

        // The sync is started and the completion event posted even when the batch failed.
        eventPoster.postSticky(new SyncCompletedEvent());
    }

    /**
     * Builds sections in a fixed order (photo, date, basic, body fat, heart, girth, edit) and
     * drops any header no row follows; the list always starts with a header and ends with EDIT,
     * which the span lookup and focus moves rely on.
     */
    private void buildItems()
    {
        items = new ArrayList<>();

        // TextUtils.isEmpty treats a null and an empty path alike, so either one hides an unchosen
        // photo section.
        if (visibleItems.contains(MeasurementType.PHOTO) || !TextUtils.isEmpty(bodyStat.photoPath)) {
            // add photo section
            items.add(MeasurementType.PHOTO_HEADER);
            items.add(MeasurementType.PHOTO);
        }

        items.add(MeasurementType.DATE_HEADER);
        items.add(MeasurementType.DATE);

        items.add(MeasurementType.BASIC_HEADER);
        addIfHasValue(MeasurementType.WEIGHT);
        addIfHasValue(MeasurementType.MANUAL_BMI);
        addIfHasValue(MeasurementType.MANUAL_BMR);

        // A header as the last item means no row was added after it, so it is removed.
        if (items.get(items.size() - 1) == MeasurementType.BASIC_HEADER) {
            items.remove(items.size() - 1);
        }

        // The section appears when visibleItems names a method, but its rows follow
        // bodyStat.method and are added without checking values; SKINFOLD_3 with a gender other
        // than FEMALE or MALE adds no rows, so the header is dropped below.
        if (selectedBodyFatMethod() != BodyFatMethod.NOT_DEFINED) {

            items.add(MeasurementType.BODY_FAT_HEADER);

            switch (bodyStat.method) {
                case MANUAL: {
                    items.add(MeasurementType.BODY_FAT_MANUAL);
                    break;
                }
                case SKINFOLD_3: {
                    switch (getGender()) {
                        case FEMALE: {
                            items.add(MeasurementType.SK_TRICEPS);
                            items.add(MeasurementType.SK_ILLIAC_CREST);
                            items.add(MeasurementType.SK_THIGH);
                            break;
                        }
                        case MALE: {
                            items.add(MeasurementType.SK_CHEST);
                            items.add(MeasurementType.SK_ABDOMINAL);
                            items.add(MeasurementType.SK_THIGH);
                            break;
                        }
                    }

                    break;

                }
                case SKINFOLD_7: {
                    items.add(MeasurementType.SK_TRICEPS);
                    items.add(MeasurementType.SK_ILLIAC_CREST);
                    items.add(MeasurementType.SK_THIGH);
                    items.add(MeasurementType.SK_ABDOMINAL);
                    items.add(MeasurementType.SK_CHEST);
                    items.add(MeasurementType.SK_AXILA);
                    items.add(MeasurementType.SK_SUBSCAPULAR);
                    break;
                }
                case SKINFOLD_9: {
                    items.add(MeasurementType.SK_TRICEPS);
                    items.add(MeasurementType.SK_ILLIAC_CREST);
                    items.add(MeasurementType.SK_THIGH);
                    items.add(MeasurementType.SK_ABDOMINAL);
                    items.add(MeasurementType.SK_CHEST);
                    items.add(MeasurementType.SK_AXILA);
                    items.add(MeasurementType.SK_BICEPS);
                    items.add(MeasurementType.SK_SUBSCAPULAR);
                    items.add(MeasurementType.SK_CALF);
                    break;
                }
                case NAVY: {
                    items.add(MeasurementType.WAIST);
                    items.add(MeasurementType.NECK);

                    if (getGender() == UserProfile.Gender.FEMALE) {
                        items.add(MeasurementType.HIP);
                    }

                    break;
                }
            }

            if (items.get(items.size() - 1) == MeasurementType.BODY_FAT_HEADER) {
                items.remove(items.size() - 1);
            }
        }

        items.add(MeasurementType.HEART_HEADER);
        // BP joins only when chosen or when both of its fields already hold values.
        addIfHasValue(MeasurementType.BP);
        addIfHasValue(MeasurementType.RESTING_HR);

        if (items.get(items.size() - 1) == MeasurementType.HEART_HEADER) {
            items.remove(items.size() - 1);
        }

        items.add(MeasurementType.GIRTH_HEADER);
        addIfHasValue(MeasurementType.UPPER_ARMS);
        addIfHasValue(MeasurementType.RIGHT_UPPER_ARM);
        addIfHasValue(MeasurementType.LEFT_FOREARM);
        addIfHasValue(MeasurementType.RIGHT_FOREARM);
        addIfHasValue(MeasurementType.THIGH);
        addIfHasValue(MeasurementType.RIGHT_THIGH);
        addIfHasValue(MeasurementType.CALF);
        addIfHasValue(MeasurementType.RIGHT_CALF);
        addIfHasValue(MeasurementType.ABDOMEN);
        addIfHasValue(MeasurementType.WAIST);
        addIfHasValue(MeasurementType.HIP);
        addIfHasValue(MeasurementType.NECK);
        addIfHasValue(MeasurementType.CHEST);

        if (items.get(items.size() - 1) == MeasurementType.GIRTH_HEADER) {
            items.remove(items.size() - 1);
        }

        // EDIT always closes the list; removeGroupItems treats it as the end of the last group.
        items.add(MeasurementType.EDIT);

        adapter.updateItems(items);
    }

    /**
     * Checks the text already in the field (dest), not the text after the edit: when dest fails
     * the pattern the inserted characters are dropped by returning an empty string, and null keeps
     * the edit as typed.
     */
    public class DecimalInputFilter implements InputFilter
    {
        /**
         * Matches up to ten digits with an optional dot and one digit, an empty string, or a lone
         * dot.
         */
        private Pattern pattern = Pattern.compile("[0-9]{0,10}+((\\.[0-9]{0,1})?)||(\\.)?");

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
        {
            Matcher matcher = pattern.matcher(dest);
            if (!matcher.matches()) {
                return "";
            }

            return null;
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Cursor data)
    {
        switch (loader.getId()) {
            case BODY_STAT_LOADER:

                if (data != null && data.moveToFirst()) {
                    bodyStat = (Measurement) Tables.BODY_STATS_TABLE.readOne(data);
                    // A stored measuredOn replaces the start time set in onActivityCreated.
                    if (bodyStat.measuredOn != null) {
                        loggedAt = new LocalDateTime(bodyStat.measuredOn);
                    }
                    // The loader is destroyed after the first read, so later changes to the table
                    // do not reload the record over the user's edits.
                    LoaderManager.getInstance(this).destroyLoader(BODY_STAT_LOADER);
                }

                // buildItems runs even when the cursor has no row, using the record passed in.
                buildItems();
                break;
            case CLIENT_BODY_STAT_LOADER:

                if (data != null && data.moveToFirst()) {
                    // The client is replaced but the list is not rebuilt, so gender-based rows use
                    // whichever client was set when buildItems last ran.
                    client = (UserProfileUpdate) Tables.CLIENT_TABLE.readOne(data);
                    LoaderManager.getInstance(this).destroyLoader(CLIENT_BODY_STAT_LOADER);
                }
                break;
        }
    }
}
