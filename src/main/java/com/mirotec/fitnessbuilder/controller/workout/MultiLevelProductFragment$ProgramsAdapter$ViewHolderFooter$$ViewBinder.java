/*
 * Gives a footer row its description text view: bind looks up description_label inside the row's
 * view and stores it in descriptionTextView, failing with a message that names the field if the
 * view is absent, and unbind sets the field back to null.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class MultiLevelProductFragment$ProgramsAdapter$ViewHolderFooter$$ViewBinder<T extends MultiLevelProductFragment.ProgramsAdapter.ViewHolderFooter> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.descriptionTextView = finder.castView(
                (View) finder.findRequiredView(source, R.id.description_label,
                        "field 'descriptionTextView'"), R.id.description_label,
                "field 'descriptionTextView'");
    }

    @Override
    public void unbind(T target) {
        target.descriptionTextView = null;
    }
}
