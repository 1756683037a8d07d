/*
 * Attaches the heart rate row's container layout to its holder so the adapter can refill it with
 * one child per percentile; unbind drops the reference.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import android.view.View;

import butterknife.ButterKnife;

public class BodyStatFragment$BodyStatItemsAdapter$ViewHolderHeartRate$$ViewBinder<T extends BodyStatFragment.BodyStatItemsAdapter.ViewHolderHeartRate> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        // The lookup is required, so binding fails when the layout lacks this view.
        view = finder.findRequiredView(source, 2131296857, "field 'llHeartRate'");
        target.llHeartRate = finder.castView(view, 2131296857, "field 'llHeartRate'");
    }

    @Override
    public void unbind(T target) {
        target.llHeartRate = null;

    }

}
