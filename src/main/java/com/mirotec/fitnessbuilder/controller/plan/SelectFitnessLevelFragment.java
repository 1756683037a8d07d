/*
 * One ListView serves both steps. A null level shows the fitness levels, a set level shows the
 * goal categories, and showStep rebuilds the adapter for whichever applies. onItemPicked either
 * stores the level and redraws, or builds the goal and starts the next screen. The picked level
 * survives re-creation through the saved state.
 */
package com.mirotec.fitnessbuilder.controller.plan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseFragment;

import java.util.ArrayList;

import app.model.UserProfile;
import app.model.WorkoutGoal;
import app.resources.UserResourcesKt;

/**
 * First step of the plan finder: the user picks a fitness level, then a goal category, and the
 * plans matching both open in SelectPlanActivity.
 */
public class SelectFitnessLevelFragment extends BaseFragment {

    public static final String TAG = SelectFitnessLevelFragment.class.getName();

    /** Null until a level is picked; then the list shows the goal categories. */
    private UserProfile.FitnessLevel level;
    private TextView titleView;
    private ListView listView;

    @Override
    public String getScreenName() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_plan_choice, container, false);
        titleView = view.findViewById(R.id.plan_choice_title);
        listView = view.findViewById(R.id.plan_choice_list);
        listView.setOnItemClickListener((parent, v, position, id) -> onItemPicked(position));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restoring the level keeps a rotated screen on the goal step.
        if (savedInstanceState != null)
            level = (UserProfile.FitnessLevel) savedInstanceState.getSerializable("level");
        showStep();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // A null level is saved as null, so a re-created screen starts at the level step.
        outState.putSerializable("level", level);
        super.onSaveInstanceState(outState);
    }

    private void showStep() {
        ArrayList<String> labels = new ArrayList<>();
        if (level == null) {
            titleView.setText(R.string.fitness_level);
            for (UserProfile.FitnessLevel l : UserProfile.FitnessLevel.values())
                labels.add(getString(UserResourcesKt.experienceLevelStringRes(l)));
        } else {
            titleView.setText(R.string.plan_choose_goal);
            String[] goals = getResources().getStringArray(R.array.plan_goal_categories);
            // The label count follows the enum, so the string array needs at least as many
            // entries, listed in the enum's order.
            for (int i = 0; i < WorkoutGoal.GoalCategory.values().length; i++)
                labels.add(goals[i]);
        }
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, labels));
    }

    private void onItemPicked(int position) {
        if (level == null) {
            // A row position equals the enum ordinal because labels were added from values() in
            // order. Example: position 0 picks the first level.
            level = UserProfile.FitnessLevel.values()[position];
            showStep();
            return;
        }
        // The goal carries the picked level, and the category comes from the row position in the
        // same way.
        WorkoutGoal goal = new WorkoutGoal(level);
        goal.category = WorkoutGoal.GoalCategory.values()[position];
        startActivity(SelectPlanActivity.createIntent(requireContext(), goal, false));
        goForward();
        // Back on this screen the finder starts again from the level.
        level = null;
        showStep();
    }
}
