/*
 * Connects a section header row's views to its holder. Each required view is found by id, cast to
 * its field type and stored. The add-rep container, the add-rep icon and the whole screen layout
 * get debouncing click listeners. Both add-rep views lead to the same handler, which appends a set
 * below the header, and a tap on the layout starts the history lookup.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class BuilderSetManualTargetsActivity$ScreensAdapter$ViewHolderHeader$$ViewBinder<T extends BuilderSetManualTargetsActivity.ScreensAdapter.ViewHolderHeader> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131297126, "field 'screenImage'");
    target.screenImage = finder.castView(view, 2131297126, "field 'screenImage'");
    view = finder.findRequiredView(source, 2131297128, "field 'screenName'");
    target.screenName = finder.castView(view, 2131297128, "field 'screenName'");
    view = finder.findRequiredView(source, 2131296340, "field 'addRepContainer' and method 'onClickAddRepContainer'");
    target.addRepContainer = finder.castView(view, 2131296340, "field 'addRepContainer'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAddRepContainer();
      }
    });
    view = finder.findRequiredView(source, 2131296339, "field 'addRep' and method 'onClickAddRep'");
    target.addRep = finder.castView(view, 2131296339, "field 'addRep'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAddRep();
      }
    });
    // The layout listener calls onScreenClick, which starts the loader that decides whether the
    // history screen opens.
    view = finder.findRequiredView(source, 2131297127, "field 'screenLayout' and method 'onScreenClick'");
    target.screenLayout = finder.castView(view, 2131297127, "field 'screenLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onScreenClick();
      }
    });
  }

  /**
   * Listeners attached in bind are left on the views; only the five field references are cleared.
   */
  @Override public void unbind(T target) {
    target.screenImage = null;
    target.screenName = null;
    target.addRepContainer = null;
    target.addRep = null;
    target.screenLayout = null;
  }
}
