/*
 * Binds a section cell's holder. bind finds the required name text view in the cell view and
 * stores it on the holder, throwing when it is absent or not a TextView. unbind clears that field.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class SectionsActivity$SectionsAdapter$ViewHolder$$ViewBinder<T extends SectionsActivity.SectionsAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.nameTextView = finder.castView((View) finder.findRequiredView(source, R.id.name_text_view, "field 'nameTextView'"), R.id.name_text_view, "field 'nameTextView'");
    }

    @Override
    public void unbind(T target) {
        target.nameTextView = null;
    }
}
