/*
 * Copies the views of a WorkoutsBaseFragment's layout into its fields and wires two click
 * handlers. bind looks up each view in source by a fixed id and casts it to the field's type;
 * findRequiredView fails with the quoted description if a view is absent. The create and filter
 * buttons also get listeners that call the fragment's handlers. unbind clears the same ten fields,
 * so it pairs with one earlier bind.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class WorkoutsBaseFragment$$ViewBinder<T extends WorkoutsBaseFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // rootLayout and layoutNoWorkouts are plain View fields, so they are stored without a
        // cast.
        view = finder.findRequiredView(source, 2131297100, "field 'rootLayout'");
        target.rootLayout = view;
        view = finder.findRequiredView(source, 2131296968, "field 'noWorkoutsTextView'");
        target.noWorkoutsTextView = finder.castView(view, 2131296968, "field 'noWorkoutsTextView'");
        view = finder.findRequiredView(source, 2131296967, "field 'noWorkoutsImageView'");
        target.noWorkoutsImageView = finder.castView(view, 2131296967, "field 'noWorkoutsImageView'");
        view = finder.findRequiredView(source, 2131296471, "field 'createWorkoutButton' and method 'onCreateWorkoutButtonClick'");
        target.createWorkoutButton = finder.castView(view, 2131296471, "field 'createWorkoutButton'");
        // The listener goes on the same view just stored in createWorkoutButton, and the field is
        // named in the lookup description. DebouncingOnClickListener filters out rapid repeat
        // clicks before doClick runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onCreateWorkoutButtonClick();
            }
        });
        view = finder.findRequiredView(source, 2131296948, "field 'myWorkoutsRecyclerView'");
        target.myWorkoutsRecyclerView = finder.castView(view, 2131296948, "field 'myWorkoutsRecyclerView'");
        view = finder.findRequiredView(source, 2131296680, "field 'genderSwitch'");
        target.genderSwitch = finder.castView(view, 2131296680, "field 'genderSwitch'");
        view = finder.findRequiredView(source, 2131296619, "field 'filterButton' and method 'onFilterClick'");
        target.filterButton = finder.castView(view, 2131296619, "field 'filterButton'");
        // Same pattern as the create button: the filter button is both a field and the source of
        // onFilterClick calls.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onFilterClick();
            }
        });
        view = finder.findRequiredView(source, 2131296864, "field 'layoutNoWorkouts'");
        target.layoutNoWorkouts = view;
        view = finder.findRequiredView(source, 2131296630, "field 'filterSearchView'");
        target.filterSearchView = finder.castView(view, 2131296630, "field 'filterSearchView'");
        view = finder.findRequiredView(source, 2131296874, "field 'appBarLayout'");
        target.appBarLayout = finder.castView(view, 2131296874, "field 'appBarLayout'");
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared here; the listeners set in bind stay attached to their
        // views.
        target.rootLayout = null;
        target.noWorkoutsTextView = null;
        target.noWorkoutsImageView = null;
        target.createWorkoutButton = null;
        target.myWorkoutsRecyclerView = null;
        target.genderSwitch = null;
        target.filterButton = null;
        target.layoutNoWorkouts = null;
        target.filterSearchView = null;
        target.appBarLayout = null;
    }
}
