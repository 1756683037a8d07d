/*
 * Binds VideoActivity's three view fields from the given source by numeric view id, and clears
 * them again on unbind.
 */
package com.mirotec.fitnessbuilder.controller;

import android.view.View;

import butterknife.ButterKnife;

public class VideoActivity$$ViewBinder<T extends VideoActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView throws, naming the quoted field, when a view is missing, so binding stops
     * there. castView converts the view to the field's declared type.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, 2131297357, "field 'videoView'");
        target.videoView = finder.castView(view, 2131297357, "field 'videoView'");
        view = finder.findRequiredView(source, 2131297355, "field 'videoPlaceholder'");
        target.videoPlaceholder = view;
        view = finder.findRequiredView(source, 2131297061, "field 'progressBar'");
        target.progressBar = finder.castView(view, 2131297061, "field 'progressBar'");
    }

    /**
     * Nulling the fields stops the activity from holding views past unbind.
     */
    @Override public void unbind(T target) {
        target.videoView = null;
        target.videoPlaceholder = null;
        target.progressBar = null;
    }
}
