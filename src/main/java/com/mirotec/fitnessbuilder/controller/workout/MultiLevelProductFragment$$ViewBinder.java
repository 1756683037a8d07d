/*
 * Connects the fragment to its list view: bind finds the required view with id
 * programs_recycler_view inside source and stores it in programsRecyclerView, failing with a
 * message that names that field if the view is missing, and unbind sets the field back to null.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class MultiLevelProductFragment$$ViewBinder<T extends MultiLevelProductFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.programsRecyclerView = finder.castView(
                (View) finder.findRequiredView(source, R.id.programs_recycler_view,
                        "field 'programsRecyclerView'"), R.id.programs_recycler_view,
                "field 'programsRecyclerView'");
    }

    @Override
    public void unbind(T target) {
        target.programsRecyclerView = null;
    }
}
