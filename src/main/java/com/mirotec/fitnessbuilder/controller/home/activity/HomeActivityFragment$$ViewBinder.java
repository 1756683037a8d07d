/*
 * Binds the fragment's recycler_view view to its recyclerView field after the parent tab binder
 * has bound its own fields. unbind first lets the parent clear its fields and then drops the list
 * reference.
 */
package com.mirotec.fitnessbuilder.controller.home.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.home.HomeTabFragment$$ViewBinder;

public class HomeActivityFragment$$ViewBinder<T extends HomeActivityFragment> extends HomeTabFragment$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");

    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        target.recyclerView = null;
    }
}
