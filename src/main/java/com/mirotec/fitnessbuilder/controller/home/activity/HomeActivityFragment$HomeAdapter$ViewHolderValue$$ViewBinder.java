/*
 * Connects a value row to its title, image and indicator views, and routes taps on the content
 * area to the holder's onClick. findRequiredView fails when an id is missing from the row layout.
 * unbind clears the three fields.
 */
package com.mirotec.fitnessbuilder.controller.home.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class HomeActivityFragment$HomeAdapter$ViewHolderValue$$ViewBinder<T extends HomeActivityFragment.HomeAdapter.ViewHolderValue> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The textViewTitle field is bound to the nameTextView id, so the field name and the
        // layout id differ.
        view = finder.findRequiredView(source, R.id.nameTextView, "field 'textViewTitle'");
        target.textViewTitle = finder.castView(view, R.id.nameTextView, "field 'textViewTitle'");

        view = finder.findRequiredView(source, R.id.imageView, "field 'imageView'");
        target.imageView = finder.castView(view, R.id.imageView, "field 'imageView'");

        view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
        target.indicator = view;

        // Only the listener uses the content view, so no field keeps it and unbind does not clear
        // it.
        view = finder.findRequiredView(source, R.id.content, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.textViewTitle = null;
        target.imageView = null;
        target.indicator = null;
    }
}
