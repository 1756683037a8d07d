/*
 * Wires the header row holder: bind stores the image, name and add-rep views by id and gives the
 * add-rep container a click listener that calls onClickAddRepContainer; unbind nulls the four
 * fields.
 */
package com.mirotec.fitnessbuilder.controller.log;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.view.FrescoImageView;
import com.mirotec.fitnessbuilder.view.IconTextView;

public class LogEditTrackingDetailsActivity$ScreensAdapter$ViewHolderHeader$$ViewBinder<T extends LogEditTrackingDetailsActivity.ScreensAdapter.ViewHolderHeader> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, 2131297126, "field 'screenImage'");
        target.screenImage = finder.castView(view, 2131297126, "field 'screenImage'");
        view = finder.findRequiredView(source, 2131297128, "field 'screenName'");
        target.screenName = finder.castView(view, 2131297128, "field 'screenName'");
        // One lookup serves both the stored container and its click listener, which inserts a new
        // row at the end of the group below the header, so the description names both.
        view = finder.findRequiredView(source, 2131296340, "field 'addRepContainer' and method 'onClickAddRepContainer'");
        target.addRepContainer = finder.castView(view, 2131296340, "field 'addRepContainer'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClickAddRepContainer();
            }
        });
        // addRep itself gets no listener; taps are handled on its container.
        view = finder.findRequiredView(source, 2131296339, "field 'addRep'");
        target.addRep = finder.castView(view, 2131296339, "field 'addRep'");
    }

    @Override public void unbind(T target) {
        target.screenImage = null;
        target.screenName = null;
        target.addRepContainer = null;
        target.addRep = null;
    }
}
