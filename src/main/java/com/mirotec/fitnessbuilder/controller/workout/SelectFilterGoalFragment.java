/*
 * Lets the user pick goals from a list limited to the logged-in user's access level, keeping the
 * picks in one map keyed by goal timestamp. Tapping a row makes it the single selection, and
 * ticking a row's check box adds or removes just that goal. The two buttons select every loaded
 * goal or none. Each path refreshes the list, whose rows take their check state from the map.
 * onActivityCreated restores the selection, builds the adapter and starts loader 0, and callers
 * read the picks through getSelectedGoals.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import app.db.tables.Tables;
import app.model.RepExercise;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseFragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SelectFilterGoalFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    public static final String TAG = SelectFilterGoalFragment.class.getCanonicalName();

    /**
     * Keying by timestamp means a goal read from several rows or bundles is held only once.
     * Iteration order, and so the order from getSelectedGoals, is unspecified.
     */
    private Map<Long, RepExercise> selectedGoals = new HashMap<>();

    @Bind(R.id.goals_list_view)
    ListView goalsListView;

    private GoalListAdapter goalListAdapter;

    public static SelectFilterGoalFragment newInstance(ArrayList<RepExercise> initialGoals) {
        final SelectFilterGoalFragment selectFilterGoalFragment = new SelectFilterGoalFragment();
        final Bundle arguments = new Bundle();
        // A null list leaves the key absent. onActivityCreated then reads it back as null, and
        // restoreSelectedGoals skips it.
        if (initialGoals != null)
            arguments.putParcelableArrayList("extra_init_goals", initialGoals);
        selectFilterGoalFragment.setArguments(arguments);
        return selectFilterGoalFragment;
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    @Override
    protected boolean usesEventBus() {
        return false;
    }

    public ArrayList<RepExercise> getSelectedGoals(){
        // Returns a copy, so callers can change the list without touching the selection.
        return new ArrayList<>(selectedGoals.values());
    }

    public void restoreSelectedGoals(ArrayList<RepExercise> goals){
        // Adds to the current selection instead of replacing it; a goal whose timestamp is already
        // present is overwritten.
        if (goals != null)
            for (RepExercise g : goals)
                selectedGoals.put(g.timestamp, g);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        switch (id){
            case 0:
                // Only loader id 0 exists; any other id gets null.
                return Tables.GOAL_TABLE.queryByLevel(getLastLoggedUser().accessLevel).createLoader(getActivity());
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader loader, Cursor data) {
        switch(loader.getId()){
            case 0:
                goalListAdapter.changeCursor(data);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_select_filter_goals, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActionBarCompat().setTitle(R.string.select_goal);

        // Saved state wins over the arguments, so changes made before a recreation are not reset
        // to the initial goals.
        if (savedInstanceState != null)
            restoreSelectedGoals(savedInstanceState.getParcelableArrayList("extra_selected_goals"));
        else if (getArguments() != null)
            restoreSelectedGoals(getArguments().getParcelableArrayList("extra_init_goals"));

        goalListAdapter = new GoalListAdapter(getActivity());
        // The adapter must exist before the loader starts, because onLoadFinished hands the cursor
        // straight to it.
        goalsListView.setAdapter(goalListAdapter);
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelableArrayList("extra_selected_goals", new ArrayList<>(selectedGoals.values()));
        super.onSaveInstanceState(outState);
    }

    // Selects the clicked goal alone, or clears it when it was the only selection
    @OnItemClick(R.id.goals_list_view)
    public void onEquipmentListItemClick(int position){
        RepExercise g = (RepExercise) Tables.GOAL_TABLE.readOne((Cursor) goalListAdapter.getItem(position));
        // With {A} selected, tapping A clears it and tapping B leaves {B}. With {A, B} selected,
        // tapping A leaves {A}, because the middle branch needs A to be the only entry.
        if (selectedGoals.isEmpty()) {
            selectedGoals.put(g.timestamp, g);
        } else if(selectedGoals.containsKey(g.timestamp) && selectedGoals.size() == 1) {
            selectedGoals.clear();
        } else {
            selectedGoals.clear();
            selectedGoals.put(g.timestamp, g);
        }
        goalListAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.select_all_button)
    public void onSelectAllButtonClick(){
        // Reads every loaded row into the map and keeps goals already selected. With no rows, only
        // the refresh happens.
        if (goalListAdapter.getCount() > 0)
            for (int i = 0; i < goalListAdapter.getCount(); i++) {
                RepExercise g = (RepExercise) Tables.GOAL_TABLE.readOne((Cursor) goalListAdapter.getItem(i));
                selectedGoals.put(g.timestamp, g);
            }
        goalListAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.clear_all_button)
    public void onClearAllButtonClick(){
        selectedGoals.clear();
        goalListAdapter.notifyDataSetChanged();
    }

    public class GoalListAdapter extends CursorAdapter implements View.OnClickListener{

        private final LayoutInflater inflater;

        public GoalListAdapter(Context context) {
            // Starts with no cursor. FLAG_REGISTER_CONTENT_OBSERVER makes the adapter watch the
            // cursor it is given later for content changes.
            super(context, null, FLAG_REGISTER_CONTENT_OBSERVER);
            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            final RepExercise g = (RepExercise) Tables.GOAL_TABLE.readOne(cursor);
            final ViewHolder holder = (ViewHolder) view.getTag();
            // Rows are recycled, so the check state is set from the map on every bind instead of
            // being kept in the view.
            holder.checkBox.setChecked(selectedGoals.containsKey(g.timestamp));
            // The tag hands the goal to onClick.
            holder.checkBox.setTag(g);
            holder.nameTextView.setText(g.description);
            holder.nameTextView.setSelected(holder.checkBox.isChecked());
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            final View view = inflater.inflate(R.layout.adapter_item_select_equipment, parent, false);
            final ViewHolder holder = new ViewHolder(view);
            // Only the check box gets this listener. A tap elsewhere on the row goes through the
            // list's item click and its single-select rules instead.
            holder.checkBox.setOnClickListener(this);
            view.setTag(holder);
            return view;
        }

        @Override
        public void onClick(View v) {
            final RepExercise g = (RepExercise) v.getTag();
            final CheckBox cb = (CheckBox) v;
            // The check box has already toggled when this runs, so isChecked is the new state. A
            // tick adds the goal and an untick removes it, leaving the other goals selected.
            if (cb.isChecked()) {
                selectedGoals.put(g.timestamp, g);
            } else {
                selectedGoals.remove(g.timestamp);
            }
            // Rebinding updates each row's check box and the selected highlight on its name.
            notifyDataSetChanged();
        }

        public class ViewHolder {

            @Bind(R.id.check_box)
            CheckBox checkBox;

            @Bind(R.id.name_text_view)
            TextView nameTextView;

            public ViewHolder(final View itemView) {
                ButterKnife.bind(this, itemView);
            }
        }
    }

}
