/*
 * Stores the name row's single title view on its holder when bound and nulls it on unbind; it
 * reuses the id the plain statistic cell uses for its title.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import android.view.View;

import butterknife.ButterKnife;

public class BodyStatFragment$BodyStatItemsAdapter$ViewHolderName$$ViewBinder<T extends BodyStatFragment.BodyStatItemsAdapter.ViewHolderName> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        view = finder.findRequiredView(source, 2131297292, "field 'itemTitle'");
        target.itemTitle = finder.castView(view, 2131297292, "field 'itemTitle'");
    }

    @Override
    public void unbind(T target) {
        target.itemTitle = null;

    }

}
