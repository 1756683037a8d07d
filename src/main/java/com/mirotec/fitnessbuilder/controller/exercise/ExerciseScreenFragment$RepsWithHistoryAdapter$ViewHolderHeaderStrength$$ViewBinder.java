/*
 * Binds the strength header holder: one view is found, cast and stored as headerForeground, and
 * clicks on it call the holder's onHeaderForegroundClick.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ExerciseScreenFragment$RepsWithHistoryAdapter$ViewHolderHeaderStrength$$ViewBinder<T extends ExerciseScreenFragment.RepsWithHistoryAdapter.ViewHolderHeaderStrength> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131296695, "field 'headerForeground' and method 'onHeaderForegroundClick'");
    target.headerForeground = finder.castView(view, 2131296695, "field 'headerForeground'");
    // The debouncing listener drops further clicks until the main thread runs its next posted
    // task, so a rapid double tap calls the handler once; unbind leaves this listener on the view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHeaderForegroundClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.headerForeground = null;
  }
}
