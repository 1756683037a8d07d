/*
 * initMainHandler wires the list and starts one loader. onCreateLoader reads the goal from the
 * intent, and onLoadFinished turns the cursor into the plans list plus a parallel list of
 * subtitles for the adapter. A row tap opens the plan at the same index. The first_run extra, read
 * on demand by isFirstRun, changes both how a plan opens and what back does.
 */
package com.mirotec.fitnessbuilder.controller.plan;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.workout.ProductActivity;

import java.util.ArrayList;

import app.db.tables.Tables;
import app.model.Program;
import app.model.WorkoutGoal;
import app.ui.ToolbarActivity;

/**
 * Lists the plans (products) matching the goal: its fitness level and category keywords and its
 * equipment; a null goal lists them all. Tapping one opens it. Started with firstRun after login,
 * it is the landing screen, so leaving it goes on to MainActivity.
 */
public class SelectPlanActivity extends ToolbarActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String EXTRA_FILTER = "filter";
    private static final String EXTRA_FIRST_RUN = "first_run";

    private final ArrayList<Program> plans = new ArrayList<>();
    private ListView listView;
    private TextView emptyView;

    public static Intent createIntent(Context context, WorkoutGoal filter, boolean firstRun) {
        Intent intent = new Intent(context, SelectPlanActivity.class);
        intent.putExtra(EXTRA_FILTER, filter);
        // Both extras are always written, the filter even when it is null.
        intent.putExtra(EXTRA_FIRST_RUN, firstRun);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_plan;
    }

    @Override
    protected void initMainHandler(Bundle savedInstanceState) {
        super.initMainHandler(savedInstanceState);
        setTitle(R.string.home_item_type_choose_fitness_plan);
        listView = findViewById(R.id.plan_list);
        emptyView = findViewById(R.id.plan_list_empty);
        // The position indexes plans directly because names were added in the same order.
        listView.setOnItemClickListener((parent, view, position, id) -> openPlan(plans.get(position)));
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    private boolean isFirstRun() {
        return getIntent().getBooleanExtra(EXTRA_FIRST_RUN, false);
    }

    private void openPlan(Program plan) {
        // Only the plan is passed; the other three arguments are null.
        Intent open = ProductActivity.createIntent(this, plan, null, null, null);
        if (isFirstRun()) {
            // Starting MainActivity beneath the product builds the back stack, so back from the
            // product lands in MainActivity; finishing drops this screen from it.
            startActivities(new Intent[]{MainActivity.createIntent(this), open});
            finish();
        } else {
            startActivity(open);
        }
        overrideForwardTransition();
    }

    @Override
    public void onBackPressed() {
        // MainActivity is started before the normal back handling finishes this screen.
        if (isFirstRun())
            startActivity(MainActivity.createIntent(this));
        super.onBackPressed();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Read from the intent each time the loader is created.
        WorkoutGoal goal = getIntent().getParcelableExtra(EXTRA_FILTER);
        return Tables.PRODUCT_EXERCISE_FILTER.buildFilterQuery(goal).createLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        plans.clear();
        ArrayList<String> names = new ArrayList<>();
        // A null or empty cursor leaves both lists empty, which shows the empty view.
        if (data != null && data.moveToFirst()) {
            do {
                Program plan = (Program) Tables.PRODUCT_EXERCISE_FILTER.readOne(data);
                plans.add(plan);
                names.add(plan.subtitle);
            } while (data.moveToNext());
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        emptyView.setVisibility(plans.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
