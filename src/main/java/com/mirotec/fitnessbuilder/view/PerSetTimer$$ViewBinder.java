/*
 * Connects a PerSetTimer to the views in its layout. bind looks up the required views by resource
 * id, then casts and stores five of them into the timer's fields. It routes clicks on the stop
 * icon to onStopTimer, and clicks on one further, unstored view to onStartOrPauseTimer. unbind
 * clears the five stored fields.
 */
package com.mirotec.fitnessbuilder.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class PerSetTimer$$ViewBinder<T extends PerSetTimer> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131297060, "field 'progressBar'");
    target.progressBar = finder.castView(view, 2131297060, "field 'progressBar'");
    view = finder.findRequiredView(source, 2131296732, "field 'iconStart'");
    target.iconStart = finder.castView(view, 2131296732, "field 'iconStart'");
    view = finder.findRequiredView(source, 2131296811, "field 'ivStop' and method 'onStopTimer'");
    target.ivStop = finder.castView(view, 2131296811, "field 'ivStop'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStopTimer();
      }
    });
    view = finder.findRequiredView(source, 2131296537, "field 'durationText'");
    target.durationText = finder.castView(view, 2131296537, "field 'durationText'");
    view = finder.findRequiredView(source, 2131296434, "field 'chronometer'");
    target.chronometer = finder.castView(view, 2131296434, "field 'chronometer'");
    // This view is used only to receive clicks, so it is not stored in a field.
    view = finder.findRequiredView(source, 2131296665, "method 'onStartOrPauseTimer'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartOrPauseTimer();
      }
    });
  }

  /**
   * Only the stored fields are cleared. The two click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.progressBar = null;
    target.iconStart = null;
    target.ivStop = null;
    target.durationText = null;
    target.chronometer = null;
  }
}
