/*
 * Finds the section header title view by id and stores it on the header holder, failing if it is
 * absent. Unbind clears the reference.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class BodyStatListFragment$BodyStatAdapter$ViewHolderGroupHeader$$ViewBinder<T extends BodyStatListFragment.BodyStatAdapter.ViewHolderGroupHeader> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.titleTextView = finder.castView(finder.findRequiredView(source, R.id.section_header_title, "field 'titleTextView'"), R.id.section_header_title, "field 'titleTextView'");
  }

  @Override
  public void unbind(T target) {
    target.titleTextView = null;
  }
}
