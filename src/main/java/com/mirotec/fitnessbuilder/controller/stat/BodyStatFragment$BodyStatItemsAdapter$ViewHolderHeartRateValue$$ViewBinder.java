/*
 * Binds the two text views of one percentile cell onto a holder the adapter builds per cell: the
 * label goes in tv1 and the rate in tv2. Unbind clears both.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import android.view.View;

import butterknife.ButterKnife;

public class BodyStatFragment$BodyStatItemsAdapter$ViewHolderHeartRateValue$$ViewBinder<T extends BodyStatFragment.BodyStatItemsAdapter.ViewHolderHeartRateValue> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        // Each required lookup throws if its view is missing, so the cell layout must define both
        // ids.
        view = finder.findRequiredView(source, 2131296698, "field 'tv1'");
        target.tv1 = finder.castView(view, 2131296698, "field 'tv1'");
        view = finder.findRequiredView(source, 2131296699, "field 'tv2'");
        target.tv2 = finder.castView(view, 2131296699, "field 'tv2'");
    }

    @Override
    public void unbind(T target) {
        target.tv1 = null;
        target.tv2 = null;

    }

}
