/*
 * Binds the header holder's FrescoImageView by id so that bindHeader can load the program image
 * into it, and drops that reference on unbind.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.view.FrescoImageView;

public class SingleLevelProductFragment$ProgramsAdapter$ViewHolderHeader$$ViewBinder<T extends SingleLevelProductFragment.ProgramsAdapter.ViewHolderHeader> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131296738, "field 'imageView'");
    target.imageView = finder.<FrescoImageView>castView(view, 2131296738, "field 'imageView'");
  }

  @Override public void unbind(T target) {
    target.imageView = null;
  }
}
