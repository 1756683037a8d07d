/*
 * Connects a home section header row to its title, delete icon and divider views, and wires two
 * click targets: the delete icon calls onClickDeleteButton and the content area calls onClick.
 * findRequiredView fails when an id is missing from the inflated header layout. unbind clears the
 * three view fields.
 */
package com.mirotec.fitnessbuilder.controller.home.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class HomeActivityFragment$HomeAdapter$ViewHolderHeader$$ViewBinder<T extends HomeActivityFragment.HomeAdapter.ViewHolderHeader> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.textViewTitle, "field 'textViewTitle'");
        target.textViewTitle = finder.castView(view, R.id.textViewTitle, "field 'textViewTitle'");

        view = finder.findRequiredView(source, R.id.deleteImageView, "field 'deleteImageView' and method 'onClickDeleteButton'");
        target.deleteImageView = finder.castView(view, R.id.deleteImageView, "field 'deleteImageView'");
        // DebouncingOnClickListener drops further clicks until the next main-thread post, so a
        // quick double tap runs the delete handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickDeleteButton();
            }
        });

        view = finder.findRequiredView(source, R.id.divider, "field 'divider'");
        target.divider = view;

        // The content view is looked up only for its listener; no field keeps it, so unbind has
        // nothing to clear for it.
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
        target.deleteImageView = null;
        target.divider = null;
    }
}
