/*
 * Fills the fragment's recyclerView field from its inflated layout when ButterKnife binds it, and
 * clears it on unbind so the fragment holds no view reference afterwards.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import android.view.View;

import butterknife.ButterKnife;

public class BodyStatFragment$$ViewBinder<T extends BodyStatFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        view = finder.findRequiredView(source, 2131297074, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, 2131297074, "field 'recyclerView'");
    }

    @Override
    public void unbind(T target) {
        target.recyclerView = null;

    }

}
