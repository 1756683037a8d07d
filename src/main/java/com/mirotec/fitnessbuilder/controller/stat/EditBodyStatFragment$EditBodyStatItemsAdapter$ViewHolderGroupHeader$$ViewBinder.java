/*
 * Binds a group header's title and delete icon and sends a debounced tap on the icon to
 * onDeleteClick, which drops the header's group from the list and from the chosen types.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class EditBodyStatFragment$EditBodyStatItemsAdapter$ViewHolderGroupHeader$$ViewBinder<T extends EditBodyStatFragment.EditBodyStatItemsAdapter.ViewHolderGroupHeader> implements ButterKnife.ViewBinder<T>
{
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source)
    {
        target.tvTitle = finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
        View view;
        // onDeleteClick reads the group from this icon's tag, which bindGroupHeader sets again on
        // every bind, so a recycled header removes the group it currently shows.
        view = finder.findRequiredView(source, R.id.iv_delete, "field 'ivDelete' and method 'onDeleteClick'");
        target.ivDelete = finder.castView(view, R.id.iv_delete, "field 'ivDelete'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onDeleteClick();
            }
        });
    }

    /**
     * Clears both fields so the holder stops pointing at released views.
     */
    @Override public void unbind(T target)
    {
        target.tvTitle = null;
        target.ivDelete = null;
    }
}
