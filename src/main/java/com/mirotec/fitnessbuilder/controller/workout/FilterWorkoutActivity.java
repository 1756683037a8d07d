/*
 * Edits one FilterSpec across a main fragment and picker fragments, then returns it to the caller
 * as a result. createIntent sends a filter type and a filter, creating a new FilterSpec when the
 * filter is null. initMainHandler prefers the saved state over the intent and shows
 * FilterWorkoutFragment only on a fresh start. Fragments change the shared filter through
 * setTimeRange, setNoEquipment and the picker openers. Leaving a picker with Back copies its
 * selection into the filter and rebinds the main fragment. applyFilter and clearAndApply both send
 * the filter back under the request's extra key with RESULT_OK.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import app.ui.ToolbarActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.fragment.app.FragmentTransaction;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.controller.plan.CustomEquipmentFragment;

import app.model.FilterSpec;

public class FilterWorkoutActivity extends ToolbarActivity {

  public static Intent createIntent(Context context, int filterType, FilterSpec filter) {
    Intent intent = new Intent(context, FilterWorkoutActivity.class);
    intent.putExtra("EXTRA_WORKOUT_FILTER_TYPE", filterType);
    intent.putExtra("EXTRA_WORKOUT_FILTER", filter != null ? filter : new FilterSpec());

    return intent;
  }

  private FilterSpec filter;

  /**
   * The result is set before finish() so the caller receives it.
   */
  private void returnResult() {
    Intent intent = new Intent();
    intent.putExtra("EXTRA_WORKOUT_FILTER", filter);
    setResult(RESULT_OK, intent);
    finish();
    overrideBackTransition();
  }

  @Override protected boolean usesNavigationDrawer() {
    return false;
  }

  /**
   * Only picker screens are added to the back stack, each under its screen name and with slide
   * animations. The tag is also the screen name, which is how onBackPressed finds
   * FilterWorkoutFragment by its FRAGMENT_TAG.
   */
  private void replaceFragment(BaseFragment fragment, boolean addToBackStack) {
    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

    if (addToBackStack) {
      ft.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out, R.anim.slide_left_in, R.anim.slide_left_out);
      ft.addToBackStack(fragment.getScreenName());
    }
    ft.replace(R.id.main_container, fragment, fragment.getScreenName());
    ft.commit();
  }

  @Override public int getLayoutId() {
    return R.layout.activity_filter_workout;
  }

  @Override protected void initMainHandler(Bundle savedInstanceState) {
    super.initMainHandler(savedInstanceState);

    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    filter = getIntent().hasExtra("EXTRA_WORKOUT_FILTER")
        ? getIntent().getParcelableExtra("EXTRA_WORKOUT_FILTER")
        : new FilterSpec();
    // After recreation, the saved filter replaces the one from the intent, so edits made before
    // the restart are kept.
    filter = savedInstanceState != null
        ? savedInstanceState.getParcelable("EXTRA_WORKOUT_FILTER")
        : filter;

    if (savedInstanceState == null) {
      // A missing filter type defaults to 0.
      replaceFragment(FilterWorkoutFragment.newInstance(getIntent().getIntExtra("EXTRA_WORKOUT_FILTER_TYPE", 0)), false);
    }
  }

  public void applyFilter() {
    returnResult();
  }

  /**
   * Resets the filter first, so the caller receives an emptied FilterSpec.
   */
  public void clearAndApply() {
    filter.reset();
    returnResult();
  }

  public FilterSpec getFilter() {
    return filter;
  }

  /**
   * The start minute is stored through setFlags and the end minute through setThreshold. The
   * fragment divides both by 5 to place the thumbs, so thumbs at 3 and 6 store 15 and 30.
   */
  public void setTimeRange(int from, int to) {
    filter.setFlags(from);
    filter.setThreshold(to);
  }

  /**
   * Ticking "no equipment" drops any chosen tags. Returning from the equipment picker clears
   * strict again, so the two settings never hold at once.
   */
  public void setNoEquipment(boolean noEquipment) {
    filter.setStrict(noEquipment);
    filter.setTags(null);
  }

  /**
   * The picker starts from the tags already chosen, so reopening it keeps the earlier selection.
   */
  public void openEquipmentPicker() {
    replaceFragment(CustomEquipmentFragment.newInstance(false, filter.getTags()), true);
  }

  public void openGoalPicker() {
    replaceFragment(SelectFilterGoalFragment.newInstance(filter.getCategories()), true);
  }

  @Override
  public void onBackPressed() {
    // The pickers are looked up before the back stack is popped, as the pop removes them. Then
    // any picker found hands its selection over, and the main fragment is rebound to show it.
    CustomEquipmentFragment fragment = (CustomEquipmentFragment) getSupportFragmentManager().findFragmentByTag(CustomEquipmentFragment.FRAGMENT_TAG);
    SelectFilterGoalFragment fragment2 = (SelectFilterGoalFragment) getSupportFragmentManager().findFragmentByTag(SelectFilterGoalFragment.TAG);
    super.onBackPressed();

    if (fragment != null) {
      // Choosing equipment undoes "no equipment", so the check box shows unchecked after the
      // rebind.
      filter.setStrict(false);
      filter.setTags(fragment.getSelectedItems());
    }

    if (fragment2 != null) {
      filter.setCategories(fragment2.getSelectedGoals());
    }

    // The main fragment is rebound on every Back, including when no picker was open.
    FilterWorkoutFragment fragment3 = (FilterWorkoutFragment) getSupportFragmentManager().findFragmentByTag(FilterWorkoutFragment.FRAGMENT_TAG);
    if (fragment3 != null) {
      fragment3.bindFilter(filter);
    }

    overrideBackTransition();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        break;
      default:
        return super.onOptionsItemSelected(item);
    }
    return false;
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    // The filter is saved under the key that initMainHandler reads back after recreation.
    outState.putParcelable("EXTRA_WORKOUT_FILTER", filter);
    super.onSaveInstanceState(outState);
  }
}
