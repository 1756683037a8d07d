/*
 * Gives a header row its image: bind looks up header_image_view inside the row's view and stores
 * it as the FrescoImageView in imageView, failing with a message that names the field if the view
 * is absent, and unbind sets the field back to null.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.view.FrescoImageView;

public class MultiLevelProductFragment$ProgramsAdapter$ViewHolderHeader$$ViewBinder<T extends MultiLevelProductFragment.ProgramsAdapter.ViewHolderHeader> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.imageView = finder.castView(
                (View) finder.findRequiredView(source, R.id.header_image_view,
                        "field 'imageView'"), R.id.header_image_view,
                "field 'imageView'");
    }

    @Override
    public void unbind(T target) {
        target.imageView = null;
    }
}
