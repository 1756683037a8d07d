/*
 * Wires ExerciseHeaderImageFragment's nine view fields to views found in an inflated layout, and
 * clears them again. bind looks up each id with findRequiredView, casts the typed fields with
 * castView, and attaches a debounced click listener to the placeholder view. unbind sets all nine
 * fields back to null, which is why the fragment's posted runnable and event handler check
 * videoView for null.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

public class ExerciseHeaderImageFragment$$ViewBinder<T extends ExerciseHeaderImageFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // ButterKnife uses the description string in the error it raises if the id is absent from
    // source, so a layout missing any of these views fails here rather than later.
    view = finder.findRequiredView(source, R.id.rootLayout, "field 'rootLayout'");
    target.rootLayout = view;
    view = finder.findRequiredView(source, R.id.imageView, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.imageView, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tvBodyPart, "field 'tvBodyPart'");
    target.tvBodyPart = finder.castView(view, R.id.tvBodyPart, "field 'tvBodyPart'");
    view = finder.findRequiredView(source, R.id.videoView, "field 'videoView'");
    target.videoView = finder.castView(view, R.id.videoView, "field 'videoView'");
    view = finder.findRequiredView(source, R.id.clickPlaceholder, "field 'clickPlaceholder' and method 'onClickPlaceholderClick'");
    target.clickPlaceholder = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so one double tap does not toggle the
    // content mode twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPlaceholderClick();
      }
    });
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.youtubeContainer, "field 'youtubeContainer'");
    target.youtubeContainer = finder.castView(view, R.id.youtubeContainer, "field 'youtubeContainer'");
    view = finder.findRequiredView(source, R.id.clearFocus, "field 'clearFocus'");
    target.clearFocus = view;
  }

  @Override public void unbind(T target) {
    target.rootLayout = null;
    target.imageView = null;
    target.tvTitle = null;
    target.tvBodyPart = null;
    target.videoView = null;
    target.clickPlaceholder = null;
    target.progressBar = null;
    target.youtubeContainer = null;
    target.clearFocus = null;
  }
}
