/*
 * Hosts a product screen. createIntent packs the product, client, add type and selected date as
 * extras, and initMainHandler reads them back and shows either a multi-level or a single-level
 * product fragment. The toolbar offers a schedule action that opens ScheduleProductActivity for
 * the product. That action is hidden when the screen was opened with a concrete workout add type.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import app.model.UserProfileUpdate;
import app.model.Program;
import app.ui.ToolbarActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.controller.schedule.ScheduleProductActivity;

import org.joda.time.LocalDateTime;

public class ProductActivity extends ToolbarActivity {

    private Program product;
    private AddWorkoutActivity.WorkoutAddType workoutAddType;

    /**
     * The extra keys must match those read in initMainHandler. selectedDate and workoutAddType are
     * read back through getSerializableExtra.
     */
    public static Intent createIntent(Context context, Program product, UserProfileUpdate client, AddWorkoutActivity.WorkoutAddType workoutAddType, LocalDateTime selectedDate) {

        final Intent intent = new Intent(context, ProductActivity.class);
        intent.putExtra("product", product);
        intent.putExtra("client", client);
        intent.putExtra("workout_add_type", workoutAddType);
        intent.putExtra("selected_date", selectedDate);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_product;
    }

    @Override
    protected boolean usesNavigationDrawer() {
        return false;
    }

    /**
     * The transition is overridden after super, so leaving the screen plays the app's back
     * animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overrideBackTransition();
    }

    /**
     * The fragment is added only on a fresh start. After recreation the fragment manager restores
     * the existing one, and adding another would stack a duplicate.
     */
    @Override
    protected void initMainHandler(final Bundle bundle) {
        super.initMainHandler(bundle);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        product = getIntent().getParcelableExtra("product");
        UserProfileUpdate client = getIntent().getParcelableExtra("client");
        workoutAddType = (AddWorkoutActivity.WorkoutAddType) getIntent().getSerializableExtra("workout_add_type");
        LocalDateTime selectedDate = (LocalDateTime) getIntent().getSerializableExtra("selected_date");
        if (bundle == null) {
            // A product with multiple rounds gets MultiLevelProductFragment; any other product
            // gets SingleLevelProductFragment. The same four values go to either one.
            showFragment(product.hasMultipleRounds() ?
                            MultiLevelProductFragment.newInstance(product, client, workoutAddType, selectedDate) :
                            SingleLevelProductFragment.newInstance(product, client, workoutAddType, selectedDate),
                    false);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_product, menu);

        final MenuItem mnuScheduleProduct = menu.findItem(R.id.toolbar_schedule);
        settingsStore.applyMenuColorFromActivity(mnuScheduleProduct, this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.toolbar_schedule:
                openSchedule();
                return true;
            // The home arrow goes through onBackPressed so that it gets the same back transition.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        MenuItem scheduleItem = menu.findItem(R.id.toolbar_schedule);
        // Shown only when no add type was passed or the type is NOT_DEFINED.
        scheduleItem.setVisible(workoutAddType == null || workoutAddType == AddWorkoutActivity.WorkoutAddType.NOT_DEFINED);
        return super.onPrepareOptionsMenu(menu);
    }

    private void openSchedule() {
        startActivity(ScheduleProductActivity.createIntent(this, product));
        overrideForwardTransition();
    }

    /**
     * Replaces whatever is in the container and tags the new fragment with its screen name.
     * Animations and a back-stack entry are added only when addBackstack is true; the only call
     * here passes false.
     */
    private void showFragment(final BaseFragment fragment, boolean addBackstack) {

        final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (addBackstack) {
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.anim_no_change, R.anim.slide_in_from_left, R.anim.slide_in_from_left_pop);
            fragmentTransaction.addToBackStack(fragment.getScreenName());
        }
        fragmentTransaction.replace(R.id.container, fragment, fragment.getScreenName());
        fragmentTransaction.commit();
    }

}
