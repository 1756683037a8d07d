/*
 * Binds the photo row's image view and the frame that wraps it, which the adapter hides when a row
 * has no image, and clears both references on unbind.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.view.FrescoImageView;

public class BodyStatFragment$BodyStatItemsAdapter$ViewHolderPhoto$$ViewBinder<T extends BodyStatFragment.BodyStatItemsAdapter.ViewHolderPhoto> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        view = finder.findRequiredView(source, 2131296738, "field 'image'");
        // The explicit casts match the field types FrescoImageView and FrameLayout, so the layout
        // must hold views of those classes under these ids.
        target.image = (FrescoImageView) finder.castView(view, 2131296738, "field 'image'");
        view = finder.findRequiredView(source, 2131296457, "field 'container'");
        target.container = (FrameLayout) finder.castView(view, 2131296457, "field 'container'");
    }

    @Override
    public void unbind(T target) {
        target.image = null;
        target.container = null;

    }

}
