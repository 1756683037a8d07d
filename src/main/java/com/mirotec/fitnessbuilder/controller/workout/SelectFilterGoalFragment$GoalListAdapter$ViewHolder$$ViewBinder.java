/*
 * Binds a goal row's holder. bind looks up the required check box and name text view in the row
 * and stores them on the holder, throwing when either is missing or of the wrong type. unbind
 * nulls both fields.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class SelectFilterGoalFragment$GoalListAdapter$ViewHolder$$ViewBinder<T extends SelectFilterGoalFragment.GoalListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.checkBox = finder.castView((View) finder.findRequiredView(source, R.id.check_box, "field 'checkBox'"), R.id.check_box, "field 'checkBox'");
        target.nameTextView = finder.castView((View) finder.findRequiredView(source, R.id.name_text_view, "field 'nameTextView'"), R.id.name_text_view, "field 'nameTextView'");
    }

    @Override
    public void unbind(T target) {
        target.checkBox = null;
        target.nameTextView = null;
    }
}
