/*
 * Connects a workout card row to its images, texts, time frame, rating and indicator views, and
 * makes a tap on the main image call the holder's onClick. Each view is required, so a card layout
 * without one of these ids makes bind fail. unbind clears all nine fields, so a holder used after
 * unbind sees nulls.
 */
package com.mirotec.fitnessbuilder.controller.home.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class HomeActivityFragment$HomeAdapter$ViewHolderWorkout$$ViewBinder<T extends HomeActivityFragment.HomeAdapter.ViewHolderWorkout> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The main image is both a bound field and the click target, so one lookup serves both.
        view = finder.findRequiredView(source, R.id.imageView, "field 'imageView' and method 'onClick'");
        target.imageView = finder.castView(view, R.id.imageView, "field 'imageView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });

        view = finder.findRequiredView(source, R.id.senderImageView, "field 'senderImageView'");
        target.senderImageView = finder.castView(view, R.id.senderImageView, "field 'senderImageView'");

        view = finder.findRequiredView(source, R.id.textViewTime, "field 'textViewTime'");
        target.textViewTime = finder.castView(view, R.id.textViewTime, "field 'textViewTime'");

        // frameTime and indicator are kept as plain View, so they need no cast.
        view = finder.findRequiredView(source, R.id.frameTime, "field 'frameTime'");
        target.frameTime = view;

        view = finder.findRequiredView(source, R.id.nameTextView, "field 'nameTextView'");
        target.nameTextView = finder.castView(view, R.id.nameTextView, "field 'nameTextView'");

        view = finder.findRequiredView(source, R.id.nameTextView2, "field 'nameTextView2'");
        target.nameTextView2 = finder.castView(view, R.id.nameTextView2, "field 'nameTextView2'");

        view = finder.findRequiredView(source, R.id.dateSentTextView, "field 'dateSentTextView'");
        target.dateSentTextView = finder.castView(view, R.id.dateSentTextView, "field 'dateSentTextView'");

        view = finder.findRequiredView(source, R.id.ratingView, "field 'ratingView'");
        target.ratingView = finder.castView(view, R.id.ratingView, "field 'ratingView'");

        view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
        target.indicator = view;
    }

    @Override
    public void unbind(T target) {
        // Only fields are cleared; the click listener stays on the image view.
        target.imageView = null;
        target.senderImageView = null;
        target.textViewTime = null;
        target.frameTime = null;
        target.nameTextView = null;
        target.nameTextView2 = null;
        target.dateSentTextView = null;
        target.ratingView = null;
        target.indicator = null;
    }
}
