/*
 * Shows either a list of workout sections or, when a filter is active or sections are turned off,
 * a grouped list of products and workouts. Up to four product loaders run in a chain: each
 * finished cursor fills one ProductsAdapter group and restarts the next loader, and the last stage
 * decides whether the no-match view appears. The FilterSpec is read lazily from the hosting
 * activity's intent or a parent WorkoutsHubFragment. It is edited by the search box or by the
 * filter screen's result and written back before each reload. Row taps open detail screens using
 * the client, add type and date stored by newInstance.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.view.ForegroundTextView;
import com.mirotec.fitnessbuilder.view.FrescoImageView;
import com.mirotec.fitnessbuilder.view.GenderSwitch;
import com.mirotec.fitnessbuilder.view.UnfocusableSearchView;

import adapter.CursorGroupAdapter;
import adapter.HeaderCursorAdapter;
import app.db.tables.Tables;
import decoration.DividerItemDecoration;
import app.resources.IconResourcesKt;
import decoration.StickyHeaderAdapter;
import decoration.StickyHeaderDecoration;

import app.model.TextNote;
import app.model.Plan;
import app.model.Program;
import app.model.Routine;
import app.model.FilterSpec;
import app.model.UserProfile;
import app.model.UserProfileUpdate;

import org.joda.time.LocalDateTime;

public class ProductsFragment extends BaseFragment implements
        LoaderManager.LoaderCallbacks<Cursor>,
        SearchView.OnQueryTextListener,
        GenderSwitch.OnGenderChangeListener {

    /**
     * Fully qualified class name, returned as the screen name.
     */
    public static final String className = ProductsFragment.class.getName();
    @Override
    public String getScreenName() {
        return className;
    }

    /**
     * Passed both into the filter screen's intent and to startActivityForResult; onActivityResult
     * acts only on results that carry this code.
     */
    private static final int REQUEST_CODE_FILTER = 7771;

    /**
     * Loader ids. The four product ids form a chain in this order, and each fills the adapter
     * group numbered one below it, so LOAD_WORKOUTS_BY_SECTION (3) fills group 2.
     */
    private static final int LOAD_ALL_SECTIONS = 0;
    private static final int LOAD_ALL_PRODUCTS = 1;
    private static final int LOAD_WORKOUTS_BY_PRODUCT = 2;
    private static final int LOAD_WORKOUTS_BY_SECTION = 3;
    private static final int LOAD_WORKOUTS_BY_SECTION_AND_ALL = 4;

    @Bind(R.id.app_bar_layout)
    AppBarLayout appBarLayout;

    @Bind(R.id.products_recycler_view)
    RecyclerView productsRecyclerView;

    @Bind(R.id.sections_recycler_view)
    RecyclerView sectionsRecyclerView;

    @Bind(R.id.lo_gender_switch)
    GenderSwitch genderSwitch;

    @Bind(R.id.filter_button)
    ForegroundTextView filterButton;

    @Bind(R.id.search_view_workout_filter)
    UnfocusableSearchView filterSearchView;

    @Bind(R.id.llNoMatchWorkout)
    View llNoMatchWorkout;

    private ProductsAdapter productsAdapter;
    private SectionsAdapter sectionsAdapter;
    private StickyHeaderDecoration headerDecoration;
    /**
     * Read from the activity intent extra "section". It is null when the extra is absent, and
     * queries then use section id 0.
     */
    private Routine section;
    /**
     * Most methods read this field directly rather than calling getWorkoutFilter, so it must be
     * loaded first, which onActivityCreated does.
     */
    private FilterSpec workoutFilter;
    /**
     * Running row total for the current product chain: cleared when LOAD_ALL_PRODUCTS finishes and
     * increased after each later stage.
     */
    private int loadedCount = 0;

    /**
     * On first call, reads the filter from the ProductsActivity intent extra "workout_filter" or
     * from a parent WorkoutsHubFragment. With neither host it stays null, and the next call tries
     * again.
     */
    public FilterSpec getWorkoutFilter() {
        // lazy load
        if (workoutFilter == null) {
            if (getActivity() instanceof ProductsActivity) {
                workoutFilter = getActivity().getIntent().getParcelableExtra("workout_filter");
            } else if (getParentFragment() != null && getParentFragment() instanceof WorkoutsHubFragment) {
                workoutFilter = ((WorkoutsHubFragment)getParentFragment()).getWorkoutFilter();
            }
        }
        return workoutFilter;
    }

    /**
     * True only when the arguments hold "with_section_show" set to true; a fragment with no
     * arguments never shows sections.
     */
    public boolean hasSectionsShown() {
        return getArguments() !=null && getArguments().getBoolean("with_section_show", false);
    }

    /**
     * Stores the current filter in the hosting activity's intent or in the parent hub fragment.
     */
    public void saveWorkoutFilter() {
        // Writes to the same two places getWorkoutFilter reads from, so a later lazy read finds
        // the edited filter.
        if (getActivity() instanceof ProductsActivity) {
            getActivity().getIntent().putExtra("workout_filter", workoutFilter);
        } else if (getParentFragment() != null && getParentFragment() instanceof WorkoutsHubFragment) {
            ((WorkoutsHubFragment)getParentFragment()).setWorkoutFilter(workoutFilter);
        }
    }

    /**
     * Shows exactly one of the two lists. With sections enabled and an inactive filter, the
     * sections list is shown and products are hidden; an active filter or disabled sections shows
     * products. Expects workoutFilter to be loaded.
     */
    private void updateRecyclerVisibility() {
        if (workoutFilter.isActive() || !hasSectionsShown()) {
            productsRecyclerView.setVisibility(View.VISIBLE);
            sectionsRecyclerView.setVisibility(View.GONE);

        } else {
            productsRecyclerView.setVisibility(View.GONE);
            sectionsRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the four values under the argument keys that the open methods read back. Those
     * methods need these arguments to be present.
     */
    public static ProductsFragment newInstance(boolean showSection, UserProfileUpdate client,
                                               AddWorkoutActivity.WorkoutAddType workoutType,
                                               LocalDateTime currentDate) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("with_section_show", showSection);
        bundle.putParcelable("client", client);
        bundle.putSerializable("workout_add_type", workoutType);
        bundle.putSerializable("selected_date", currentDate);

        ProductsFragment fragment = new ProductsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean usesEventBus() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_products, container, false);
        // Binding has to come before the listener and gender calls below, which use the bound
        // fields.
        ButterKnife.bind(this, root);
        filterSearchView.setOnQueryTextListener(this);
        genderSwitch.setOnGenderChangeListener(this);
        // Sets the switch from the stored gender as soon as the views exist; onStart repeats this.
        syncGenderSwitch();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields, because the fragment can outlive its view.
        ButterKnife.unbind(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The section comes from the host activity's intent, not from the fragment arguments.
        section = getActivity().getIntent().getParcelableExtra("section");
        workoutFilter = getWorkoutFilter();

        // The sections list starts without a cursor; onLoadFinished for LOAD_ALL_SECTIONS supplies
        // one.
        sectionsAdapter = new SectionsAdapter(getActivity(), null);
        sectionsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        sectionsRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        sectionsRecyclerView.setAdapter(sectionsAdapter);
        LoaderManager.getInstance(this).initLoader(LOAD_ALL_SECTIONS, null, this);

        productsAdapter = new ProductsAdapter(getContext());
        // Must exist before any cursor reaches productsAdapter, because ProductsAdapter.setCursor
        // calls invalidateHeaders on it.
        headerDecoration = new StickyHeaderDecoration(productsAdapter);
        productsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        productsRecyclerView.addItemDecoration(new DividerItemDecoration(getContext()));
        productsRecyclerView.addItemDecoration(headerDecoration);
        productsRecyclerView.setAdapter(productsAdapter);
        filterButton.setSelected(isFilterHighlighted());
        // Restores the saved search text into the search box.
        filterSearchView.setQuery(workoutFilter.getQuery());

        // Starts the product chain. The later stages are started only from onLoadFinished.
        LoaderManager.getInstance(this).initLoader(LOAD_ALL_PRODUCTS, null, this);

        updateRecyclerVisibility();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Results for other requests, cancelled results and a missing intent are ignored.
            if (requestCode == REQUEST_CODE_FILTER && data != null) {
                FilterSpec filter = data.getParcelableExtra("EXTRA_WORKOUT_FILTER");
                // Copies the returned values into the existing filter object, then refreshes the
                // button highlight, writes the filter back to the host and reloads from the top.
                getWorkoutFilter().copyFrom(filter);
                filterButton.setSelected(isFilterHighlighted());
                saveWorkoutFilter();
                reloadProducts(workoutFilter);
            }
        }
    }

    /**
     * The highlight follows FilterSpec.isFiltering, while isFilterActive, used by the empty-state
     * check, follows isActive. Both give false when no filter is loaded.
     */
    private boolean isFilterHighlighted() {
        return workoutFilter != null && workoutFilter.isFiltering();
    }

    private boolean isFilterActive() {
        return workoutFilter != null && workoutFilter.isActive();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-reads the stored gender on each start, so the switch shows the current value when the
        // fragment becomes visible again.
        syncGenderSwitch();
    }

    private void syncGenderSwitch() {
        genderSwitch.setGender(userManager.getGender(), false);
    }

    @Override
    public void onGenderChanged(UserProfile.Gender gender) {
        userManager.setGender(gender);
        showShortToast(gender == UserProfile.Gender.MALE ? R.string.gender_men_selected : R.string.gender_women_selected);
        FirebaseAnalytics.getInstance(getContext()).logEvent("workoutGenderSelected", new Bundle());
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader = null;
        // An id not handled by the switch leaves the loader null.
        long sectionId = (section != null) ? section.id : 0;
        switch (id) {
            case LOAD_ALL_SECTIONS:
                // The sections query depends only on the logged user, not on the filter or the
                // section.
                loader = Tables.SECTION_LIST_TABLE.buildSectionQuery(getLastLoggedUser()).createLoader(getActivity());
                break;
            case LOAD_ALL_PRODUCTS:
                // Each product stage passes the user, section id and current filter, so restarting
                // a stage rebuilds its query with the filter as it is at that moment.
                loader = Tables.ONE_NOT_EQUAL_TABLE.buildPageQuery(getLastLoggedUser(), sectionId, workoutFilter).createLoader(getContext());
                break;
            case LOAD_WORKOUTS_BY_PRODUCT:
                loader =  Tables.DELETED_FILTER_TABLE.buildPageQuery(getLastLoggedUser(), sectionId, workoutFilter).createLoader(getContext());
                break;
            case LOAD_WORKOUTS_BY_SECTION:
                loader = Tables.PRODUCT_EXERCISE_FILTER.buildPageQuery(getLastLoggedUser(), sectionId, workoutFilter).createLoader(getContext());
                break;
            case LOAD_WORKOUTS_BY_SECTION_AND_ALL:
                loader = Tables.WORKOUT_TABLE.findForSection(getLastLoggedUser(), sectionId, workoutFilter).createLoader(getContext());
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case LOAD_ALL_SECTIONS:
                sectionsAdapter.changeCursor(data);
                break;
            case LOAD_ALL_PRODUCTS:
                loadedCount = 0;
                productsAdapter.setCursor(ProductsAdapter.GROUP_PRODUCTS, data);
                // restartLoader, unlike initLoader, drops any earlier loader with this id, so the
                // next stage queries again instead of reusing an old cursor.
                LoaderManager.getInstance(this).restartLoader(LOAD_WORKOUTS_BY_PRODUCT, null, this);
                break;
            case LOAD_WORKOUTS_BY_PRODUCT:
                productsAdapter.setCursor(ProductsAdapter.GROUP_WORKOUTS_BY_PRODUCT, data);
                LoaderManager.getInstance(this).restartLoader(LOAD_WORKOUTS_BY_SECTION, null, this);
                break;
            case LOAD_WORKOUTS_BY_SECTION:
                productsAdapter.setCursor(ProductsAdapter.GROUP_WORKOUTS_BY_SECTION, data);
                // The final stage runs only when a section or a filter is present. Otherwise the
                // chain stops here and the empty-state check in the next case never runs.
                if (section != null || workoutFilter != null) {
                    LoaderManager.getInstance(this).restartLoader(LOAD_WORKOUTS_BY_SECTION_AND_ALL, null, this);
                }
                break;
            case LOAD_WORKOUTS_BY_SECTION_AND_ALL:
                productsAdapter.setCursor(ProductsAdapter.GROUP_WORKOUTS_BY_SECTION_AND_ALL, data);

                // Set filter button state
                filterButton.setSelected(isFilterHighlighted());

                // Counted anew from every group, as a loader can deliver again on its own.
                loadedCount = productsAdapter.getItemCount();
                // The no-match view appears only when the filter is active and the count is zero;
                // in every other case the products list is made visible.
                updateEmptyState( (isFilterActive() && loadedCount == 0));
                break;
        }

        // Runs after every case except sections. The total is cleared only when
        // LOAD_ALL_PRODUCTS finishes.
        if (loader.getId() != LOAD_ALL_SECTIONS) {
            loadedCount = loadedCount + data.getCount();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {}

    /**
     * Each open method passes the client, add type and date from the arguments to the next screen,
     * then calls goForward.
     */
    private void openAllProducts() {
        getActivity().startActivity(ProductsActivity.createIntent(getActivity(),
                getArguments().getParcelable("client"),
                (AddWorkoutActivity.WorkoutAddType) getArguments().getSerializable("workout_add_type"),
                (LocalDateTime) getArguments().getSerializable("selected_date")
        ));
        goForward();
    }

    private void openSection(Routine section) {
        getActivity().startActivity(SectionsActivity.newIntent(getActivity(), section,
                getArguments().getParcelable("client"),
                (AddWorkoutActivity.WorkoutAddType) getArguments().getSerializable("workout_add_type"),
                (LocalDateTime) getArguments().getSerializable("selected_date")
        ));
        goForward();
    }

    private void openProduct(Program product) {
        startActivity(ProductActivity.createIntent(getContext(), product,
                getArguments().getParcelable("client"),
                (AddWorkoutActivity.WorkoutAddType) getArguments().getSerializable("workout_add_type"),
                (LocalDateTime) getArguments().getSerializable("selected_date")
        ));
        goForward();
    }

    private void openWorkout(Plan workout) {
        // When isVisible returns true for this user and color index, the workout is not opened and
        // the upgrade dialog shows instead. bindWorkout shows the lock icon under the same test.
        if (workout.isVisible(getLastLoggedUser(), workout.colorIndex)) {
            showGetPlusAccessDialog();
            return;
        }
        startActivity(WorkoutActivity.createIntent(getContext(), workout,
                getArguments().getParcelable("client"),
                (AddWorkoutActivity.WorkoutAddType) getArguments().getSerializable("workout_add_type"),
                (LocalDateTime) getArguments().getSerializable("selected_date")
        ));
        goForward();
    }

    @OnClick(R.id.filter_button)
    public void onFilterClick() {
        // Hands the current filter to the filter screen; the edited filter comes back in
        // onActivityResult under "EXTRA_WORKOUT_FILTER".
        startActivityForResult(FilterWorkoutActivity.createIntent(getContext(), REQUEST_CODE_FILTER, getWorkoutFilter()), REQUEST_CODE_FILTER);
        goForward();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        applySearchQuery(query);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        applySearchQuery(newText);
        return false;
    }

    private void applySearchQuery(String query) {
        // Order matters: updateEmptyState(false) forces the products list visible, and
        // updateRecyclerVisibility then picks the right list for the new query.
        updateEmptyState(false);
        workoutFilter = getWorkoutFilter();
        workoutFilter.setQuery(query);
        updateRecyclerVisibility();
        saveWorkoutFilter();
        LoaderManager.getInstance(this).restartLoader(LOAD_ALL_PRODUCTS, null, this);
    }

    private void reloadProducts(FilterSpec filter) {
        // Scrolls to the top first, so the new results start at their first row.
        productsRecyclerView.getLayoutManager().scrollToPosition(0);
        LoaderManager.getInstance(this).restartLoader(LOAD_ALL_PRODUCTS, null, this);

        updateRecyclerVisibility();
    }

    /**
     * Swaps the products list with the no-match view, and expands the app bar without animation
     * when showing it. Hiding always makes the products list visible, even when sections should
     * show, which is why applySearchQuery calls updateRecyclerVisibility next.
     */
    private void updateEmptyState(boolean show) {
        if (show) {
            appBarLayout.setExpanded(true, false);
        }
        productsRecyclerView.setVisibility(show?View.GONE:View.VISIBLE);
        llNoMatchWorkout.setVisibility(show?View.VISIBLE:View.GONE);
    }

    /**
     * Lists products in the first three groups and workouts in the last one.
     */
    public class ProductsAdapter extends CursorGroupAdapter
            implements View.OnClickListener, StickyHeaderAdapter {


        /**
         * Group slots matching the four cursors from the product loader chain; getHeaderId also
         * returns these values.
         */
        private static final int GROUP_PRODUCTS = 0;
        private static final int GROUP_WORKOUTS_BY_PRODUCT = 1;
        private static final int GROUP_WORKOUTS_BY_SECTION = 2;
        private static final int GROUP_WORKOUTS_BY_SECTION_AND_ALL = 3;

        public ProductsAdapter(Context context) {
            // Reserves four cursor groups, one for each GROUP_ constant.
            super(context, 4);
        }

        @Override
        public ViewHolder onCreateCursorViewHolder(ViewGroup parent, int viewType) {
            // Products and workouts share one row layout. The row view is the click target, and
            // its tag holds the bound item.
            View view = inflater.inflate(R.layout.list_item_workout, parent, false);

            ViewHolder holder = new ViewHolder(view);
            view.setOnClickListener(this);

            return holder;
        }

        /**
         * Maps the header's section index to its group, then fills that group's plural title with
         * the group's row count. A group with no cursor yet counts as 0; for example, 3 rows in
         * GROUP_PRODUCTS give the products plural for 3.
         */
        public void bindHeader(ViewHolderGroupHeader holder, int section) {
            int groupId = getGroup(section);
            int titleRes = 0;
            switch (groupId) {
                case GROUP_PRODUCTS:
                    titleRes = R.plurals.section_header_products;
                    break;
                case GROUP_WORKOUTS_BY_PRODUCT:
                    titleRes = R.plurals.section_header_workouts_by_product;
                    break;
                case GROUP_WORKOUTS_BY_SECTION:
                    titleRes = R.plurals.section_header_workouts_by_section;
                    break;
                case GROUP_WORKOUTS_BY_SECTION_AND_ALL:
                    titleRes = R.plurals.section_header_workouts_by_section_and_all;
                    break;
            }

            String title = "";
            Cursor cursor = getCursor(groupId);
            int count = 0;
            if (cursor != null) {
                count = cursor.getCount();
            }

            title = getResources().getQuantityString(titleRes, count, count);

            holder.titleTextView.setText(title);
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {
            bindHeader((ViewHolderGroupHeader) holder, section);
        }

        @Override
        public ViewHolderGroupHeader onCreateHeaderViewHolder(ViewGroup parent) {
            View view = inflater.inflate(R.layout.list_group_header, parent, false);
            return new ViewHolderGroupHeader(view);
        }

        @Override
        public void onBindCursorViewHolder(RecyclerView.ViewHolder holder, Cursor cursor, int section) {
            bindItem((ViewHolder) holder, cursor, section);
        }

        public void bindItem(ViewHolder holder, Cursor cursor, int section) {
            // The switch compares section with the GROUP_ ids: group 3 goes to bindWorkout and any
            // other value to bindProduct.
            switch (section) {
                case GROUP_WORKOUTS_BY_SECTION_AND_ALL:
                    bindWorkout(holder, (Plan) Tables.WORKOUT_TABLE.readOne(cursor));
                    break;
                default:
                    bindProduct(holder, (Program) Tables.PRODUCT_TABLE2.readOne(cursor));
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            Object value = v.getTag();
            if (value instanceof Plan) {
                openWorkout((Plan) value);
            } else if (value instanceof Program) {
                openProduct((Program) value);
            }
        }

        @Override
        public void setCursor(int groupId, Cursor cursor) {
            // Clears the cached sticky headers before the swap, so they redraw with the new group
            // counts.
            headerDecoration.invalidateHeaders();
            super.setCursor(groupId, cursor);
        }

        @Override
        public long getHeaderId(int position) {
            return getGroup(position);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            @Bind(R.id.name_text_view) TextView nameTextView;
            @Bind(R.id.workout_text_view) TextView workoutsTextView;
            @Bind(R.id.image_view) FrescoImageView imageView;
            @Bind(R.id.image_view_lock) ImageView imageLock;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                // Tints the lock icon once per holder; this must follow ButterKnife.bind, which
                // sets imageLock.
                settingsStore.tintImage(imageLock);
            }
        }

        public class ViewHolderGroupHeader extends RecyclerView.ViewHolder {

            @Bind(R.id.title_text_view)
            TextView titleTextView;


            public ViewHolderGroupHeader(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        /**
         * Shows the subtitle and a plural workout count taken from pauseCount. Without an exercise
         * the image becomes INVISIBLE, so it keeps its space in the row.
         */
        private void bindProduct(ViewHolder holder, Program product) {
            holder.itemView.setTag(product);
            holder.nameTextView.setText(product.subtitle);
            holder.workoutsTextView.setText(getResources().getQuantityString(
                    R.plurals.number_of_workouts_in_product, product.pauseCount, product.pauseCount));

            if (product.exercise != null) {
                holder.imageView.loadImage(product.exercise.getDisplayText());
                holder.imageView.setVisibility(View.VISIBLE);
            } else {
                holder.imageView.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * The name always comes from the owning program. With multiple rounds, the round title
         * goes on its own line above the workout text and the round's exercise supplies the image.
         * Otherwise only the workout text shows, and the program's exercise is used.
         */
        private void bindWorkout(ViewHolder holder, Plan workout) {
            holder.itemView.setTag(workout);

            holder.nameTextView.setText(workout.owner.program.subtitle);

            StringBuilder text = new StringBuilder();
            if (workout.owner.program.hasMultipleRounds()) {
                text.append(workout.owner.title).append(System.lineSeparator());
            }
            text.append(workout.text);

            holder.workoutsTextView.setText(text);

            TextNote exercise = (workout.owner.program.hasMultipleRounds()) ? workout.owner.exercise : workout.owner.program.exercise;
            if (exercise != null) {
                holder.imageView.loadImage(exercise.getDisplayText());
                holder.imageView.setVisibility(View.VISIBLE);
            } else {
                holder.imageView.setVisibility(View.INVISIBLE);
            }

            holder.imageLock.setVisibility(workout.isVisible(getLastLoggedUser(), workout.colorIndex) ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * Lists sections from the LOAD_ALL_SECTIONS cursor below a header row. Tapping the header
     * opens all products, and tapping a row opens its section.
     */
    public class SectionsAdapter extends HeaderCursorAdapter
            implements View.OnClickListener {

        /**
         * Holds one gradient per color int, built on first use and reused for every row with that
         * color.
         */
        private SparseArray gradientCache;

        {
            gradientCache = new SparseArray();
        }

        public SectionsAdapter(Context context, Cursor cursor) {
            super(context, cursor, false, true);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
            Routine section = (Routine) Tables.SECTION_LIST_TABLE.readOne(cursor);
            ViewHolder itemHolder = (ViewHolder) holder;

            itemHolder.itemView.setTag(section);
            itemHolder.imageView.setImageResource(IconResourcesKt.iconRes(section));
            itemHolder.nameTextView.setText(section.name);
            itemHolder.nameTextView.setBackground(gradientFor(section.getColor()));
        }

        @Override
        public boolean hasItems() {
            // Reports items only when getCursorCount is above zero.
            return getCursorCount() > 0;
        }

        @Override
        public ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.list_item_section, parent, false);

            ViewHolder holder = new ViewHolder(view);
            holder.itemView.setOnClickListener(this);

            return holder;
        }

        @Override
        public SectionsHeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
            View view = inflater.inflate(R.layout.list_item_section_header, parent, false);
            SectionsHeaderHolder holder = new SectionsHeaderHolder(view);
            holder.itemView.setOnClickListener(v -> openAllProducts());
            return holder;
        }

        @Override
        public void onClick(View v) {
            // The tag holds the Routine set in onBindViewHolder.
            openSection((Routine) v.getTag());
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.image_view) ImageView imageView;
            @Bind(R.id.name_text_view) TextView nameTextView;

            public ViewHolder(View itemView) {
                super(itemView);

                ButterKnife.bind(this, itemView);
            }
        }

        /**
         * Has no bound views; its click handler is attached in onCreateHeaderViewHolder.
         */
        public class SectionsHeaderHolder extends RecyclerView.ViewHolder {
            public SectionsHeaderHolder(View holderView) {
                super(holderView);
            }
        }

        /**
         * Returns the cached drawable for this color, or builds a left-to-right gradient from the
         * color to transparent and caches it. The same instance is then shared by every row with
         * that color.
         */
        private Drawable gradientFor(int color) {
            Drawable gradient = (Drawable) gradientCache.get(color);
            if (gradient != null) return gradient;

            gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] { color, Color.TRANSPARENT });
            gradientCache.put(color, gradient);

            return gradient;
        }
    }
}
