/*
 * Looks up the title text view of a group header row and stores it on the holder, failing with an
 * error naming the field if the id is missing; unbind clears it.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class ProductsFragment$ProductsAdapter$ViewHolderGroupHeader$$ViewBinder<T extends ProductsFragment.ProductsAdapter.ViewHolderGroupHeader> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_text_view, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.title_text_view, "field 'titleTextView'");
  }

  @Override public void unbind(T target) {
    target.titleTextView = null;
  }
}
