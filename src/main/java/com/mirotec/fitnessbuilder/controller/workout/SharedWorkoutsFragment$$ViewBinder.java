/*
 * Connects SharedWorkoutsFragment's view fields to the views of its inflated layout and wires its
 * two click handlers. The fragment's onCreateView calls ButterKnife.bind(this, v), which runs bind
 * on the inflated root. onDestroyView calls ButterKnife.unbind, which runs unbind, so the fields
 * hold views only between those two calls. Each view is looked up by resource id. When the field
 * type is narrower than View, finder.castView then checks the view against that type.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.google.android.material.appbar.AppBarLayout;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.view.ForegroundTextView;
import com.mirotec.fitnessbuilder.view.GenderSwitch;
import com.mirotec.fitnessbuilder.view.UnfocusableSearchView;

public class SharedWorkoutsFragment$$ViewBinder<T extends SharedWorkoutsFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails, with the quoted description in its message, when the layout
        // lacks the id. Every field here must therefore exist in the layout passed to bind.
        target.rootLayout = (View) finder.findRequiredView(source, R.id.rootLayout, "field 'rootLayout'");
        target.refreshLayout = (SwipeRefreshLayout) finder.castView((View) finder.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'"), R.id.refreshLayout, "field 'refreshLayout'");
        target.refreshLayoutNoWorkouts = (SwipeRefreshLayout) finder.castView((View) finder.findRequiredView(source, R.id.refreshLayoutNoWorkouts, "field 'refreshLayoutNoWorkouts'"), R.id.refreshLayoutNoWorkouts, "field 'refreshLayoutNoWorkouts'");
        target.workoutsCoordinatorLayout = (CoordinatorLayout) finder.castView((View) finder.findRequiredView(source, R.id.workoutsCoordinatorLayout, "field 'workoutsCoordinatorLayout'"), R.id.workoutsCoordinatorLayout, "field 'workoutsCoordinatorLayout'");
        target.appBarLayout = (AppBarLayout) finder.castView((View) finder.findRequiredView(source, R.id.appBarLayout, "field 'appBarLayout'"), R.id.appBarLayout, "field 'appBarLayout'");
        target.noWorkoutsTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.noWorkoutsTextView, "field 'noWorkoutsTextView'"), R.id.noWorkoutsTextView, "field 'noWorkoutsTextView'");
        target.noWorkoutsImageView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.noWorkoutsImageView, "field 'noWorkoutsImageView'"), R.id.noWorkoutsImageView, "field 'noWorkoutsImageView'");
        target.llNoWorkoutMatch = (View) finder.findRequiredView(source, R.id.llNoWorkoutMatch, "field 'llNoWorkoutMatch'");
        // One lookup serves both the field and the click handler, so the description names both
        // for the failure message.
        View view = (View) finder.findRequiredView(source, R.id.updateWorkoutsButton, "field 'updateWorkoutsButton' and method 'onUpdateWorkoutsButtonClick'");
        target.updateWorkoutsButton = (View) view;
        // The debouncing listener ignores a click that arrives before the previous one has been
        // handled. A quick double tap therefore calls onUpdateWorkoutsButtonClick, and through it
        // SyncService.startSync, only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onUpdateWorkoutsButtonClick();
            }
        });
        target.workoutsRecyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.workoutsRecyclerView, "field 'workoutsRecyclerView'"), R.id.workoutsRecyclerView, "field 'workoutsRecyclerView'");
        target.genderSwitch = (GenderSwitch) finder.castView((View) finder.findRequiredView(source, R.id.genderSwitch, "field 'genderSwitch'"), R.id.genderSwitch, "field 'genderSwitch'");
        // The local variable is reused here. castView checks it against ForegroundTextView for the
        // field, while the listener below is set on the same view object.
        view = (View) finder.findRequiredView(source, R.id.filterButton, "field 'filterButton' and method 'onFilterClick'");
        target.filterButton = (ForegroundTextView) finder.castView(view, R.id.filterButton, "field 'filterButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFilterClick();
            }
        });
        target.filterSearchView = (UnfocusableSearchView) finder.castView((View) finder.findRequiredView(source, R.id.filterSearchView, "field 'filterSearchView'"), R.id.filterSearchView, "field 'filterSearchView'");
    }

    /**
     * Clears every reference set by bind so the fragment no longer holds the destroyed view tree;
     * the click listeners stay on the views themselves.
     */
    @Override
    public void unbind(T target) {
        target.rootLayout = null;
        target.refreshLayout = null;
        target.refreshLayoutNoWorkouts = null;
        target.workoutsCoordinatorLayout = null;
        target.appBarLayout = null;
        target.noWorkoutsTextView = null;
        target.noWorkoutsImageView = null;
        target.llNoWorkoutMatch = null;
        target.updateWorkoutsButton = null;
        target.workoutsRecyclerView = null;
        target.genderSwitch = null;
        target.filterButton = null;
        target.filterSearchView = null;
    }
}
