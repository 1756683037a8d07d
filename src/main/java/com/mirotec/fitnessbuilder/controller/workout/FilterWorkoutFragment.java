/*
 * Main filter screen inside FilterWorkoutActivity. It keeps no filter of its own and reads and
 * writes the activity's FilterSpec. onActivityCreated hides the goal rows for one filter type,
 * sets up a 14-tick time bar whose ticks are 5 minutes apart, and calls bindFilter to fill the
 * goal and equipment summaries, the thumbs and the check box. Moving the bar, clicking the check
 * box and opening a picker each call the activity. The apply button returns the filter as it
 * stands, while the done menu item goes through clearAndApply and resets it first.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.common.base.Joiner;
import com.google.common.collect.Collections2;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.edmodo.rangebar.RangeBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.model.Alarm;
import app.model.FilterSpec;
import app.model.RepExercise;

public class FilterWorkoutFragment extends BaseFragment {

  /**
   * FRAGMENT_TAG is both this fragment's tag and its screen name, so the activity can find it
   * again with findFragmentByTag.
   */
  public static final String FRAGMENT_TAG = FilterWorkoutFragment.class.getName();

  public static FilterWorkoutFragment newInstance(int filterType) {
    Bundle args = new Bundle();
    args.putInt("EXTRA_WORKOUT_FILTER_TYPE", filterType);
    FilterWorkoutFragment fragment = new FilterWorkoutFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override public String getScreenName() {
    return FRAGMENT_TAG;
  }

  @Override protected boolean usesEventBus() {
    return false;
  }

  @Bind(R.id.btn_apply) View applyView;

  @Bind(R.id.tv_filter_goal_title) TextView filterGoalTextView;
  @Bind(R.id.btn_filter_category) TextView filterGoalView;
  @Bind(R.id.btn_filter_equipment) TextView filterEquipmentView;
  @Bind(R.id.range_bar_time_period) RangeBar rangeBarTimePeriod;
  @Bind(R.id.ll_time_period) LinearLayout llTimePeriod;
  @Bind(R.id.cb_strict) CheckBox checkBoxNoEquipment;

  /**
   * clearAndApply resets the filter before returning it, so the done item sends back an empty
   * filter.
   */
  private void finishWithFilter() {
    FilterWorkoutActivity activity = (FilterWorkoutActivity) getActivity();
    activity.clearAndApply();
  }

  @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_filter_workout, container, false);
    ButterKnife.bind(this, v);
    return v;
  }

  /**
   * Minutes become thumb indices by division by 5, so flags 15 and threshold 30 place the thumbs
   * on ticks 3 and 6. The activity calls this again after a picker closes, and the check box
   * handler calls it after each toggle.
   */
  public void bindFilter(FilterSpec f) {
    filterGoalView.setText(formatGoalSummary(f));
    filterEquipmentView.setText(formatEquipmentSummary(f));
    // Integer division drops remainders, so 17 minutes lands on tick 3.
    rangeBarTimePeriod.setThumbIndices(f.getFlags() / 5, f.getThreshold() / 5);
    checkBoxNoEquipment.setChecked(f.isStrict());
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    getActionBarCompat().setTitle(R.string.workout_filter_title);

    FilterSpec init = ((FilterWorkoutActivity) getActivity()).getFilter();
    // this filter type has no goal selection
    if (getArguments().getInt("EXTRA_WORKOUT_FILTER_TYPE") == 7774) {
      filterGoalTextView.setVisibility(View.GONE);
      filterGoalView.setVisibility(View.GONE);
    }

    // one tick per 5 minutes
    rangeBarTimePeriod.setTickCount(14);
    rangeBarTimePeriod.setConnectingLineColor(settingsStore.getAccentColor());
    rangeBarTimePeriod.setThumbColorNormal(settingsStore.getAccentColor());
    rangeBarTimePeriod.setThumbColorPressed(settingsStore.getAccentColor());
    // Tick indices are turned back into minutes, so ticks 2 and 12 store 10 and 60.
    rangeBarTimePeriod.setOnRangeBarChangeListener((rangeBar, from, to) -> ((FilterWorkoutActivity) getActivity()).setTimeRange(from * 5, to * 5));

    applyView.setBackground(settingsStore.createPrimarySelector());

    bindFilter(init);

    buildTimeLabels();
  }

  /**
   * Lays one equal-width label under each of the 14 ticks. Only every third tick (0, 3, 6, 9, 12)
   * gets a minute label, which is 15 minutes per 3 ticks. All earlier labels are removed first, so
   * a repeated call does not add a second row.
   */
  private void buildTimeLabels() {
    llTimePeriod.removeAllViews();
    for (int i = 0; i < 14; i++) {
      TextView textView = new TextView(getContext());
      // Zero width with weight 1 splits the row evenly, which lines each label up with its tick.
      textView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
      textView.setGravity(Gravity.CENTER);
      textView.setSingleLine();
      String label;
      switch (i) {
        case 0:
          label = "00";
          break;
        case 3:
          label = "15";
          break;
        case 6:
          label = "30";
          break;
        case 9:
          label = "45";
          break;
        case 12:
          label = "60+";
          break;
        default:
          label = null;
      }
      textView.setTextSize(12.0f);
      textView.setText(label);
      llTimePeriod.addView(textView);
    }
  }

  /**
   * Maps each tag to its ringtone name but maps tags whose timeMillis is 26 or 37 to null. It
   * drops empty names, sorts the rest and joins them with ", ". The filtered view is copied into
   * an ArrayList because Collections.sort needs a List. When no names remain, the no-equipment
   * text is shown.
   */
  private String formatEquipmentSummary(FilterSpec filter) {
    if (filter.getTags().size() > 0) {
      List<String> tags = new ArrayList<>(
          Collections2.filter(
              Collections2.transform((List<Alarm>) filter.getTags(),
                  tag -> tag.timeMillis == 26 || tag.timeMillis == 37 ? null : tag.ringtone),
              name -> !TextUtils.isEmpty(name)));
      Collections.sort(tags);
      String result = Joiner.on(", ").skipNulls().join(tags);
      if (!TextUtils.isEmpty(result)) {
        return result;
      }
      return getString(R.string.no_equipment_text);
    } else {
      return getString(R.string.no_equipment_text);
    }
  }

  /**
   * Built the same way from goal descriptions. Unlike the equipment summary, it returns an empty
   * string when every description is empty, and the no-equipment text only when there are no
   * categories at all.
   */
  private String formatGoalSummary(FilterSpec filter) {
    if (filter.getCategories().size() > 0) {
      List<String> goals = new ArrayList<>(
          Collections2.filter(
              Collections2.transform((List<RepExercise>) filter.getCategories(),
                  goal -> !TextUtils.isEmpty(goal.description) ? goal.description : null),
              name -> !TextUtils.isEmpty(name)));

      Collections.sort(goals);
      return Joiner.on(", ").skipNulls().join(goals);
    } else {
      return getString(R.string.no_equipment_text);
    }
  }

  /**
   * Returns the filter unchanged, unlike the done menu item.
   */
  @OnClick(R.id.btn_apply) void onApplyClick() {
    ((FilterWorkoutActivity) getActivity()).applyFilter();
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without this call the fragment's onCreateOptionsMenu is never invoked.
    setHasOptionsMenu(true);
  }

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.menu_done, menu);
    // The done item is tinted through settingsStore to match the theme colors.
    settingsStore.applyMenuColorFromFragment(menu.findItem(R.id.menu_done), this);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.menu_done:
        finishWithFilter();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @OnClick(R.id.btn_filter_equipment) void onSelectEquipment() {
    ((FilterWorkoutActivity) getActivity()).openEquipmentPicker();
  }

  @OnClick(R.id.btn_filter_category) void onSelectGoal() {
    ((FilterWorkoutActivity) getActivity()).openGoalPicker();
  }

  /**
   * setNoEquipment also clears the tags, so the view is rebound to update the equipment summary
   * along with the check box.
   */
  @OnClick(R.id.cb_strict) void onNoEquipmentClick() {
    FilterWorkoutActivity activity = (FilterWorkoutActivity) getActivity();
    activity.setNoEquipment(checkBoxNoEquipment.isChecked());
    bindFilter(activity.getFilter());
  }
}
