/*
 * Binds a group-header row's tv_title view into the holder's tvTitle field on bind and nulls it on
 * unbind, so header binding can set the title text through that field.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class EditBodyStatFieldActivity$ItemsAdapter$ViewHolderGroupHeader$$ViewBinder<T extends EditBodyStatFieldActivity.ItemsAdapter.ViewHolderGroupHeader> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
  }

  @Override public void unbind(T target) {
    target.tvTitle = null;
  }
}
