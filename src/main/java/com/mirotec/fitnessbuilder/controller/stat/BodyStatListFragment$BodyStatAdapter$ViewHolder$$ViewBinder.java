/*
 * Finds the row holder's date text view and photo view by id in its item layout and stores them on
 * the holder, failing if either is absent. Unbind clears both references.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class BodyStatListFragment$BodyStatAdapter$ViewHolder$$ViewBinder<T extends BodyStatListFragment.BodyStatAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.statName = finder.castView(finder.findRequiredView(source, R.id.textview_stat, "field 'statName'"), R.id.textview_stat, "field 'statName'");
    target.imageView = finder.castView(finder.findRequiredView(source, R.id.card_photo, "field 'imageView'"), R.id.card_photo, "field 'imageView'");
  }

  @Override
  public void unbind(T target) {
    target.statName = null;
    target.imageView = null;
  }
}
