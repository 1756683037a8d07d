/*
 * Shows one multi-level product as a list: a header image, one row per program and a footer text.
 * Tapping a program row expands or collapses its workouts inline, and tapping a workout row opens
 * it. newInstance packs the product and the values later handed to WorkoutActivity into the
 * arguments. onActivityCreated reads the product, builds ProgramsAdapter, restores which programs
 * were expanded and starts WorkoutsLoader, whose result goes through onLoadFinished into
 * ProgramsAdapter.updateItems. The expanded set lives in the adapter and is saved in
 * onSaveInstanceState; it is restored before the load finishes so that updateItems can re-insert
 * the expanded workouts.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.view.FrescoImageView;
import com.mirotec.fitnessbuilder.view.IconTextView;
import com.mirotec.fitnessbuilder.view.RatingView;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import app.model.UserProfileUpdate;
import app.model.Plan;
import app.model.Program;
import app.model.TextNote;
import app.model.Workout;

import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormatter;

import app.helpers.CalorieCalculator;
import app.helpers.DateFormats;

import decoration.DividerItemDecoration;

import loader.WorkoutsLoader;

import adapter.HeaderFooterAdapter;

import com.google.common.primitives.Longs;

public class MultiLevelProductFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<List<Workout>> {

    public static final String TAG = MultiLevelProductFragment.class.getName();

    /**
     * Set by ButterKnife.bind in onCreateView and cleared by ButterKnife.unbind in onDestroyView,
     * so code that runs after the view is gone must check it for null, as onClick does.
     */
    @Bind(R.id.programs_recycler_view) RecyclerView programsRecyclerView;
    private Program product;
    private ProgramsAdapter adapter;
    /**
     * Kept so that onClick can scroll a newly expanded program row to the top.
     */
    private LinearLayoutManager layoutManager;

    /**
     * The client, add type and selected date are read back only when a workout is opened, and a
     * non-null client also hides the favourite icon on workout rows.
     */
    public static MultiLevelProductFragment newInstance(Program product, UserProfileUpdate client,
                                                        AddWorkoutActivity.WorkoutAddType workoutAddType, LocalDateTime selectedDate) {

        Bundle args = new Bundle();
        args.putParcelable("product", product);
        args.putParcelable("client", client);
        args.putSerializable("workout_add_type", workoutAddType);
        args.putSerializable("selected_date", selectedDate);
        MultiLevelProductFragment fragment = new MultiLevelProductFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * When isVisible returns true for the last logged user, the plus-access dialog is shown in
     * place of the workout; otherwise WorkoutActivity gets the client, add type and selected date
     * stored by newInstance.
     */
    private void openWorkout(Plan workout) {
        if (workout.isVisible(getLastLoggedUser(), workout.colorIndex)) {
            showGetPlusAccessDialog();
        } else {
            startActivity(WorkoutActivity.createIntent(getActivity(), workout,
                    (UserProfileUpdate) getArguments().getParcelable("client"),
                    (AddWorkoutActivity.WorkoutAddType) getArguments().getSerializable("workout_add_type"),
                    (LocalDateTime) getArguments().getSerializable("selected_date")));
            goForward();
        }
    }

    @Override
    protected boolean usesEventBus() {
        return false;
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    @Override
    public Loader<List<Workout>> onCreateLoader(int id, Bundle args) {
        // The loader is keyed by the product's durationMillis; the id and args passed to
        // initLoader are not used here.
        return new WorkoutsLoader(getActivity(), product.durationMillis);
    }

    @Override
    public void onLoadFinished(Loader<List<Workout>> loader, List<Workout> workouts) {
        // The result is copied into a new LinkedList because updateItems inserts expanded workouts
        // into the list it is given, which would otherwise change the loader's own list.
        adapter.updateItems(new LinkedList<>(workouts));
    }

    @Override
    public void onLoaderReset(Loader<List<Workout>> loader) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_multilevel_product, container, false);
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

        // The product must be read before the adapter is attached and the loader is started, since
        // onCreateLoader and the header and footer bindings read it.
        product = getArguments().getParcelable("product");
        getActionBarCompat().setTitle(product.subtitle);

        adapter = new ProgramsAdapter(getActivity());
        // Restoring before initLoader matters: when the loaded list arrives, updateItems uses
        // these ids to re-insert the workouts of programs that were open when state was saved.
        if (savedInstanceState != null) {
            adapter.setExpandedProgramIds(savedInstanceState.getLongArray("expanded_programs"));
        }

        layoutManager = new LinearLayoutManager(getActivity());
        programsRecyclerView.setLayoutManager(layoutManager);
        programsRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        programsRecyclerView.setAdapter(adapter);

        // Starts loader 0, or reconnects to it if it already exists; its result arrives in
        // onLoadFinished.
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putLongArray("expanded_programs", adapter.getExpandedProgramIds());
        super.onSaveInstanceState(outState);
    }

    /**
     * Flattens programs and their expanded workouts into one list of rows between a header and a
     * footer. A row's kind is decided by its item's class: a Plan row is a workout (view type 1),
     * and any other plain row is a program (view type 0). Each item row carries its data as the
     * view tag and this adapter as its click listener, which is how onClick knows what was tapped.
     */
    public class ProgramsAdapter extends HeaderFooterAdapter implements View.OnClickListener {

        /**
         * Holds the ids of expanded programs, taken from each program's durationMillis; because it
         * is a set, expanding the same id twice keeps a single entry.
         */
        private final Set<Long> expandedProgramIds = new HashSet<>();

        public ProgramsAdapter(Context context) {
            super(context, true, true);
        }

        @Override
        public boolean hasHeader() {
            // The header and footer appear only while items is non-null, so an adapter with no
            // item list shows neither.
            return items != null;
        }

        @Override
        public boolean hasFooter() {
            return items != null;
        }

        @Override
        public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
            return new ViewHolderHeader(inflater.inflate(R.layout.multilevel_product_header, parent, false));
        }

        @Override
        public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent) {
            return new ViewHolderFooter(inflater.inflate(R.layout.multilevel_product_footer, parent, false));
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            // View type 1 (Plan rows, see getItemViewType) gets the workout layout; every other
            // type gets the program layout.
            switch (viewType) {
                case 1:
                    holder = new ViewHolderWorkout(inflater.inflate(R.layout.grid_item_workout, parent, false));
                    break;

                default:
                    holder = new ViewHolderProgram(inflater.inflate(R.layout.multilevel_product_program, parent, false));
            }
            // Only item rows get this listener; header and footer rows do not route taps to
            // onClick.
            holder.itemView.setOnClickListener(this);
            return holder;
        }

        @Override
        public void bindHeader(RecyclerView.ViewHolder holder) {
            ViewHolderHeader viewHolder = (ViewHolderHeader) holder;
            // INVISIBLE rather than GONE keeps the image's space in the header when the product
            // has no exercise; bindProgram does the same for program rows.
            if (product.exercise != null) {
                viewHolder.imageView.loadImage(product.exercise.getDisplayText());
                viewHolder.imageView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.imageView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void bindFooter(RecyclerView.ViewHolder holder) {
            ViewHolderFooter viewHolder = (ViewHolderFooter) holder;
            viewHolder.descriptionTextView.setText(product.coverUrl);
        }

        @Override
        public void bindItem(RecyclerView.ViewHolder holder, int position) {
            // Here position is an index into items, while getItemViewType expects an adapter
            // position that counts the header first, hence the +1; for example, item index 0 is
            // looked up as adapter position 1.
            int itemViewType = getItemViewType(position + 1);
            switch (itemViewType) {
                case 0:
                    bindProgram((ViewHolderProgram) holder, (Workout) getItem(position));
                    break;

                case 1:
                    bindWorkout((ViewHolderWorkout) holder, (Plan) getItem(position));
                    break;
            }
        }

        private void bindProgram(ViewHolderProgram viewHolder, Workout data) {
            // onClick reads this tag to tell a program row from a workout row and to find the
            // program's steps.
            viewHolder.itemView.setTag(data);

            viewHolder.nameTextView.setText(data.subtitle);

            // A program with no steps list counts as 0 workouts, and that count also selects the
            // plural form.
            final int workouts = data.steps != null ? data.steps.size() : 0;
            viewHolder.workoutsTextView.setText(getResources().getQuantityString(R.plurals.multilevel_program_workouts,
                    workouts, workouts));

            final TextNote exercise = data.exercise;
            if (exercise == null) {
                viewHolder.imageView.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.imageView.loadImage(exercise.getDisplayText());
                viewHolder.imageView.setVisibility(View.VISIBLE);
            }
        }

        private void bindWorkout(ViewHolderWorkout viewHolder, Plan data) {
            viewHolder.itemView.setTag(data);

            viewHolder.nameTextView.setText(data.text);

            // iconIndex is used as the minute count here and again in the calorie calculation
            // below.
            viewHolder.timeTextView.setText(getString(R.string.clientsession_body_minutes_format, data.iconIndex));

            // Calories come from the minutes, the last logged user's weight and the plan's
            // measure; the label is hidden when the result is 0 or less.
            int calories = CalorieCalculator.calculateCaloriesByMinutes(data.iconIndex, getLastLoggedUser().weight, data.getMeasure());
            viewHolder.caloriesTextView.setText(getString(R.string.workouts_calories2, calories));
            viewHolder.caloriesTextView.setVisibility(calories > 0 ? View.VISIBLE : View.GONE);

            // A plan with 0 minutes hides both the minutes text and the stopwatch icon, so the row
            // shows no empty time stat.
            viewHolder.timeTextView.setVisibility(data.iconIndex > 0 ? View.VISIBLE : View.GONE);
            viewHolder.stopwatch.setVisibility(data.iconIndex > 0 ? View.VISIBLE : View.GONE);

            // The last-logged line shows the last_logged string followed by scheduledAt in the
            // numeric date format, and it is hidden when scheduledAt is null.
            if (data.scheduledAt != null) {
                viewHolder.workoutLastLogged.setVisibility(View.VISIBLE);
                final DateTimeFormatter numericDateFormatter = DateFormats.numericDateFormatter();
                viewHolder.workoutLastLogged.setText(getString(R.string.last_logged) + " " + (data.scheduledAt.toString(numericDateFormatter)));
            } else {
                viewHolder.workoutLastLogged.setVisibility(View.GONE);
            }

            settingsStore.tintPrimary(viewHolder.imgFavorite.getDrawable());
            // The favourite icon is hidden when the profile title is empty or when a client was
            // passed in.
            viewHolder.imgFavorite.setVisibility(TextUtils.isEmpty(data.profile.title) || getArguments().getParcelable("client") != null ? View.GONE : View.VISIBLE);
            viewHolder.ratingView.setVisibility(View.VISIBLE);
            viewHolder.ratingView.setRating(data.sortOrder);

            // Plans for which isVisible returns true get the plus icon at the end of their name;
            // openWorkout uses the same test to show the plus-access dialog.
            Drawable drawable = data.isVisible(getLastLoggedUser(), data.colorIndex) ? ContextCompat.getDrawable(getContext(), R.drawable.ic_plus) : null;
            viewHolder.nameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }

        @Override
        public int getItemViewType(int position) {
            // Header and footer types from the base class pass through unchanged; only type 0, a
            // plain item, is split into workout or program, and getItem is given position - 1 to
            // skip the header.
            int viewType = super.getItemViewType(position);
            if (viewType == 0) {
                // Plain items holding a Plan are shown as workouts, the others as programs
                if (getItem(position - 1) instanceof Plan) {
                    return 1;
                } else {
                    return 0;
                }
            } else {
                return viewType;
            }
        }

        /**
         * Runs on every load and changes the given list in place. Example: items [A, B], with A
         * expanded and holding steps s1 and s2, becomes [A, s1, s2, B]. The loop then also visits
         * s1 and s2, which expand only if they are themselves Workout objects with an expanded id.
         */
        @Override
        public void updateItems(List items) {
            // Insert the workouts of programs that are expanded
            for (int counter = 0; counter < items.size(); counter++) {
                if (items.get(counter) instanceof Workout) {
                    Workout program = (Workout) items.get(counter);
                    if (expandedProgramIds.contains(program.durationMillis)) {
                        for (int subcounter = 0; subcounter < program.steps.size(); subcounter++) {
                            // The index counter + subcounter + 1 puts step 0 right after the
                            // program and each later step after the one before it.
                            items.add(counter + subcounter + 1, program.steps.get(subcounter));
                        }
                    }
                }
            }

            super.updateItems(items);
        }

        /**
         * Each holder binds its fields with ButterKnife in its constructor, so all fields are set
         * once the holder exists.
         */
        public class ViewHolderHeader extends RecyclerView.ViewHolder {

            @Bind(R.id.header_image_view) FrescoImageView imageView;

            public ViewHolderHeader(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        public class ViewHolderFooter extends RecyclerView.ViewHolder {

            @Bind(R.id.description_label) TextView descriptionTextView;

            public ViewHolderFooter(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        public class ViewHolderProgram extends RecyclerView.ViewHolder {

            @Bind(R.id.workout_name) TextView nameTextView;
            @Bind(R.id.program_workouts) TextView workoutsTextView;
            @Bind(R.id.header_image_view) FrescoImageView imageView;

            public ViewHolderProgram(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        public class ViewHolderWorkout extends RecyclerView.ViewHolder {

            @Bind(R.id.workout_name) TextView nameTextView;

            @Bind(R.id.workout_minutes) TextView timeTextView;
            @Bind(R.id.workout_calories) TextView caloriesTextView;
            @Bind(R.id.workout_stat_minutes_icon) IconTextView stopwatch;
            @Bind(R.id.workout_last_logged) TextView workoutLastLogged;

            @Bind(R.id.workout_favorite_image_view) ImageView imgFavorite;
            @Bind(R.id.workout_rating_view) RatingView ratingView;

            public ViewHolderWorkout(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        @Override
        public void onClick(View v) {
            // The tag set in bindProgram or bindWorkout decides the action; a view whose tag is
            // neither a Plan nor a Workout does nothing.
            Object data = v.getTag();
            if (data instanceof Plan) {
                openWorkout((Plan) data);
            } else if (data instanceof Workout) {
                final Workout program = (Workout) data;
                final RecyclerView parentView = programsRecyclerView;
                // The click is ignored in three cases: the list is already unbound (null), the
                // program has no steps to show, or the row reports NO_POSITION because it is being
                // removed or is not yet laid out.
                if (parentView != null && program.steps != null) {
                    int position = parentView.getChildAdapterPosition(v);
                    if (position != RecyclerView.NO_POSITION) {
                        if (expandedProgramIds.contains(program.durationMillis)) {
                            // Collapsing the program
                            expandedProgramIds.remove(program.durationMillis);
                            // Collapse example: a program at adapter position 2 is item index 1
                            // because of the header, so its three steps sit at item indices 2 to
                            // 4. Removing index 2 three times drops them, and adapter positions 3
                            // to 5 are reported as removed.
                            for (int counter = 0; counter < program.steps.size(); counter++) {
                                items.remove(position);
                            }
                            notifyItemRangeRemoved(position + 1, program.steps.size());
                        } else {
                            // Expanding the program
                            expandedProgramIds.add(program.durationMillis);
                            // Steps go in at item index position onward, just after the program at
                            // item index position - 1, and are reported as adapter positions from
                            // position + 1.
                            for (int counter = 0; counter < program.steps.size(); counter++) {
                                items.add(position + counter, program.steps.get(counter));
                            }
                            notifyItemRangeInserted(position + 1, program.steps.size());
                            // Scrolls so that the expanded program row sits at the top, with its
                            // new workouts below it.
                            layoutManager.scrollToPositionWithOffset(layoutManager.getPosition(v), 0);
                        }
                    }
                }
            }
        }

        public long[] getExpandedProgramIds() {
            // Guava's Longs.toArray turns the set into a long array for saved state; the order
            // follows the set's iteration and carries no meaning.
            return Longs.toArray(expandedProgramIds);
        }

        /**
         * Replaces the current set rather than merging into it; duplicate ids in the array
         * collapse into one entry.
         */
        public void setExpandedProgramIds(long[] ids) {
            expandedProgramIds.clear();
            for (long id : ids) {
                expandedProgramIds.add(id);
            }
        }
    }
}
