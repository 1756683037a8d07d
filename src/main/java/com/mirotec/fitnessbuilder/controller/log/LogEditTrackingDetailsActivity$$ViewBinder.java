/*
 * Binds the activity's root container, row list and numeric keyboard from a view source and clears
 * them again. bind looks up each one as a required view through the Finder and casts it where the
 * field's type is narrower; unbind nulls the same three fields.
 */
package com.mirotec.fitnessbuilder.controller.log;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.view.NumericKeyboard;

public class LogEditTrackingDetailsActivity$$ViewBinder<T extends LogEditTrackingDetailsActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, 2131296841, "field 'rootContainer'");
        // rootContainer is typed as View, so the found view is stored without a cast.
        target.rootContainer = view;
        view = finder.findRequiredView(source, 2131297074, "field 'screenRecyclerView'");
        target.screenRecyclerView = finder.castView(view, 2131297074, "field 'screenRecyclerView'");
        view = finder.findRequiredView(source, 2131296829, "field 'keyboard'");
        target.keyboard = finder.castView(view, 2131296829, "field 'keyboard'");
    }

    @Override public void unbind(T target) {
        target.rootContainer = null;
        target.screenRecyclerView = null;
        target.keyboard = null;
    }
}
