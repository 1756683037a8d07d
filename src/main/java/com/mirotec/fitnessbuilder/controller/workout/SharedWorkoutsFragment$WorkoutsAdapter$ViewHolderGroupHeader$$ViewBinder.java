/*
 * Binds the single title text view of a group header holder, found by a numeric resource id, and
 * clears it on unbind; the header holder's constructor triggers bind.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class SharedWorkoutsFragment$WorkoutsAdapter$ViewHolderGroupHeader$$ViewBinder<T extends SharedWorkoutsFragment.WorkoutsAdapter.ViewHolderGroupHeader>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.titleTextView = (TextView) finder.castView((View) finder.findRequiredView(source, 2131297295, "field 'titleTextView'"), 2131297295, "field 'titleTextView'");
    }

    @Override
    public void unbind(T target) {
        target.titleTextView = null;
    }
}
