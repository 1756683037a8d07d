/*
 * Binds the date row's frame, date picker and time picker to its holder, and sends taps on the
 * frame to onFrameClick, which hides the frame until the row is bound again.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class EditBodyStatFragment$EditBodyStatItemsAdapter$ViewHolderDate$$ViewBinder<T extends EditBodyStatFragment.EditBodyStatItemsAdapter.ViewHolderDate> implements ButterKnife.ViewBinder<T>
{
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source)
    {
        View view;
        // One lookup serves both the field and the click handler, so its error message names both
        // of them.
        view = finder.findRequiredView(source, R.id.frame, "field 'frame' and method 'onFrameClick'");
        target.frame = finder.castView(view, R.id.frame, "field 'frame'");
        // DebouncingOnClickListener ignores further clicks until a task it posts to the main
        // thread enables clicks again, so a quick double tap calls onFrameClick only once.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onFrameClick();
            }
        });
        target.datePicker = finder.castView((View) finder.findRequiredView(source, R.id.date_picker, "field 'datePicker'"), R.id.date_picker, "field 'datePicker'");
        target.timePicker = finder.castView((View) finder.findRequiredView(source, R.id.time_picker, "field 'timePicker'"), R.id.time_picker, "field 'timePicker'");
    }

    /**
     * Only the three fields are nulled; the click listener stays on the released frame view.
     */
    @Override public void unbind(T target)
    {
        target.frame = null;
        target.datePicker = null;
        target.timePicker = null;
    }
}
