/*
 * Wires the title and value text views of a plain statistic cell onto its holder. Unbind clears
 * them so holders stop referencing their views.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import android.view.View;

import butterknife.ButterKnife;

public class BodyStatFragment$BodyStatItemsAdapter$ViewHolderItem$$ViewBinder<T extends BodyStatFragment.BodyStatItemsAdapter.ViewHolderItem> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        // The title uses the same id as the name row's title, so both row layouts must define a
        // view with it.
        view = finder.findRequiredView(source, 2131297292, "field 'itemTitle'");
        target.itemTitle = finder.castView(view, 2131297292, "field 'itemTitle'");
        view = finder.findRequiredView(source, 2131297350, "field 'itemValue'");
        target.itemValue = finder.castView(view, 2131297350, "field 'itemValue'");
    }

    @Override
    public void unbind(T target) {
        target.itemTitle = null;
        target.itemValue = null;

    }

}
