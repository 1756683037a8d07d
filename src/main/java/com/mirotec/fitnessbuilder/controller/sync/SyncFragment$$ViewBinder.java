/*
 * Fills SyncFragment's view fields from a view source and wires its two click handlers. bind looks
 * up each required view through the Finder, casts it when the field is narrower than View, stores
 * it on the target and attaches debouncing listeners that call onSyncButtonClick and
 * onDownloadImagesButtonClick. unbind nulls the same eleven fields. SyncFragment calls bind from
 * onCreateView and unbind from onDestroyView, so the fields are only usable between those two
 * calls.
 */
package com.mirotec.fitnessbuilder.controller.sync;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * The type parameter lets the binder also serve subclasses of SyncFragment, since every assignment
 * goes through the fields declared there.
 */
public class SyncFragment$$ViewBinder<T extends SyncFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The quoted description names the field so that a failure to find or cast this view can
        // be reported against it; castView is needed only where the field type is TextView or
        // CheckedTextView.
        target.syncProgressTextView = (TextView) finder.castView((View) finder.findRequiredView(source, 2131297218, "field 'syncProgressTextView'"), 2131297218, "field 'syncProgressTextView'");
        target.syncDoneIcon = (View) finder.findRequiredView(source, 2131297215, "field 'syncDoneIcon'");
        target.syncFailedIcon = (View) finder.findRequiredView(source, 2131297216, "field 'syncFailedIcon'");
        target.syncNoConnectionIcon = (View) finder.findRequiredView(source, 2131297217, "field 'syncNoConnectionIcon'");
        target.syncDateTextView = (TextView) finder.castView((View) finder.findRequiredView(source, 2131297214, "field 'syncDateTextView'"), 2131297214, "field 'syncDateTextView'");
        target.syncStatusTextView = (TextView) finder.castView((View) finder.findRequiredView(source, 2131297219, "field 'syncStatusTextView'"), 2131297219, "field 'syncStatusTextView'");
        // The button view is looked up once and used both for the field and for the click
        // listener, which is why its description names the field and the method.
        View view = (View) finder.findRequiredView(source, 2131297213, "field 'syncButton' and method 'onSyncButtonClick'");
        target.syncButton = (CheckedTextView) finder.castView(view, 2131297213, "field 'syncButton'");
        // The listener captures the final target, so each click forwards to the fragment instance
        // that was bound; the debouncing base class passes clicks to doClick and drops rapid
        // repeats.
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(android.view.View v) {
                target.onSyncButtonClick();
            }
        });
        target.downloadImagesProgressTextView = (TextView) finder.castView((View) finder.findRequiredView(source, 2131296523, "field 'downloadImagesProgressTextView'"), 2131296523, "field 'downloadImagesProgressTextView'");
        target.downloadImagesDoneIcon = (View) finder.findRequiredView(source, 2131296521, "field 'downloadImagesDoneIcon'");
        target.downloadImagesNoConnectionContainer = (View) finder.findRequiredView(source, 2131296522, "field 'downloadImagesNoConnectionContainer'");
        // The local view variable is reused for the second button; its earlier listener is already
        // attached.
        view = (View) finder.findRequiredView(source, 2131296519, "field 'downloadImagesButton' and method 'onDownloadImagesButtonClick'");
        target.downloadImagesButton = (CheckedTextView) finder.castView(view, 2131296519, "field 'downloadImagesButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(android.view.View v) {
                target.onDownloadImagesButtonClick();
            }
        });
    }

    /**
     * Nulls every field set in bind so the fragment keeps no reference to the destroyed view
     * hierarchy; the click listeners stay on the views themselves.
     */
    @Override
    public void unbind(T target) {
        target.syncProgressTextView = null;
        target.syncDoneIcon = null;
        target.syncFailedIcon = null;
        target.syncNoConnectionIcon = null;
        target.syncDateTextView = null;
        target.syncStatusTextView = null;
        target.syncButton = null;
        target.downloadImagesProgressTextView = null;
        target.downloadImagesDoneIcon = null;
        target.downloadImagesNoConnectionContainer = null;
        target.downloadImagesButton = null;
    }
}
