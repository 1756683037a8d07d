/*
 * Binds the edit-button row's frame and title, and makes a debounced tap on the frame call
 * onEditFrameClick, which opens the field picker with the fragment's chosen types.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class EditBodyStatFragment$EditBodyStatItemsAdapter$ViewHolderEditButton$$ViewBinder<T extends EditBodyStatFragment.EditBodyStatItemsAdapter.ViewHolderEditButton> implements ButterKnife.ViewBinder<T>
{
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source)
    {
        View view;
        // The frame is both a field and the click source, so it is found once and the same view
        // gets the listener.
        view = finder.findRequiredView(source, R.id.frame_edit, "field 'frameEdit' and method 'onEditFrameClick'");
        target.frameEdit = finder.castView(view, R.id.frame_edit, "field 'frameEdit'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onEditFrameClick();
            }
        });
        // Other row binders also look up tv_title, but each lookup is limited to this holder's own
        // item view, so the shared id does not clash.
        target.tvTitle = finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    }

    @Override public void unbind(T target)
    {
        target.frameEdit = null;
        target.tvTitle = null;
    }
}
