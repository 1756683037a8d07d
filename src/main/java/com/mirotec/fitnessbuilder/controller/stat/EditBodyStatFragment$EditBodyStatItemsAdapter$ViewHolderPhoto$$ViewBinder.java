/*
 * Binds the photo row's image and its container, and sends a debounced tap on the container to
 * onContainerClick, which asks the host activity to pick an image again.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class EditBodyStatFragment$EditBodyStatItemsAdapter$ViewHolderPhoto$$ViewBinder<T extends EditBodyStatFragment.EditBodyStatItemsAdapter.ViewHolderPhoto> implements ButterKnife.ViewBinder<T>
{
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source)
    {
        target.image = finder.castView((View) finder.findRequiredView(source, R.id.image, "field 'image'"), R.id.image, "field 'image'");
        View view;
        // The container is looked up once and used both as the field and as the click source.
        view = finder.findRequiredView(source, R.id.container, "field 'container' and method 'onContainerClick'");
        target.container = finder.castView(view, R.id.container, "field 'container'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onContainerClick();
            }
        });
    }

    /**
     * Only the fields are cleared; the click listener stays on the container view.
     */
    @Override public void unbind(T target)
    {
        target.image = null;
        target.container = null;
    }
}
