/*
 * Looks up the group header's title view in the row layout and stores it on the holder, then nulls
 * it on unbind; a missing view makes findRequiredView fail naming the field.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import android.view.View;

import butterknife.ButterKnife;

public class BodyStatFragment$BodyStatItemsAdapter$ViewHolderGroupHeader$$ViewBinder<T extends BodyStatFragment.BodyStatItemsAdapter.ViewHolderGroupHeader> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        view = finder.findRequiredView(source, 2131297295, "field 'titleTextView'");
        target.titleTextView = finder.castView(view, 2131297295, "field 'titleTextView'");
    }

    @Override
    public void unbind(T target) {
        target.titleTextView = null;

    }

}
