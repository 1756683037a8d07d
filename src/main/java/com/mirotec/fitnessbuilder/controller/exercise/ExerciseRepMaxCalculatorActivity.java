/*
 * Lets the user enter a rep count and a lifted weight, estimates a one-rep max from them and lists
 * the weight to use at a set of rep counts. Text watchers on the two fields parse the input into
 * reps and weight, and each change calls refreshRepList, which builds the rep counts to show,
 * computes oneRepMax and hands the list to the inner adapter. The adapter's bindRow reads
 * oneRepMax and reps back from the activity when it draws rows. Input comes from an in-layout
 * NumericKeyboard: focusing a field shows it, and back, Enter on weight or scrolling down or right
 * hides it.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import adapter.ListAdapter;

import app.ui.ToolbarActivity;

import decoration.DividerItemDecoration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.view.NumericKeyboard;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import app.helpers.DeviceInfo;
import app.helpers.FormatUtils;
import app.helpers.KeyboardUtils;
import app.helpers.CursorPositionTracker;

public class ExerciseRepMaxCalculatorActivity extends ToolbarActivity {

    /**
     * Read once when the class loads; the weight watcher uses it to catch a field holding only the
     * separator or ending in one.
     */
    private static final String decimalSeparatorText = String.valueOf(DeviceInfo.getDecimalSeparator2());
    private static final char decimalSeparator = DeviceInfo.getDecimalSeparator2();

    @Bind(R.id.recycler)
    RecyclerView recycler;
    @Bind(R.id.et_reps)
    EditText etReps;
    @Bind(R.id.et_weight)
    EditText etWeight;
    @Bind(R.id.clear_focus)
    EditText clearFocus;
    @Bind(R.id.keyboard)
    NumericKeyboard keyboard;

    private RepMaxAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * Rep counts that are always listed; refreshRepList works on a copy, so an entered count that
     * is not here is inserted without changing this list.
     */
    private List<Integer> presetReps = new ArrayList<>(Arrays.asList(1, 5, 8, 10, 12, 15, 20));
    private List<Integer> shownReps;

    /**
     * -1 marks an empty field; refreshRepList shows no rows while reps or weight is zero or below.
     */
    private int reps = -1;
    private float weight = -1;
    /**
     * Set by refreshRepList before the adapter is updated, so rows bind against the current
     * estimate.
     */
    private float oneRepMax;
    /**
     * Guards the weight watcher against re-entry, because it calls setText on its own field.
     */
    private boolean formattingWeight;

    public static Intent newIntent(Context packageContext) {
        return new Intent(packageContext, ExerciseRepMaxCalculatorActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_rep_max;
    }

    @Override
    protected boolean shouldHideKeyboardOnTouch() {
        return false;
    }

    @Override
    protected boolean isFeatureEnabled() {
        return false;
    }

    //region Lifecycle

    @Override
    protected void initMainHandler(Bundle savedInstanceState) {
        super.initMainHandler(savedInstanceState);
        // Must come before setupInputListeners and the recycler setup, since those fields stay
        // null until bound.
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.label_record_calculator));
        setupInputListeners();
        adapter = new RepMaxAdapter(this);
        layoutManager = new LinearLayoutManager(this);
        recycler.setLayoutManager(layoutManager);
        recycler.addItemDecoration(new DividerItemDecoration(this, true, true));
        recycler.setAdapter(adapter);
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only positive deltas hide the keyboard, so scrolling back up or left leaves it
                // open.
                if (dx > 0 || dy > 0) hideKeyboard();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // A first back press only closes the custom keyboard; the next one leaves the screen.
        if (keyboard.getVisibility() == View.VISIBLE) hideKeyboard();
        else {
            super.onBackPressed();
            overrideBackTransition();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through onBackPressed, so it also just closes a visible keyboard; the
        // handled case returns false.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return false;
    }

    //endregion

    //region Listeners

    private void setupInputListeners() {
        // Soft input is disabled so only the NumericKeyboard types into the fields; clearFocus is
        // the field hideKeyboard moves focus to.
        KeyboardUtils.disableSoftInput(etReps);
        KeyboardUtils.disableSoftInput(etWeight);
        KeyboardUtils.disableSoftInput(clearFocus);
        bindFocusToKeyboard(etReps);
        bindFocusToKeyboard(etWeight);
        etReps.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text gives -1. Typing 0 clears the field, which runs this watcher again
                // with empty text. Above 20 the value is clamped: typing 25 shows a toast,
                // rewrites the field as "20" with the cursor at its end, and refreshes.
                reps = s.length() > 0 ? Integer.parseInt(s.toString()) : -1;
                if (reps == 0) etReps.setText("");
                if (reps > 20) {
                    showToast(getString(R.string.error_reps_limited), Toast.LENGTH_SHORT);
                    reps = 20;
                    etReps.setText(String.valueOf(reps));
                    etReps.setSelection(etReps.getText().length());
                }
                refreshRepList();
            }
        });
        etWeight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field sets weight to -1 in the else branch, which also happens in the
                // nested call when a lone separator is cleared.
                if (!TextUtils.isEmpty(s)) {
                    if (!formattingWeight) {
                        formattingWeight = true;
                        String text = FormatUtils.normalizeDecimalInput(s);
                        if (text.equals(decimalSeparatorText)) {
                            etWeight.setText("");
                        } else {
                            // Captures the cursor before setText replaces the text, so
                            // restoreCursor can put it back in the normalized text.
                            CursorPositionTracker tracker = new CursorPositionTracker(etWeight);
                            // With a trailing separator, as in "12.", the weight is parsed
                            // from "12" until a digit follows.
                            if (text.charAt(text.length() - 1) != decimalSeparator) {
                                weight = FormatUtils.parseFloatOrZero(text);
                            } else {
                                weight = FormatUtils.parseFloatOrZero(text.substring(0, text.length() - 1));
                            }
                            // Writing the text back runs this watcher again; formattingWeight
                            // makes that nested call skip parsing, though it still refreshes the
                            // list.
                            etWeight.setText(text);
                            tracker.restoreCursor(etWeight, text);
                        }
                        formattingWeight = false;
                    }
                } else weight = -1;
                refreshRepList();
            }
        });
        // Enter is consumed on key down as well as key up, so only the key-up step acts: on weight
        // it hides the keyboard, and on reps it moves focus to weight.
        etWeight.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                hideKeyboard();
                return true;
            }
            return (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER);
        });
        etReps.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                etWeight.requestFocus();
                return true;
            }
            return (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER);
        });
    }

    /**
     * Scales weight up by the share of a max that the entered reps stand for; for example, 100 at
     * 5 reps gives 100 / 87.5 * 100 ≈ 114.29. refreshRepList only calls this with reps and weight
     * above zero.
     */
    private float computeOneRepMax() {
        return weight / percentForReps(reps) * 100;
    }

    /**
     * Two linear pieces: 1 to 3 reps start at 100 and drop 3.125 per rep (2 reps gives 96.875, 3
     * gives 93.75). From 4 reps the value is 87.5 at 5 and drops 2.5 per rep, so 4 gives 90, 10
     * gives 75 and 20 gives 50.
     */
    private float percentForReps(int reps) {
        boolean minimalView = reps < 4;
        float start = minimalView ? 100 : 87.5f;
        float decPerRow = minimalView ? 3.125f : 2.5f;
        int startIndex = minimalView ? 1 : 5;
        return start - (reps - startIndex) * decPerRow;
    }

    private void bindFocusToKeyboard(final EditText editText) {
        // Only gaining focus acts; losing focus leaves the keyboard as it is.
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) showKeyboard();
        });
    }

    /**
     * Moving focus to clearFocus means that tapping an input again fires its focus listener and
     * shows the keyboard.
     */
    public void hideKeyboard() {
        keyboard.setVisibility(View.GONE);
        clearFocus.requestFocus();
    }

    public void showKeyboard() {
        keyboard.setVisibility(View.VISIBLE);
    }

    //endregion

    private void refreshRepList() {
        // With both values set, the entered reps go in before the first larger preset: 6 gives 1,
        // 5, 6, 8, 10, 12, 15, 20. Because reps is clamped to 20, the last preset, a missing count
        // always finds a place.
        if (reps <= 0 || weight <= 0) adapter.updateItems(new ArrayList<>());
        else {
            shownReps = new ArrayList<>(presetReps);
            if (!shownReps.contains(reps)) {
                for (int i = 0; i < shownReps.size(); i++) {
                    if (reps < shownReps.get(i)) {
                        shownReps.add(i, reps);
                        break;
                    }
                }
            }
            oneRepMax = computeOneRepMax();
            adapter.updateItems(shownReps);
        }
    }

    //region Adapter

    public class RepMaxAdapter extends ListAdapter {

        public RepMaxAdapter(Context context) {
            super(context);
        }

        @Override
        public RepMaxAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RepMaxAdapter.ViewHolder(inflater.inflate(R.layout.item_rep_max, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindRow((RepMaxAdapter.ViewHolder) holder, position);
        }

        public void bindRow(RepMaxAdapter.ViewHolder holder, int position) {
            // Items are the Integer rep counts from shownReps.
            int reps = (Integer) items.get(position);
            float percent = percentForReps(reps);
            holder.tvReps.setText(String.valueOf(reps));
            // The row weight is the share of oneRepMax for that row's percent, rounded to a whole
            // number with ties going down: 114.29 at 75% gives 85.71, shown as 86.
            holder.tvWeight.setText(String.valueOf(BigDecimal.valueOf((oneRepMax / 100) * percent).setScale(0, BigDecimal.ROUND_HALF_DOWN)));
            // The pattern drops trailing zeros, so 87.5 prints as "(87.5%)" and 100 prints as
            // "(100%)".
            final DecimalFormat df = new DecimalFormat("#.##");
            holder.tvPercent.setText("(" + df.format(percent) + "%)");
            // Highlights the row that matches the reps entered by the user; the other rows get the
            // toolbar colour.
            holder.container.setBackgroundColor(ContextCompat.getColor(ExerciseRepMaxCalculatorActivity.this, reps == ExerciseRepMaxCalculatorActivity.this.reps ? R.color.tab_1_ripple : R.color.toolbar_1));
        }


        public class ViewHolder extends RecyclerView.ViewHolder {

            @Bind(R.id.tv_reps)
            TextView tvReps;
            @Bind(R.id.tv_weight)
            TextView tvWeight;
            @Bind(R.id.tv_percent)
            AutofitTextView tvPercent;
            @Bind(R.id.container)
            LinearLayout container;

            public ViewHolder(View view) {
                super(view);
                // Fills the four row fields from the inflated item view; bindRow relies on them
                // being set.
                ButterKnife.bind(this, view);
            }
        }
    }
}
