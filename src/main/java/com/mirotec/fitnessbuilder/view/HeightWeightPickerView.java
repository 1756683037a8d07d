/*
 * Lets the user pick height and weight in imperial units (feet, inches, pounds) or metric units
 * (centimetres, kilograms) with number pickers over fixed value tables. Whatever the unit, the
 * view keeps one canonical pair, currentHeight in cm and currentWeight in kg. setValues and state
 * restoration push that pair into all five pickers. The getters, saving and unit switches first
 * pull the pair back from the pickers that match the selected radio button. Switching units
 * converts through this pair, swaps the visible container and then tells an optional listener. The
 * pickers get their ranges and labels only in setValues or on restore.
 */
package com.mirotec.fitnessbuilder.view;

import app.session.AttrIdTable;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatRadioButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.App;
import com.mirotec.fitnessbuilder.R;

import java.text.DecimalFormat;

import javax.inject.Inject;

import app.helpers.ThemeColors;
import app.helpers.UnitConverter;
import app.model.UserProfile;

public class HeightWeightPickerView extends FrameLayout {

    public static final UserProfile.UnitSystem DEFAULT_UNIT = UserProfile.UnitSystem.IMPERIAL;
    /**
     * Besides the click handlers, this is overwritten from the radio buttons' checked state each
     * time values are synced.
     */
    private UserProfile.UnitSystem currentUnit = DEFAULT_UNIT;

    public interface OnChangeValueListener {

    }

    public interface OnChangeUnitsListener {
        void onUnitsChanged(UserProfile.UnitSystem unitSystem);
    }

    /**
     * "#.#" keeps at most one decimal and drops a trailing zero, so 5.0 is labelled from "5" and
     * 5.5 from "5.5".
     */
    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#.#");

    @Bind(R.id.height_weight_main_container)
    LinearLayout rootView;
    @Bind(R.id.imperial_units_container)
    View imperialUnitsContainer;
    @Bind(R.id.imperial_units_radio)
    AppCompatRadioButton imperialUnitsRadioButton;
    @Bind(R.id.metric_units_container)
    View metricUnitsContainer;
    @Bind(R.id.metric_units_radio)
    AppCompatRadioButton metricUnitsRadioButton;
    @Bind(R.id.pick_height_weight_unit_radiogroup)
    RadioGroup unitRadioGroup;
    @Bind(R.id.pick_height_value_1)
    NumberPicker ftPicker;
    @Bind(R.id.pick_height_value_2)
    NumberPicker incPicker;
    @Bind(R.id.lb_value)
    NumberPicker lbPicker;
    @Bind(R.id.cm_value)
    NumberPicker cmPicker;
    @Bind(R.id.kg_value)
    NumberPicker kgPicker;
    @Inject
    ThemeColors resourceProvider;

    /**
     * A picker's value is an index into its table, not the measurement itself.
     */
    private float[] ftValues;
    private float[] incValues;
    private float[] lbValues;

    private float[] cmValues;
    private float[] kgValues;

    private OnChangeUnitsListener unitsListener;

    /**
     * The canonical pair, always in cm and kg; the defaults 68 and 163 also appear in setValues
     * and isDefaultValue, so all of them must change together.
     */
    private float currentWeight = 68;
    private float currentHeight = 163;
    /**
     * Read from attribute index 0 in init; when true, the radio group is moved above the pickers.
     */
    private boolean unitGroupFirst = false;
    private boolean unitRadioGroupVisible = true;

