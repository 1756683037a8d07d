/*
 * Binds the footer holder's one description text view by id and clears it on unbind; the holder's
 * constructor runs the bind, and bindFooter fills in the text later.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class SingleLevelProductFragment$ProgramsAdapter$ViewHolderFooter$$ViewBinder<T extends SingleLevelProductFragment.ProgramsAdapter.ViewHolderFooter> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131296504, "field 'descriptionTextView'");
    target.descriptionTextView = finder.<TextView>castView(view, 2131296504, "field 'descriptionTextView'");
  }

  @Override public void unbind(T target) {
    target.descriptionTextView = null;
  }
}
