/*
 * Wires the strength row holder: bind finds each required view by id, casts and stores it, and
 * adds click listeners on the note and bucket containers that forward to the holder. unbind nulls
 * every stored field and leaves the listeners on the views.
 */
package com.mirotec.fitnessbuilder.controller.log;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class LogEditTrackingDetailsActivity$ScreensAdapter$ViewHolderStrength$$ViewBinder<T extends LogEditTrackingDetailsActivity.ScreensAdapter.ViewHolderStrength> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, 2131296974, "field 'noteImageView'");
        target.noteImageView = finder.castView(view, 2131296974, "field 'noteImageView'");
        view = finder.findRequiredView(source, 2131296972, "field 'noteCount'");
        target.noteCount = finder.castView(view, 2131296972, "field 'noteCount'");
        view = finder.findRequiredView(source, 2131296571, "field 'editWeight'");
        target.editWeight = finder.castView(view, 2131296571, "field 'editWeight'");
        view = finder.findRequiredView(source, 2131296558, "field 'editReps'");
        target.editReps = finder.castView(view, 2131296558, "field 'editReps'");
        view = finder.findRequiredView(source, 2131296570, "field 'editTime'");
        target.editTime = finder.castView(view, 2131296570, "field 'editTime'");
        // Unlike the cardio binder, the note container is kept as a field here and also receives
        // the click listener that opens the note editor for this row.
        view = finder.findRequiredView(source, 2131296971, "field 'noteContainer' and method 'onNoteContainerClick'");
        target.noteContainer = finder.castView(view, 2131296971, "field 'noteContainer'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onNoteContainerClick();
            }
        });
        // The bucket container's listener forwards to onBucketContainerClick, which commits the
        // focused field, hides the keyboard and removes the row from the adapter.
        view = finder.findRequiredView(source, 2131296394, "field 'bucketContainer' and method 'onBucketContainerClick'");
        target.bucketContainer = finder.castView(view, 2131296394, "field 'bucketContainer'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onBucketContainerClick();
            }
        });
        view = finder.findRequiredView(source, 2131296496, "field 'imageDelete'");
        target.imageDelete = finder.castView(view, 2131296496, "field 'imageDelete'");
        // layout is the row background whose colour bindStrength alternates by set index.
        view = finder.findRequiredView(source, 2131297164, "field 'layout'");
        target.layout = finder.castView(view, 2131297164, "field 'layout'");
        // clearFocusInReps is an EditText whose soft input is disabled in the holder's
        // constructor, like the value fields.
        view = finder.findRequiredView(source, 2131296439, "field 'clearFocusInReps'");
        target.clearFocusInReps = finder.castView(view, 2131296439, "field 'clearFocusInReps'");
    }

    /**
     * After unbind the holder's view fields are null, so adapter code must not touch them on an
     * unbound holder.
     */
    @Override public void unbind(T target) {
        target.noteImageView = null;
        target.noteCount = null;
        target.editWeight = null;
        target.editReps = null;
        target.editTime = null;
        target.noteContainer = null;
        target.bucketContainer = null;
        target.imageDelete = null;
        target.layout = null;
        target.clearFocusInReps = null;
    }
}