    public HeightWeightPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeightWeightPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    protected void init(Context context, AttributeSet attrs, int defStyle) {
        inflate(context, R.layout.height_weight_picker, this);
        // Binding comes before anything that touches the picker fields, and injection comes before
        // the tint calls that use resourceProvider.
        ButterKnife.bind(this, getRootView());
        App.getAppComponent(getContext()).inject(this);
        TypedArray ta = context.obtainStyledAttributes(attrs, AttrIdTable.heightWeightPickerViewAttrs, defStyle, 0);
        if (ta != null) {
            // attribute index 0: place the unit radio group first
            unitGroupFirst = ta.getBoolean(0, false);
            ta.recycle();
        }

        // Removing the radio group and re-adding it at position 0 moves it to the top of rootView.
        if (unitGroupFirst) {
            rootView.removeView(unitRadioGroup);
            rootView.addView(unitRadioGroup, 0);
        }

        imperialUnitsRadioButton.setSupportButtonTintList(resourceProvider.createTextColorList(R.color.control_normal_light));
        metricUnitsRadioButton.setSupportButtonTintList(resourceProvider.createTextColorList(R.color.control_normal_light));

        // The tables are built here, but the pickers receive them only in setupAllPickers.
        initValueRanges();
    }

    /**
     * Height passes through cmToInches when imperial is selected and is returned as the stored cm
     * otherwise; getCurrentWeight returns the stored kg in both units.
     */
    public float getCurrentHeight() {
        // Syncing first makes the result reflect what the user has set on the pickers and radio
        // buttons since the last setValues.
        syncValuesFromPickers();
        float result = currentHeight;
        if (currentUnit == UserProfile.UnitSystem.IMPERIAL) {
            result = UnitConverter.cmToInches(result);
        }

        return result;
    }

    public UserProfile.UnitSystem getCurrentUnit() {
        syncValuesFromPickers();
        return currentUnit;
    }

    public float getCurrentWeight() {
        syncValuesFromPickers();
        return currentWeight;
    }

    /**
     * Height goes through inchesToCm when the unit is imperial and is taken as cm for metric,
     * while weight is taken as kg either way; a zero height or weight falls back to 163 or 68.
     */
    public void setValues(float height, float weight, UserProfile.UnitSystem unit, boolean needShowUnitRadioGroup) {
        unitRadioGroupVisible = needShowUnitRadioGroup;
        currentUnit = unit != null ? unit : DEFAULT_UNIT;

        if (height != 0) {
            switch (currentUnit) {
                case IMPERIAL: {
                    height = UnitConverter.inchesToCm(height);
                    break;
                }
                case METRIC:
                    break;
                // Any unit not matched above also gets the default height.
                default:
                    height = 163;
            }
        } else {
            height = 163;
        }
        currentHeight = height;
        currentWeight = weight != 0 ? weight : 68;

        if (!needShowUnitRadioGroup) {
            setVisibilityUnitRadioGroup(GONE);
        }

        // All five pickers are positioned, not only the visible ones, so a later unit switch finds
        // both sets ready.
        setupAllPickers();
        updateUnitViews();
    }

    private void setupPicker(NumberPicker picker, int formatResId, float[] values, float current) {
        // Each label is the format resource filled with the table value, e.g. 11.5 in incValues
        // fills it with "11.5".
        String[] displayed = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            displayed[i] = getContext().getString(formatResId, DECIMAL_FORMAT.format(values[i]));
        }

        picker.setMinValue(0);
        // The range is set before the labels because NumberPicker rejects a displayed-values array
        // shorter than max minus min plus one; here the lengths match exactly.
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(displayed);
        // Without wrapping, scrolling past the last entry stops there instead of jumping back to
        // the first.
        picker.setWrapSelectorWheel(false);

