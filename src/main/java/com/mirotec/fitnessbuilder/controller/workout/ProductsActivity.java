/*
 * Hosts a products list screen: the static factories pack a routine, filter, client, add type and
 * date into intent extras, and initMainHandler reads them back to set the title and show a
 * ProductsFragment. The toolbar up button and the back key both run the same back handling, which
 * adds a custom transition.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import app.ui.ToolbarActivity;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseFragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import app.model.Routine;
import app.model.FilterSpec;
import app.model.UserProfileUpdate;

import org.joda.time.LocalDateTime;

public class ProductsActivity extends ToolbarActivity {
    /**
     * Passes no routine, so the screen gets the generic filtered title, and a null filter that
     * becomes an empty FilterSpec.
     */
    public static Intent createIntent(
            Context context,
            UserProfileUpdate client,
            AddWorkoutActivity.WorkoutAddType workoutAddType,
            LocalDateTime selectedDate) {
        return createIntentWithFilter(context, null, null, client, workoutAddType, selectedDate);
    }

    /**
     * Extras are written under string keys that initMainHandler reads back; the routine may be
     * null.
     */
    public static Intent createIntentWithFilter(Context context, Routine routine, FilterSpec filter, UserProfileUpdate client, AddWorkoutActivity.WorkoutAddType workoutAddType, LocalDateTime selectedDate) {
        Intent intent = new Intent(context, ProductsActivity.class);
        intent.putExtra("section", routine);
        // A null filter is swapped for a fresh FilterSpec, so the "workout_filter" extra is never
        // null.
        if (filter == null) {
            filter = new FilterSpec();
        }
        intent.putExtra("workout_filter", filter);
        intent.putExtra("client", client);
        intent.putExtra("workout_add_type", workoutAddType);
        intent.putExtra("selected_date", selectedDate);
        return intent;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling so the custom exit transition replaces the default
        // one.
        overrideBackTransition();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar home (up) item is handled here; every other item goes to the
        // superclass.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        // Handled like a hardware back press.
        onBackPressed();
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_products;
    }

    @Override
    protected void initMainHandler(Bundle savedInstanceState) {
        super.initMainHandler(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Routine section = (Routine) getIntent().getParcelableExtra("section");

        // A routine gives its name as the title; without one the title falls back to the
        // filtered-products string.
        if (section != null) {
            setTitle(section.name);
        } else {
            setTitle(getString(R.string.filtered_products));
        }
        // Skipped when restoring, because the fragment manager already brings back the earlier
        // fragment with its state.
        if (savedInstanceState == null) {
            showFragment(ProductsFragment.newInstance(false, (UserProfileUpdate) getIntent().getParcelableExtra("client"),
                    (AddWorkoutActivity.WorkoutAddType) getIntent().getSerializableExtra("workout_add_type"),
                    (LocalDateTime) getIntent().getSerializableExtra("selected_date")));
        }
    }

    private void showFragment(BaseFragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Replace clears whatever is in content_frame, and the screen name is used as the fragment
        // tag.
        ft.replace(R.id.content_frame, fragment, fragment.getScreenName());
        ft.commit();
    }

    @Override
    protected boolean usesNavigationDrawer() {
        return false;
    }
}
