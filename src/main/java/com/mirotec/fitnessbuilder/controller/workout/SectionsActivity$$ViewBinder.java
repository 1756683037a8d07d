/*
 * Binds SectionsActivity's sections list. bind looks up the required recycler view in source and
 * stores it in the target's field, throwing when the view is missing or of the wrong type. unbind
 * sets the field back to null.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class SectionsActivity$$ViewBinder<T extends SectionsActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.sectionsRecyclerView = finder.castView((View) finder.findRequiredView(source, R.id.sections_recycler_view, "field 'sectionsRecyclerView'"), R.id.sections_recycler_view, "field 'sectionsRecyclerView'");
    }

    @Override
    public void unbind(T target) {
        target.sectionsRecyclerView = null;
    }
}
