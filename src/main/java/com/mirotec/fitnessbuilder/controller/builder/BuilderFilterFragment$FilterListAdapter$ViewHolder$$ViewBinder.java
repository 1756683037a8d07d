/*
 * Fills a filter row holder's check box and name fields from the row view by id and nulls them on
 * unbind; the holder's constructor runs this binding for each new row.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class BuilderFilterFragment$FilterListAdapter$ViewHolder$$ViewBinder<T extends BuilderFilterFragment.FilterListAdapter.ViewHolder>
    implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Both views must exist in the row layout, or the lookup fails naming the field.
    view = finder.findRequiredView(source, R.id.check_box, "field 'checkBox'");
    target.checkBox = finder.castView(view, R.id.check_box, "field 'checkBox'");
    view = finder.findRequiredView(source, R.id.name, "field 'nameTextView'");
    target.nameTextView = finder.castView(view, R.id.name, "field 'nameTextView'");
  }

  @Override
  public void unbind(T target) {
    target.checkBox = null;
    target.nameTextView = null;
  }
}
