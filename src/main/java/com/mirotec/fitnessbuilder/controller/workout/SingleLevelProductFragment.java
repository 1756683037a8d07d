/*
 * Lists the workouts of one program between a header image and a footer description, and opens the
 * workout a user taps. newInstance packs the program, an optional client, the add type and a date
 * into the arguments. onActivityCreated reads the program, sets the title, attaches the adapter
 * and starts a loader whose cursor reaches the adapter in onLoadFinished. The adapter turns each
 * row into a Plan and tags the row view with it. Every click goes through onClick to startWorkout,
 * which either shows the access dialog or launches WorkoutActivity with the other arguments.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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

import adapter.HeaderFooterCursorAdapter;
import app.db.tables.Tables;
import app.helpers.CalorieCalculator;
import app.helpers.DateFormats;
import app.model.UserProfileUpdate;
import app.model.Program;
import app.model.Plan;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import decoration.DividerItemDecoration;
import com.mirotec.fitnessbuilder.view.FrescoImageView;
import com.mirotec.fitnessbuilder.view.IconTextView;
import com.mirotec.fitnessbuilder.view.RatingView;

import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormatter;

/**
 * The fragment is its own loader callback, so the workout query runs through LoaderManager and
 * each delivered cursor is handed to the adapter.
 */
