/*
 * Binds the list footer holder: addRow is only stored, while footerForeground is stored and wired
 * so its clicks reach onFooterForegroundClick on the holder. unbind nulls both fields.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ExerciseScreenFragment$RepsWithHistoryAdapter$ViewHolderListFooter$$ViewBinder<T extends ExerciseScreenFragment.RepsWithHistoryAdapter.ViewHolderListFooter> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131296341, "field 'addRow'");
    target.addRow = finder.castView(view, 2131296341, "field 'addRow'");
    view = finder.findRequiredView(source, 2131296652, "field 'footerForeground' and method 'onFooterForegroundClick'");
    target.footerForeground = finder.castView(view, 2131296652, "field 'footerForeground'");
    // The listener holds the target itself, not the field, so it still calls
    // onFooterForegroundClick after unbind has nulled footerForeground.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFooterForegroundClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.addRow = null;
    target.footerForeground = null;
  }
}