        setPickerValue(picker, values, current);
        picker.setOnValueChangedListener((numberPicker, oldValue, newValue) -> { });
    }

    private float[] buildRange(float start, float end, float step) {
        // The count includes both ends and drops any partial step: (11.5 − 0) / 0.5 = 23, plus one
        // gives 24 inch values from 0 to 11.5, and feet from 3 to 8 give 6.
        int count = (int) ((end - start) / step) + 1;
        float[] values = new float[count];
        for (int i = 0; i < count; i++) {
            // Each value is computed from the start rather than added to the previous one, so
            // float error does not build up along the table.
            values[i] = start + i * step;
        }
        return values;
    }

    private void initValueRanges() {
        ftValues = buildRange(3f, 8f, 1f);
        incValues = buildRange(0f, 11.5f, 0.5f);
        // This gives 400 pound entries and 200 each for cm and kg.
        lbValues = buildRange(75f, 474f, 1f);
        cmValues = buildRange(100f, 299f, 1f);
        kgValues = buildRange(30f, 229f, 1f);
    }

    private void setupAllPickers() {
        setupPicker(ftPicker, R.string.picker_ft, ftValues, UnitConverter.cmToWholeFeet(currentHeight));
        setupPicker(incPicker, R.string.picker_in, incValues, UnitConverter.cmToRemainingInches(currentHeight));
        setupPicker(lbPicker, R.string.picker_lb, lbValues, UnitConverter.kgToLb(currentWeight));
        setupPicker(cmPicker, R.string.picker_cm, cmValues, currentHeight);
        setupPicker(kgPicker, R.string.picker_kg, kgValues, currentWeight);
    }

    private void updateUnitViews() {
        if (currentUnit == UserProfile.UnitSystem.METRIC) {
            metricUnitsContainer.setVisibility(VISIBLE);
            imperialUnitsContainer.setVisibility(GONE);
            metricUnitsRadioButton.setChecked(true);
        } else {
            imperialUnitsContainer.setVisibility(VISIBLE);
            metricUnitsContainer.setVisibility(GONE);
            imperialUnitsRadioButton.setChecked(true);
        }
    }

    /**
     * Scans every entry and keeps the first one with the smallest distance. An exact match returns
     * at once, and a tie keeps the earlier index: 0.25 in incValues lands on 0, not 0.5. For
     * cmValues, 163.4 gives index 63 (value 163). Targets beyond either end snap to that end, and
     * the table must not be empty.
     */
    private int findClosestIndex(float[] values, float target) {
        int closestIndex = 0;
        float minDiff = Math.abs(target - values[0]);
        for (int i = 1; i < values.length; i++) {
            float diff = Math.abs(target - values[i]);
            if (diff == 0) return i;
            if (diff < minDiff) {
                minDiff = diff;
                closestIndex = i;
            }
        }
        return closestIndex;
    }

    private float getPickerValue(NumberPicker picker, float[] values) {
        int index = picker.getValue();
        // The clamp keeps the index inside the table even if the picker's range has not been set
        // from it yet.
        index = Math.max(0, Math.min(values.length - 1, index));
        return values[index];
    }

    private void readUnitSelection() {
        // If neither button is checked, currentUnit keeps its previous value.
        if (imperialUnitsRadioButton.isChecked()) {
            currentUnit = UserProfile.UnitSystem.IMPERIAL;
        }
        if (metricUnitsRadioButton.isChecked()) {
            currentUnit = UserProfile.UnitSystem.METRIC;
        }
    }

    private void readPickerValues() {
        // Only the pickers of the current unit are read; the other set is ignored and may be out
        // of date.
        if (currentUnit == UserProfile.UnitSystem.METRIC) {
            currentHeight = getPickerValue(cmPicker, cmValues);
            currentWeight = getPickerValue(kgPicker, kgValues);
        } else {
            float ft = getPickerValue(ftPicker, ftValues);
            float inc = getPickerValue(incPicker, incValues);
            float lb = getPickerValue(lbPicker, lbValues);
            // Feet and inches are combined before conversion, so 5 ft plus 6 in become a single cm
            // value.
            currentHeight = UnitConverter.feetInchesToCm(ft, inc);
            currentWeight = UnitConverter.lbToKg(lb);
        }
    }

    private void syncValuesFromPickers() {
        // The unit must be read first, because readPickerValues picks the picker set from
        // currentUnit.
        readUnitSelection();
        readPickerValues();
    }

    /**
     * Values outside the table select its nearest end.
     */
    private void setPickerValue(NumberPicker picker, float[] values, float current) {
        picker.setValue(findClosestIndex(values, current));
    }

    /**
     * Turns the canonical cm and kg into imperial picker positions; no fields are changed.
     */
    private void setImperialPickers() {
        setPickerValue(lbPicker, lbValues, UnitConverter.kgToLb(currentWeight));
        setPickerValue(ftPicker, ftValues, UnitConverter.cmToWholeFeet(currentHeight));
        setPickerValue(incPicker, incValues, UnitConverter.cmToRemainingInches(currentHeight));
    }

    private void setMetricPickers() {
        setPickerValue(kgPicker, kgValues, currentWeight);
        setPickerValue(cmPicker, cmValues, currentHeight);
    }

    /**
     * In metric, compares the stored cm and kg values exactly against the defaults. In imperial,
     * compares the picker positions against those the defaults select.
     */
    public boolean isDefaultValue() {
        // Syncing first updates currentUnit from the radio buttons and, for metric, refreshes the
        // stored pair from the pickers.
        syncValuesFromPickers();
        if (currentUnit == UserProfile.UnitSystem.IMPERIAL) {
            return ftPicker.getValue() == findClosestIndex(ftValues, UnitConverter.cmToWholeFeet(163))
                    && incPicker.getValue() == findClosestIndex(incValues, UnitConverter.cmToRemainingInches(163))
                    && lbPicker.getValue() == findClosestIndex(lbValues, UnitConverter.kgToLb(68));
        }
        return currentHeight == 163 && currentWeight == 68;
    }

    @OnClick(R.id.imperial_units_radio)
    public void onImperialUnitsRadioClick() {
        // readPickerValues runs while currentUnit still names the old unit, so it reads the
        // pickers the user saw; the imperial set is then positioned from that pair. A click on the
        // active unit does nothing and notifies no one.
        if (currentUnit != UserProfile.UnitSystem.IMPERIAL) {
            readPickerValues();
            currentUnit = UserProfile.UnitSystem.IMPERIAL;
            setImperialPickers();
            updateUnitViews();

            if (unitsListener != null) {
                unitsListener.onUnitsChanged(currentUnit);
            }
        }
    }

    @OnClick(R.id.metric_units_radio)
    public void onMetricUnitsRadioClick() {
        if (currentUnit != UserProfile.UnitSystem.METRIC) {
            // Same order as the imperial handler: read with the old unit, switch, then position
            // the metric pickers from the pair.
            readPickerValues();
            currentUnit = UserProfile.UnitSystem.METRIC;
            setMetricPickers();
            updateUnitViews();

            if (unitsListener != null) {
                unitsListener.onUnitsChanged(currentUnit);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast relies on the state having come from onSaveInstanceState below.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // A null unit in the parcel falls back to the default unit.
        currentUnit = ss.unit != null ? ss.unit : DEFAULT_UNIT;
        currentWeight = ss.weight;
        currentHeight = ss.height;
        // Rebuilds every picker from the restored pair, as setValues does.
        setupAllPickers();
        updateUnitViews();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        // Synced before saving so the stored pair matches what the pickers show.
        syncValuesFromPickers();
        ss.unit = currentUnit;
        ss.weight = currentWeight;
        ss.height = currentHeight;
        return ss;
    }

    static class SavedState extends BaseSavedState {
        UserProfile.UnitSystem unit;
        float weight;
        float height;

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // Written in the order unit, weight, height; the parcel constructor must read them
            // back in that same order.
            super.writeToParcel(out, flags);
            out.writeSerializable(unit);
            out.writeFloat(weight);
            out.writeFloat(height);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        /**
         * Reads the fields in the order writeToParcel wrote them.
         */
        private SavedState(Parcel in) {
            super(in);
            unit = (UserProfile.UnitSystem) in.readSerializable();
            weight = in.readFloat();
            height = in.readFloat();
        }
    }

    public void setOnChangeValueListener(OnChangeValueListener listener) {

    }

    /**
     * Replaces any previous listener; null stops unit-change callbacks.
     */
    public void setOnChangeUnitsListener(OnChangeUnitsListener listener) {
        this.unitsListener = listener;
    }

    private void setVisibilityUnitRadioGroup(int visibility) {
        unitRadioGroup.setVisibility(visibility);
    }
}
