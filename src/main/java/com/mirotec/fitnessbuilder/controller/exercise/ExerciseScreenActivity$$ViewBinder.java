/*
 * Binds the exercise player screen's views and click handlers onto an ExerciseScreenActivity. bind
 * looks up each required view by id through the Finder, casts it and stores it in the matching
 * activity field, then attaches click listeners for the back, video and description icons. It also
 * reads the platform short animation time into the toolbar animation field. unbind clears the view
 * fields again, so it should run only after bind.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.view.IconTextView;
import com.mirotec.fitnessbuilder.view.NumericKeyboard;
import com.mirotec.fitnessbuilder.view.RestTimer;
import com.mirotec.fitnessbuilder.view.UnderlinePageIndicator;

/**
 * The type parameter lets the binder work for the activity and any subclass of it.
 */
public class ExerciseScreenActivity$$ViewBinder<T extends ExerciseScreenActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the id is not in the layout, so
    // every view bound here must exist there.
    view = finder.findRequiredView(source, R.id.root_container, "field 'rootContainer'");
    target.rootContainer = view;
    view = finder.findRequiredView(source, R.id.back, "field 'icBack' and method 'onBackItemClick'");
    target.icBack = finder.castView(view, R.id.back, "field 'icBack'");
    // The debouncing listener drops a repeated click that comes too soon after the first one, so a
    // double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackItemClick();
      }
    });
    view = finder.findRequiredView(source, R.id.video, "field 'icVideo' and method 'onVideoItemClick'");
    target.icVideo = finder.castView(view, R.id.video, "field 'icVideo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVideoItemClick();
      }
    });
    view = finder.findRequiredView(source, R.id.description, "field 'icDescription' and method 'onDescriptionItemClick'");
    target.icDescription = finder.castView(view, R.id.description, "field 'icDescription'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDescriptionItemClick();
      }
    });
    view = finder.findRequiredView(source, R.id.timer, "field 'timerHintTextView'");
    target.timerHintTextView = finder.castView(view, R.id.timer, "field 'timerHintTextView'");
    view = finder.findRequiredView(source, R.id.timer_chronometer, "field 'timerChronometer'");
    target.timerChronometer = finder.castView(view, R.id.timer_chronometer, "field 'timerChronometer'");
    view = finder.findRequiredView(source, R.id.pager, "field 'screensPager'");
    target.screensPager = finder.castView(view, R.id.pager, "field 'screensPager'");
    view = finder.findRequiredView(source, R.id.page_indicator, "field 'pageIndicator'");
    target.pageIndicator = finder.castView(view, R.id.page_indicator, "field 'pageIndicator'");
    view = finder.findRequiredView(source, R.id.rest_timer, "field 'restTimer'");
    target.restTimer = finder.castView(view, R.id.rest_timer, "field 'restTimer'");
    view = finder.findRequiredView(source, R.id.keyboard, "field 'keyboard'");
    target.keyboard = finder.castView(view, R.id.keyboard, "field 'keyboard'");
    // This value comes from a resource, not a view, so unbind leaves it as it is.
    target.toolbarAnimationDuration = finder.getContext(source).getResources().getInteger(android.R.integer.config_shortAnimTime);
  }

  /**
   * Only view references are cleared, so the activity no longer holds on to views after they are
   * torn down.
   */
  @Override
  public void unbind(T target) {
    target.rootContainer = null;
    target.icBack = null;
    target.icVideo = null;
    target.icDescription = null;
    target.timerHintTextView = null;
    target.timerChronometer = null;
    target.screensPager = null;
    target.pageIndicator = null;
    target.restTimer = null;
    target.keyboard = null;
  }
}