public class SingleLevelProductFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    public static final String TAG = SingleLevelProductFragment.class.getCanonicalName();

    @Bind(R.id.programs_recycler_view)
    RecyclerView programsRecyclerView;
    private ProgramsAdapter programsAdapter;
    /**
     * Read from the arguments in onActivityCreated before initLoader; the title, the loader query,
     * the header and the footer all depend on it.
     */
    private Program product;

    /**
     * Argument keys are plain strings read back by onActivityCreated, startWorkout and
     * onBindViewHolder, so they must match exactly; a null client lets the favourite heart show in
     * rows.
     */
    public static SingleLevelProductFragment newInstance(Program product, UserProfileUpdate client, AddWorkoutActivity.WorkoutAddType workoutAddType, LocalDateTime selectedDate) {
        SingleLevelProductFragment fragment = new SingleLevelProductFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("product", product);
        arguments.putParcelable("client", client);
        arguments.putSerializable("workout_add_type", workoutAddType);
        arguments.putSerializable("selected_date", selectedDate);
        fragment.setArguments(arguments);
        return fragment;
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.fragment_programs, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);

        // The fragment must be created through newInstance with a non-null program, since the next
        // line dereferences it.
        product = getArguments().getParcelable("product");
        getActionBarCompat().setTitle(product.subtitle);
        // The adapter starts with a null cursor; rows appear once onLoadFinished hands it one.
        programsAdapter = new ProgramsAdapter(getActivity());
        programsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        programsRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        programsRecyclerView.setAdapter(programsAdapter);


        // Loader id 0 is the only loader. initLoader reuses an existing loader with this id, for
        // example after a configuration change, and redelivers its latest cursor instead of
        // querying again.
        LoaderManager.getInstance(this).initLoader(0, null, this);

    }


    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The query key is product.durationMillis, passed as it stands to findByProductDeviceId.
        return Tables.WORKOUT_TABLE.findByProductDeviceId(product.durationMillis).createLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader loader, Cursor cursor) {
        // Each new cursor also changes what hasHeader and hasFooter return, since both depend on
        // its row count.
        programsAdapter.changeCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    private void startWorkout(Plan workout) {
        // When canShow returns true, the Plus-access dialog opens instead of the workout.
        // onBindViewHolder uses the same check to draw the lock icon, so locked-looking rows are exactly
        // the ones that open the dialog.
        if (workout.isVisible(getLastLoggedUser(), workout.colorIndex))
            showGetPlusAccessDialog();
        else {
            // The client, add type and date are forwarded unchanged from the arguments; the client
            // may be null.
            Intent intent = WorkoutActivity.createIntent(getActivity(), workout, (UserProfileUpdate) getArguments().getParcelable("client"), (AddWorkoutActivity.WorkoutAddType) getArguments().getSerializable("workout_add_type"), (LocalDateTime) getArguments().getSerializable("selected_date"));
            startActivity(intent);
            goForward();
        }
    }

    /**
     * Inner and not static, so it can read the fragment's product, arguments, strings and
     * settingsStore while binding.
     */
    public class ProgramsAdapter extends HeaderFooterCursorAdapter implements View.OnClickListener {
        public ProgramsAdapter(Context context) {
            super(context, null, true, true);
        }

        @Override
        public boolean hasHeader() {
            // With no rows, both header and footer are dropped, so an empty program shows an empty
            // list instead of a lone image and description.
            return getCursorCount() > 0;
        }

        @Override
        public boolean hasFooter() {
            return getCursorCount() > 0;
        }

        @Override
        public void bindFooter(RecyclerView.ViewHolder holder) {
            ViewHolderFooter viewHolderFooter = (ViewHolderFooter) holder;
            // product.coverUrl must be non-null here. trim drops surrounding whitespace
            // before display.
            viewHolderFooter.descriptionTextView.setText(product.coverUrl.trim());
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            return new ViewHolderHeader(inflater.inflate(R.layout.view_head_product, parent, false));
        }

        @Override
        public void bindHeader(RecyclerView.ViewHolder holder) {
            final ViewHolderHeader holder1 = (ViewHolderHeader) holder;
            // INVISIBLE rather than GONE keeps the header's space when the program has no
            // exercise.
            if (product.exercise != null) {
                holder1.imageView.loadImage(product.exercise.getDisplayText());
                holder1.imageView.setVisibility(View.VISIBLE);

            } else {
                holder1.imageView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent) {
            return new ViewHolderFooter(inflater.inflate(R.layout.view_footer_product, parent, false));
        }

        @Override
        public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            final ViewHolder holder = new ViewHolder(inflater.inflate(R.layout.view_list_item_workout, parent, false));
            // The adapter is the single click listener for all rows. The workout comes from the
            // row's tag, set in onBindViewHolder.
            holder.itemView.setOnClickListener(this);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
            final ViewHolder holder1 = (ViewHolder) holder;
            // readOne builds a Plan from the cursor's current row.
            Plan workout = (Plan) Tables.WORKOUT_TABLE.readOne(cursor);
            // The tag is the only link from a clicked row back to its workout; onClick reads it.
            holder1.itemView.setTag(workout);
            holder1.nameTextView.setText(workout.text);
            // iconIndex is both the number formatted as the time and the first argument to
            // calculateCaloriesByMinutes; for example, 0 hides the time text and the stopwatch,
            // while 25 shows both.
            holder1.timeTextView.setText(getString(R.string.program_time_format, workout.iconIndex));
            holder1.timeTextView.setVisibility(workout.iconIndex > 0 ? View.VISIBLE : View.GONE);
            holder1.stopwatch.setVisibility(workout.iconIndex > 0 ? View.VISIBLE : View.GONE);
            // Calories use the logged-in user's weight; a result of 0 hides the calories text,
            // although the text is still set.
            final int calories = CalorieCalculator.calculateCaloriesByMinutes(workout.iconIndex, getLastLoggedUser().weight, workout.getMeasure());
            holder1.caloriesTextView.setText(getString(R.string.program_calories_format, calories));
            holder1.caloriesTextView.setVisibility(calories > 0 ? View.VISIBLE : View.GONE);
            // Each branch sets visibility explicitly because rows are recycled and would otherwise
            // keep the previous workout's state.
            if (workout.scheduledAt != null) {
                holder1.workoutLastLogged.setVisibility(View.VISIBLE);
                DateTimeFormatter dateTimeFormatter = DateFormats.numericDateFormatter();
                holder1.workoutLastLogged.setText(getString(R.string.workout_last_logged) + " " + workout.scheduledAt.toString(dateTimeFormatter));
            } else {
                holder1.workoutLastLogged.setVisibility(View.GONE);
            }

            settingsStore.tintPrimary(holder1.imgFavorite.getDrawable());
            // The heart shows only for a workout with a favourite record, and only when no
            // client was passed in.
            holder1.imgFavorite.setVisibility(!TextUtils.isEmpty(workout.profile.title) && getArguments().getParcelable("client") == null? View.VISIBLE : View.GONE);

            holder1.ratingView.setVisibility(View.VISIBLE);
            // sortOrder is passed as the rating value, and the rating view is shown for every row.
            holder1.ratingView.setRating(workout.sortOrder);


            // A null drawable clears any lock icon that a recycled row kept from its earlier
            // workout.
            Drawable drawable = workout.isVisible(getLastLoggedUser(), workout.colorIndex) ?
                    ContextCompat.getDrawable(getContext(), R.drawable.lock_icon_grey) : null;
            holder1.nameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }


        @Override
        public void onClick(View view) {
            // Every row tag is the Plan set in onBindViewHolder, so the cast holds for rows this
            // adapter bound.
            startWorkout((Plan) view.getTag());
        }

        /**
         * The fields are package-private, not private, so the binder class in this package can
         * assign them.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.name)
            TextView nameTextView;
            @Bind(R.id.time)
            TextView timeTextView;
            @Bind(R.id.calories)
            TextView caloriesTextView;
            @Bind(R.id.workout_last_logged)
            TextView workoutLastLogged;
            @Bind(R.id.imgHeart)
            ImageView imgFavorite;
            @Bind(R.id.ratingView)
            RatingView ratingView;
            @Bind(R.id.stopwatch)
            IconTextView stopwatch;


            /**
             * Binding in the constructor looks up all seven views once per inflated row, not on
             * every bind.
             */
            public ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }

        public class ViewHolderHeader extends RecyclerView.ViewHolder {
            @Bind(R.id.image)
            FrescoImageView imageView;

            public ViewHolderHeader(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        /**
         * Holds the program description shown below the workout rows; bindFooter fills it from
         * product.coverUrl.
         */
        public class ViewHolderFooter extends RecyclerView.ViewHolder {
            @Bind(R.id.description)
            TextView descriptionTextView;


            public ViewHolderFooter(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
