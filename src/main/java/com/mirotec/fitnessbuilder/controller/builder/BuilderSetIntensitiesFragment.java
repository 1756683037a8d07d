/*
 * Lets the user edit a workout's rep goal, meaning reps, sets and rest each with a number, a label
 * and a sublabel, plus a free-text description, and then passes a rebuilt plan on to a
 * manual-targets screen. Fragment arguments supply the plan and builder type. onActivityCreated
 * loads the goal into a RepGoalBuilder and fills the fields. From then on, each field's text
 * watcher writes into that builder, rebuilds `intensity` and redraws IntensityView. Value fields
 * show the in-layout NumericKeyboard, and label fields use the system keyboard plus a strip of
 * template choices; focus and key listeners switch between the two. The done menu opens a dialog
 * whose answers lead to rebuildWorkout, and the two launched activities report back through
 * onActivityResult with request codes 1 and 2.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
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
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.controller.MessageDialogFragment;
import com.mirotec.fitnessbuilder.controller.NoteActivity;
import com.mirotec.fitnessbuilder.view.IntensityView;
import com.mirotec.fitnessbuilder.view.NumericKeyboard;

import app.model.RepGoal;
import app.model.Plan;

import app.helpers.EditorDoneListener;
import app.helpers.FormatUtils;
import app.helpers.KeyboardUtils;
import app.helpers.RepsLabelProvider;
import app.helpers.SimpleTextWatcher;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BuilderSetIntensitiesFragment extends BaseFragment implements MessageDialogFragment.Listener {
    /**
     * The same constant is also returned as the screen name by getScreenName.
     */
    public static final String TAG = "com.mirotec.fitnessbuilder.controller.builder.BuilderSetIntensitiesFragment";

    /**
     * The plan being edited. rebuildWorkout replaces it, and the validation dialog and the
     * manual-targets launch both read it.
     */
    private Plan workout;
    /**
     * The latest built snapshot of the goal. Every watcher rebuilds it from intensityBuilder, and
     * onSaveInstanceState saves it under "extra_intensity".
     */
    private RepGoal intensity;
    private BuilderFragment.BuilderType builderType;
    @Bind(R.id.edit_row_reps_value)
    EditText editRepsValue;
    @Bind(R.id.edit_row_reps_label)
    EditText editRepsLabel;
    @Bind(R.id.edit_row_reps_sublabel)
    EditText editRepsSubLabel;
    @Bind(R.id.edit_row_sets_value)
    EditText editSetsValue;
    @Bind(R.id.edit_row_sets_label)
    EditText editSetsLabel;
    @Bind(R.id.edit_row_sets_sublabel)
    EditText editSetsSubLabel;
    @Bind(R.id.edit_row_rest_value)
    EditText editRestValue;
    @Bind(R.id.edit_row_rest_label)
    EditText editRestLabel;
    @Bind(R.id.edit_row_rest_sublabel)
    EditText editRestSubLabel;
    @Bind(R.id.edit_customize)
    FrameLayout editDescription;
    @Bind(R.id.tv_builder_intensity_description)
    TextView tvDescription;
    @Bind(R.id.intensity)
    IntensityView intensityView;
    @Bind(R.id.container_manually_add_targets)
    View containerManuallyAddTargets;
    @Bind(R.id.choice_text_container2)
    HorizontalScrollView containerMainChoiceText;
    @Bind(R.id.choice_text_container)
    LinearLayout containerChoiceText;
    @Bind(R.id.edit_numkeyboard)
    NumericKeyboard keyboard;

    /**
     * The mutable copy of the goal during editing. It is created only in loadIntensity, and every
     * watcher and the note-editor result write into it.
     */
    private RepGoal.RepGoalBuilder intensityBuilder;
    /**
     * While true, focusing a label field does not toggle the system keyboard. Setting it back to
     * false through setChoicesPinned hides the choice strip.
     */
    private boolean choicesPinned = false;
    /**
     * Attached only to the three value fields. Back clears focus and hides the numeric pad. Enter
     * moves focus from a value field to its label. The sets case has no break, but the default
     * branch still returns true, so the result is the same.
     */
    private View.OnKeyListener keyListener = (v, keyCode, event) -> {
        // Close keyboard when back pressed
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            v.clearFocus();
            setKeyboardMode(InputMode.CUSTOM_NUMBER);
            return true;
        }
        // Only the key-up of Enter is consumed. Every other key returns false, so the EditText
        // handles it normally.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                switch (v.getId()) {
                    case R.id.edit_row_reps_value:
                        editRepsLabel.requestFocus();
                        return true;
                    case R.id.edit_row_rest_value:
                        editRestLabel.requestFocus();
                        return true;
                    case R.id.edit_row_sets_value:
                        editSetsLabel.requestFocus();
                    default:
                        return true;
                }
            }
        }
        return false;
    };
    /**
     * On gaining focus, this switches to system-keyboard mode and then offers template choices.
     * Only the reps and sets label fields have template arrays.
     */
    private View.OnFocusChangeListener labelFocusListener = (v, hasFocus) -> {
        if (hasFocus) {
            setFocusMode(InputMode.DEFAULT);
        }

        // Show templates for labels
        if (hasFocus) {
            String[] tagsList = null;
            String currentValue = null;
            switch (v.getId()) {
                case R.id.edit_row_reps_label:
                    tagsList = getResources().getStringArray(R.array.builder_intensity_template_reps);
                    currentValue = editRepsLabel.getText().toString();
                    break;
                case R.id.edit_row_sets_label:
                    tagsList = getResources().getStringArray(R.array.builder_intensity_template_sets);
                    currentValue = editSetsLabel.getText().toString();
                    break;
            }

            if (tagsList != null) {
                showChoices(tagsList, currentValue);
            }
            // The rest label and all sublabel fields leave tagsList null, so the strip is hidden
            // for them.
            setChoicesVisible(tagsList != null);

            // Show cursor at end.
            final EditText editText = (EditText) v;
            // The cursor move is posted with a 10 ms delay so it runs after the focus change has
            // been handled, which leaves the cursor at the end of the text.
            editText.postDelayed(() -> editText.setSelection(editText.getText().length()), 10);
        }
    };
    /**
     * Gaining focus shows the numeric pad. Losing focus hides it and brings back the
     * manually-add-targets row.
     */
    private View.OnFocusChangeListener valueFocusListener = (v, hasFocus) -> {
        if (hasFocus) {
            setFocusMode(InputMode.CUSTOM_NUMBER);
        } else {
            setKeyboardMode(InputMode.CUSTOM_NUMBER);
        }

        // Show cursor at end.
        if (hasFocus) {
            final EditText editText = (EditText) v;
            editText.postDelayed(() -> editText.setSelection(editText.getText().length()), 10);
        }
    };

    /**
     * Compiled from a string resource in onActivityCreated. updateDescriptionPlaceholders uses it
     * to find the template part of the description that needs refilling.
     */
    private Pattern descriptionPattern = null;

    @Override
    public String getScreenName() {
        return TAG;
    }

    @Override
    protected boolean usesEventBus() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActionBarCompat().setTitle(R.string.builder_intensities_title);

        // These keys must match the ones written by newInstance.
        workout = getArguments().getParcelable("workout");
        builderType = (BuilderFragment.BuilderType) getArguments().getSerializable("extra_builder_type");

        // After recreation the saved goal takes priority, so edits survive. On first launch the
        // plan's schedule is used, and it may be null or empty; loadIntensity handles both cases.
        intensity = (savedInstanceState != null)
                ? savedInstanceState.getParcelable("extra_intensity")
                : workout.schedule;

        containerManuallyAddTargets.setBackground(settingsStore.createButtonSelector(R.color.white, R.drawable.shape_border));
        descriptionPattern = Pattern.compile(getString(R.string.builder_intensities_template_pattern));

        // loadIntensity fills the fields before the watchers are attached, so its setText calls do
        // not feed back into the builder or rewrite the description.
        loadIntensity();

        configureInputFields();
        attachKeyListeners();
        attachFocusListeners();
        attachTextWatchers();

        // The rest sublabel is the last field, so its done action is handled by
        // EditorDoneListener.
        editRestSubLabel.setOnEditorActionListener(new EditorDoneListener(getActivity()));
    }

    /**
     * Stamps the goal with the negated current time: if currentTimeMillis returns 5000, the
     * timestamp becomes -5000. It then builds a new plan that carries the goal as its schedule and
     * that same value as its interval, and opens manual targets. builtManually is true only when
     * the call comes from dialog 5's neutral button.
     */
    private void rebuildWorkout(boolean builtManually) {
        long timestamp = -System.currentTimeMillis();
        intensity = new RepGoal.RepGoalBuilder(intensity).setTimestamp(timestamp).build();

        // The schedule is applied twice: once through workout.withSchedule, which carries the
        // builtManually flag, and once more on the Plan.Builder.
        workout = new Plan.Builder(workout.withSchedule(intensity, builtManually))
                .withSchedule(intensity)
                .withIntervalMillis(intensity.timestamp)
                .build();

        openManualTargets(workout);
    }

    /**
     * Each of the nine fields is passed to KeyboardUtils.disableSoftInput. The system keyboard is
     * then shown explicitly by setFocusMode instead.
     */
    private void configureInputFields() {
        KeyboardUtils.disableSoftInput(editRepsValue);
        KeyboardUtils.disableSoftInput(editRepsLabel);
        KeyboardUtils.disableSoftInput(editRepsSubLabel);
        KeyboardUtils.disableSoftInput(editSetsValue);
        KeyboardUtils.disableSoftInput(editSetsLabel);
        KeyboardUtils.disableSoftInput(editSetsSubLabel);
        KeyboardUtils.disableSoftInput(editRestValue);
        KeyboardUtils.disableSoftInput(editRestLabel);
        KeyboardUtils.disableSoftInput(editRestSubLabel);
    }

    private void attachFocusListeners() {
        editRepsValue.setOnFocusChangeListener(valueFocusListener);
        editRepsLabel.setOnFocusChangeListener(labelFocusListener);
        editRepsSubLabel.setOnFocusChangeListener(labelFocusListener);
        editSetsValue.setOnFocusChangeListener(valueFocusListener);
        editSetsLabel.setOnFocusChangeListener(labelFocusListener);
        editSetsSubLabel.setOnFocusChangeListener(labelFocusListener);
        editRestValue.setOnFocusChangeListener(valueFocusListener);
        editRestLabel.setOnFocusChangeListener(labelFocusListener);
        editRestSubLabel.setOnFocusChangeListener(labelFocusListener);
    }

    /**
     * Each watcher writes one field into intensityBuilder, rebuilds intensity and redraws
     * intensityView. Numbers are parsed with FormatUtils.parseIntOrZero. The sublabel watchers
     * skip updateDescriptionPlaceholders because the description template only uses the counts,
     * the main labels and the seconds.
     */
    private void attachTextWatchers() {
        editRepsValue.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                intensityBuilder.setMinCount(FormatUtils.parseIntOrZero(editable.toString()));
                intensity = intensityBuilder.build();
                intensityView.setIntensity(intensity);
                updateDescriptionPlaceholders();
            }
        });
        editRepsLabel.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String newText = editable.toString().trim();
                intensityBuilder.setMinText(newText);

                // The goal becomes TIME only when the trimmed label exactly equals the
                // builder_numpad_time string. Any other text, including empty text, gives REPS.
                RepGoal.GoalType goalType = getString(R.string.builder_numpad_time).equals(newText) ?
                        RepGoal.GoalType.TIME : RepGoal.GoalType.REPS;
                intensityBuilder.setGoalType(goalType);

                intensity = intensityBuilder.build();
                intensityView.setIntensity(intensity);
                updateDescriptionPlaceholders();
            }
        });
        editRepsSubLabel.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                intensityBuilder.setMaxText(editable.toString().trim());
                intensity = intensityBuilder.build();
                intensityView.setIntensity(intensity);
            }
        });
        editSetsValue.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                intensityBuilder.setRestCount(FormatUtils.parseIntOrZero(editable.toString()));
                intensity = intensityBuilder.build();
                intensityView.setIntensity(intensity);
                updateDescriptionPlaceholders();
            }
        });
        editSetsLabel.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String newText = editable.toString().trim();
                // One trailing "s" is dropped for the reps sublabel text; for example, "rounds"
                // becomes "round". The untrimmed form newText is used for the rest sublabel.
                String displayText = newText.endsWith("s") ? newText.substring(0, newText.length() - 1) : newText;

                intensityBuilder.setRestMin(newText);
                intensityBuilder.setMaxText(getString(R.string.builder_intensities_allout_template_sublabel, displayText));
                intensityBuilder.setMaxTime(getString(R.string.builder_intensities_allout_template_sublabel2, newText));
                intensity = intensityBuilder.build();

                intensityView.setIntensity(intensity);

                // These setText calls fire the two sublabel watchers. Those watchers write the
                // same trimmed values back into the builder and rebuild the goal again.
                editRepsSubLabel.setText(intensity.maxText);
                editRestSubLabel.setText(intensity.maxTime);

                updateDescriptionPlaceholders();
            }
        });
        editSetsSubLabel.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                intensityBuilder.setRestMax(editable.toString().trim());
                intensity = intensityBuilder.build();
                intensityView.setIntensity(intensity);
            }
        });
        editRestValue.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                intensityBuilder.setSeconds(FormatUtils.parseIntOrZero(editable.toString()));
                intensity = intensityBuilder.build();
                intensityView.setIntensity(intensity);
                updateDescriptionPlaceholders();
            }
        });
        editRestLabel.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                intensityBuilder.setMinTime(editable.toString().trim());
                intensity = intensityBuilder.build();
                intensityView.setIntensity(intensity);

                updateDescriptionPlaceholders();
            }
        });
        editRestSubLabel.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                intensityBuilder.setMaxTime(editable.toString().trim());
                intensity = intensityBuilder.build();
                intensityView.setIntensity(intensity);
            }
        });
    }

    /**
     * Rebuilds the strip from scratch each time, and the entry that equals the field's current
     * text is drawn in the accent color. Each view's tag holds its choice text. A click writes
     * that text into whichever EditText has focus, which fires that field's watcher, and then
     * hides the keyboard and clears focus.
     */
    private void showChoices(String[] choices, String currentValue) {
        containerChoiceText.removeAllViews();

        for (String choice : choices) {
            // Inflating with a null parent means the layout_ attributes on item_choice's root are
            // not applied.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_choice, null);
            TextView textLabel = view.findViewById(R.id.intensity_label);
            textLabel.setText(choice);

            if (choice.equals(currentValue)) {
                textLabel.setTextColor(settingsStore.getAccentColor());
            }

            view.setTag(choice);
            view.setOnClickListener(v -> {
                String sourceText = (String) v.getTag();

                View focused = getActivity().getCurrentFocus();
                if (focused instanceof EditText) {
                    EditText editText = (EditText) focused;
                    editText.setText(sourceText);
                    editText.setSelection(sourceText.length());

                    KeyboardUtils.hideKeyboardFromView(focused);
                    focused.clearFocus();
                }
            });

            containerChoiceText.addView(view);
        }

        containerChoiceText.requestLayout();
    }

    /**
     * A null or empty goal is given default labels through RepsLabelProvider, while a non-empty
     * goal is copied as it is. A count or seconds value of 0 leaves its field empty instead of
     * showing 0.
     */
    private void loadIntensity() {
        // if no rep goal, set a default
        if (intensity == null || intensity.isEmpty()) {
            intensityBuilder = intensity != null ? new RepGoal.RepGoalBuilder(intensity) : new RepGoal.RepGoalBuilder();
            intensity = RepsLabelProvider.applyRepsLabels(getActivity(), intensityBuilder).build();
        } else {
            // just use the one spec'd previously
            intensityBuilder = new RepGoal.RepGoalBuilder(intensity);
        }

        intensityView.setIntensity(intensity);

        editRepsValue.setText((intensity.minCount != 0) ? String.valueOf(intensity.minCount) : null);
        editRepsLabel.setText(String.valueOf(intensity.minText));
        editRepsSubLabel.setText(String.valueOf(intensity.maxText));

        editSetsValue.setText((intensity.restCount != 0) ? String.valueOf(intensity.restCount) : null);
        editSetsLabel.setText(String.valueOf(intensity.restMin));
        editSetsSubLabel.setText(String.valueOf(intensity.restMax));

        editRestValue.setText((intensity.seconds != 0) ? String.valueOf(intensity.seconds) : null);
        editRestLabel.setText(intensity.minTime);
        editRestSubLabel.setText(intensity.maxTime);

        tvDescription.setText(intensity.unit);
    }

    /**
     * The "workout" and "extra_builder_type" keys are read back in onActivityCreated.
     */
    public static BuilderSetIntensitiesFragment newInstance(Plan workout, BuilderFragment.BuilderType builderType) {
        Bundle args = new Bundle();
        args.putParcelable("workout", workout);
        args.putSerializable("extra_builder_type", builderType);
        BuilderSetIntensitiesFragment fragment = new BuilderSetIntensitiesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_builder_intensities, menu);

        settingsStore.applyMenuColorFromFragment(menu.findItem(R.id.menu_done), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View fragmentView = inflater.inflate(R.layout.fragment_builder_intensity, container, false);
        // Binding here fills the @Bind fields through the ViewBinder before onActivityCreated uses
        // them.
        ButterKnife.bind(this, fragmentView);
        setHasOptionsMenu(true);
        return fragmentView;
    }

    @OnClick(R.id.edit_customize)
    void onEditDescriptionTextClick() {
        // Opens the note editor with the current description. The edited text comes back under
        // request code 2 and is applied in onActivityResult.
        startActivityForResult(NoteActivity.createIntent(getContext(), getString(R.string.builder_intensities_customize_title), intensity.unit, false), 2);
        goForward();
    }

    @OnClick(R.id.container_manually_add_targets)
    void onManuallyAddTargetsClick() {
        openManualTargets(workout);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu selection hides both keyboards before it is handled.
        resetKeyboards();
        switch (item.getItemId()) {
            case R.id.menu_done:
                showValidationDialog();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the built snapshot is saved, not the builder. loadIntensity recreates the builder
        // from it.
        outState.putParcelable("extra_intensity", intensity);
        super.onSaveInstanceState(outState);
    }

    /**
     * Clearing focus first lets the focus listeners run. The two calls after that hide the system
     * keyboard and then the numeric pad.
     */
    @Override
    public void onStop() {
        View currentFocus = getActivity().getCurrentFocus();
        if (currentFocus instanceof EditText) {
            currentFocus.clearFocus();
        }

        setKeyboardMode(InputMode.DEFAULT);
        setKeyboardMode(InputMode.CUSTOM_NUMBER);

        super.onStop();
    }

    @Override
    public void onNegativeClicked(int dialogId) {
    }

    /**
     * For every dialog id, the positive button rebuilds the plan with builtManually set to false.
     */
    @Override
    public void onPositiveClicked(int dialogId) {
        rebuildWorkout(false);
    }

    /**
     * Request code 1 comes from manual targets: the returned plan is forwarded as this activity's
     * result and the activity finishes. Request code 2 comes from the note editor and sets the
     * description. Results other than RESULT_OK are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1: {
                    Activity activity = getActivity();
                    if (activity != null) {
                        Intent intent = new Intent();
                        intent.putExtra("extra_workout", (Plan) data.getParcelableExtra("extra_workout"));
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    }
                }
                break;
                case 2:
                    intensityBuilder.setUnit(data.getStringExtra("extra_text"));
                    intensity = intensityBuilder.build();
                    tvDescription.setText(intensity.unit);
                    break;
            }
        }
    }

    @Override
    public void onCancelled(int dialogId) {
    }

    /**
     * Hides the numeric pad and then the system keyboard.
     */
    public void resetKeyboards() {
        setKeyboardMode(InputMode.CUSTOM_NUMBER);
        setKeyboardMode(InputMode.DEFAULT);
    }

    enum InputMode {
        DEFAULT,
        CUSTOM_NUMBER
    }

    /**
     * Here the mode names the keyboard to dismiss: CUSTOM_NUMBER hides the numeric pad and DEFAULT
     * hides the system keyboard. Both modes show the targets row again.
     */
    public void setKeyboardMode(InputMode mode) {
        switch (mode) {
            case CUSTOM_NUMBER:
                keyboard.setVisibility(View.GONE);
                containerManuallyAddTargets.setVisibility(View.VISIBLE);
                break;

            case DEFAULT:
                KeyboardUtils.hideKeyboard(getActivity());
                containerManuallyAddTargets.setVisibility(View.VISIBLE);
                break;
        }
    }

    public boolean isKeyboardVisible() {
        return keyboard.getVisibility() == View.VISIBLE;
    }

    /**
     * Here the mode names the keyboard to show, and the other one is dismissed first. DEFAULT
     * toggles the system keyboard rather than forcing it open, and skips that step while the
     * choices are pinned.
     */
    public void setFocusMode(InputMode mode) {
        switch (mode) {
            case CUSTOM_NUMBER:
                setKeyboardMode(InputMode.DEFAULT);
                containerManuallyAddTargets.setVisibility(View.GONE);
                keyboard.setVisibility(View.VISIBLE);
                break;

            case DEFAULT:
                setKeyboardMode(InputMode.CUSTOM_NUMBER);
                containerManuallyAddTargets.setVisibility(View.GONE);

                if (!choicesPinned) {
                    KeyboardUtils.toggleKeyboard(getActivity());
                }
                break;
        }
    }

    /**
     * A HorizontalScrollView holds at most one direct child, so the loop also hides the strip's
     * content.
     */
    private void setChoicesVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;

        containerMainChoiceText.setVisibility(visibility);
        for (int i = 0; i < containerMainChoiceText.getChildCount(); i++) {
            containerMainChoiceText.getChildAt(i).setVisibility(visibility);
        }
    }

    private void attachKeyListeners() {
        editRepsValue.setOnKeyListener(keyListener);
        editSetsValue.setOnKeyListener(keyListener);
        editRestValue.setOnKeyListener(keyListener);
    }

    /**
     * The touch's raw screen coordinates are compared against the on-screen rectangles of the
     * choice strip and the numeric pad. The method returns true when the touch falls inside either
     * one.
     */
    public boolean isTouchInsideFields(MotionEvent event) {
        Rect candidateRect;
        Rect currentRect;
        currentRect = new Rect();
        candidateRect = new Rect();

        containerMainChoiceText.getGlobalVisibleRect(currentRect);
        keyboard.getGlobalVisibleRect(candidateRect);

        int x, y;
        x = (int) event.getRawX();
        y = (int) event.getRawY();

        // Touch should be in either
        return currentRect.contains(x, y) || candidateRect.contains(x, y);
    }

    /**
     * Unpinning hides the strip after 100 ms. The targets row comes back only if the numeric pad
     * is not showing.
     */
    public void setChoicesPinned(boolean pinned) {
        choicesPinned = pinned;
        if (!choicesPinned) {
            containerMainChoiceText.postDelayed(() -> setChoicesVisible(false), 100);
            if (!isKeyboardVisible()) {
                containerManuallyAddTargets.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Chooses dialog 3 when the plan has no schedule, 5 when it has a pending exercise, and 4
     * otherwise. This reads the plan's stored schedule, not the goal being edited.
     */
    private void showValidationDialog() {
        if (workout.schedule == null) {
            MessageDialogFragment.newInstanceFull(3, getString(R.string.dialog_warning), getString(R.string.builder_intensities_alert_schedule), R.string.button_ok, 0, R.string.button_cancel).show(getChildFragmentManager());
        } else if (workout.hasPendingExercise()) {
            MessageDialogFragment.newInstanceFull(5, getString(R.string.dialog_warning), getString(R.string.builder_intensities_alert_availability), R.string.builder_intensities_dialog_button_schedule, R.string.button_cancel, R.string.builder_intensities_dialog_button_all).show(getChildFragmentManager());
        } else {
            MessageDialogFragment.newInstanceFull(4, getString(R.string.dialog_warning), getString(R.string.builder_intensities_alert_default), R.string.builder_intensities_dialog_button_schedule, 0, R.string.button_cancel).show(getChildFragmentManager());
        }
    }

    private void openManualTargets(Plan workout) {
        Intent intent = BuilderSetManualTargetsActivity.createIntent(getActivity(), workout, builderType);
        // Request code 1 routes this activity's result to the forwarding branch of
        // onActivityResult.
        startActivityForResult(intent, 1);
        goForward();
    }

    /**
     * The description is read from the TextView. The first match of the pattern is found, and
     * every occurrence of that matched text is replaced with a suggestion built from the current
     * counts, labels and seconds. The result is then stored in the builder as the goal's unit.
     */
    private void updateDescriptionPlaceholders() {
        // If template detected, replace template parts with actual values
        String textValue = tvDescription.getText().toString();
        Matcher m = descriptionPattern.matcher(textValue);
        if (m.find()) {
            String groupText = textValue.substring(m.start(), m.end());

            String replacement = getString(R.string.builder_intensities_template_suggestion, intensity.restCount, intensity.restMin, intensity.minCount, intensity.minText, intensity.seconds, intensity.minTime, intensity.restMin);

            textValue = textValue.replace(groupText, replacement);
            intensityBuilder.setUnit(textValue);
            intensity = intensityBuilder.build();

            tvDescription.setText(intensity.unit);
        }
    }

    /**
     * Only dialog 5's neutral button does anything: it rebuilds the plan with builtManually set to
     * true.
     */
    @Override
    public void onNeutralClicked(int dialogId) {
        switch (dialogId) {
            case 5:
                rebuildWorkout(true);
                break;
            default:
                break;
        }
    }
}
