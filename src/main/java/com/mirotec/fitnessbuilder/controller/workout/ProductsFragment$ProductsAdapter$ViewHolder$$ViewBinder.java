/*
 * Fills the four view fields of a product-list row holder from its row view, failing with an error
 * that names the field if any id is missing. unbind sets the same fields back to null.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class ProductsFragment$ProductsAdapter$ViewHolder$$ViewBinder<T extends ProductsFragment.ProductsAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name_text_view, "field 'nameTextView'");
    target.nameTextView = finder.castView(view, R.id.name_text_view, "field 'nameTextView'");
    view = finder.findRequiredView(source, R.id.workout_text_view, "field 'workoutsTextView'");
    target.workoutsTextView = finder.castView(view, R.id.workout_text_view, "field 'workoutsTextView'");
    view = finder.findRequiredView(source, R.id.image_view, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image_view, "field 'imageView'");
    // The holder's constructor tints the lock icon right after this binding runs, so it depends on
    // imageLock being set here.
    view = finder.findRequiredView(source, R.id.image_view_lock, "field 'imageLock'");
    target.imageLock = finder.castView(view, R.id.image_view_lock, "field 'imageLock'");
  }

  @Override public void unbind(T target) {
    target.nameTextView = null;
    target.workoutsTextView = null;
    target.imageView = null;
    target.imageLock = null;
  }
}
