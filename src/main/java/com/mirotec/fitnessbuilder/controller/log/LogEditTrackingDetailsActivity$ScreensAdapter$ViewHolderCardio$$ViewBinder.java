/*
 * Wires the cardio row holder to its layout. bind looks up each required view by id, casts it to
 * the field's type and stores it, then attaches click listeners that forward to the holder's
 * onBucketContainerClick and onNoteContainerClick. unbind clears the stored fields so the holder
 * no longer refers to them.
 */
package com.mirotec.fitnessbuilder.controller.log;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class LogEditTrackingDetailsActivity$ScreensAdapter$ViewHolderCardio$$ViewBinder<T extends LogEditTrackingDetailsActivity.ScreensAdapter.ViewHolderCardio> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup carries a description naming the field, and the Finder uses it in the error
        // when the view is missing or has the wrong type.
        view = finder.findRequiredView(source, 2131297162, "field 'setNum'");
        target.setNum = finder.castView(view, 2131297162, "field 'setNum'");
        view = finder.findRequiredView(source, 2131296552, "field 'editTime'");
        target.editTime = finder.castView(view, 2131296552, "field 'editTime'");
        view = finder.findRequiredView(source, 2131296546, "field 'editLevel'");
        target.editLevel = finder.castView(view, 2131296546, "field 'editLevel'");
        view = finder.findRequiredView(source, 2131296545, "field 'editIncline'");
        target.editIncline = finder.castView(view, 2131296545, "field 'editIncline'");
        view = finder.findRequiredView(source, 2131296549, "field 'editSpeed'");
        target.editSpeed = finder.castView(view, 2131296549, "field 'editSpeed'");
        view = finder.findRequiredView(source, 2131296544, "field 'editDistance'");
        target.editDistance = finder.castView(view, 2131296544, "field 'editDistance'");
        view = finder.findRequiredView(source, 2131296543, "field 'editCalories'");
        target.editCalories = finder.castView(view, 2131296543, "field 'editCalories'");
        view = finder.findRequiredView(source, 2131296548, "field 'editMinHr'");
        target.editMinHr = finder.castView(view, 2131296548, "field 'editMinHr'");
        view = finder.findRequiredView(source, 2131296547, "field 'editMaxHr'");
        target.editMaxHr = finder.castView(view, 2131296547, "field 'editMaxHr'");
        view = finder.findRequiredView(source, 2131296496, "field 'imageDelete'");
        target.imageDelete = finder.castView(view, 2131296496, "field 'imageDelete'");
        view = finder.findRequiredView(source, 2131296974, "field 'noteImage'");
        target.noteImage = finder.castView(view, 2131296974, "field 'noteImage'");
        // The bucket container is both stored and made clickable; the DebouncingOnClickListener
        // passes each accepted click to onBucketContainerClick, which removes the row.
        view = finder.findRequiredView(source, 2131296394, "field 'bucketContainer' and method 'onBucketContainerClick'");
        target.bucketContainer = finder.castView(view, 2131296394, "field 'bucketContainer'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onBucketContainerClick();
            }
        });
        // clearFocus is a required EditText like the value fields, and the holder's constructor
        // turns off its soft input.
        view = finder.findRequiredView(source, 2131296438, "field 'clearFocus'");
        target.clearFocus = finder.castView(view, 2131296438, "field 'clearFocus'");
        // The note container is looked up only for its click listener and has no field, so unbind
        // has nothing to clear for it.
        view = finder.findRequiredView(source, 2131296971, "method 'onNoteContainerClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onNoteContainerClick();
            }
        });
    }

    /**
     * Only the stored fields are nulled; the click listeners set in bind stay attached to their
     * views.
     */
    @Override public void unbind(T target) {
        target.setNum = null;
        target.editTime = null;
        target.editLevel = null;
        target.editIncline = null;
        target.editSpeed = null;
        target.editDistance = null;
        target.editCalories = null;
        target.editMinHr = null;
        target.editMaxHr = null;
        target.imageDelete = null;
        target.noteImage = null;
        target.bucketContainer = null;
        target.clearFocus = null;
    }
}
