/*
 * Binds the icon and name views of a section row to its holder. Each lookup fails with an error
 * naming the field when the id is absent from the row layout, and unbind resets both fields to
 * null.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class ProductsFragment$SectionsAdapter$ViewHolder$$ViewBinder<T extends ProductsFragment.SectionsAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_view, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image_view, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.name_text_view, "field 'nameTextView'");
    target.nameTextView = finder.castView(view, R.id.name_text_view, "field 'nameTextView'");
  }

  @Override public void unbind(T target) {
    target.imageView = null;
    target.nameTextView = null;
  }
}
