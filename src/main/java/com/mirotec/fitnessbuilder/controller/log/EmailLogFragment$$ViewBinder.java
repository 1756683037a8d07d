/*
 * Attaches the fragment's recycler view and focus view from its layout when bound, failing if
 * either view is absent, and clears both references when unbound.
 */
package com.mirotec.fitnessbuilder.controller.log;

import butterknife.ButterKnife;

public class EmailLogFragment$$ViewBinder<T extends EmailLogFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.recyclerView = finder.castView(finder.findRequiredView(source, 2131297074, "field 'recyclerView'"), 2131297074, "field 'recyclerView'");
    target.focusView = finder.findRequiredView(source, 2131296651, "field 'focusView'");
  }

  /**
   * Only the fields are cleared here, because bind attaches no listeners.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.focusView = null;
  }
}
