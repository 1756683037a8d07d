/*
 * Binds the filter list's header holder by finding its single title view in the source and casting
 * it to the field's type. unbind drops that reference.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.view.View;

import butterknife.ButterKnife;

public class ScheduleFragment$FilterAdapter$ViewHolderHeader$$ViewBinder<T extends ScheduleFragment.FilterAdapter.ViewHolderHeader> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.titleTextView = finder.castView((View) finder.findRequiredView(source, 2131297295, "field 'titleTextView'"), 2131297295, "field 'titleTextView'");
  }

  @Override public void unbind(T target) {
    target.titleTextView = null;
  }
}
