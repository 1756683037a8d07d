/*
 * Connects each of the fragment's eight view fields to the view with the matching id in the
 * inflated layout, and drops them again on unbind. bind looks each view up with findRequiredView,
 * whose text names the field in the error raised when the id is missing, and castView then
 * converts it to the field's declared type. unbind nulls the same fields, so the two lists must be
 * kept in step when a field is added or removed.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class BuilderExerciseFragment$$ViewBinder<T extends BuilderExerciseFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each pair of lines finds a view and then stores it
    // cast.
    View view;
    view = finder.findRequiredView(source, R.id.videoView, "field 'videoView'");
    target.videoView = finder.castView(view, R.id.videoView, "field 'videoView'");
    view = finder.findRequiredView(source, R.id.imageView, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.imageView, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.video_placeholder, "field 'videoPlaceholder'");
    target.videoPlaceholder = finder.castView(view, R.id.video_placeholder, "field 'videoPlaceholder'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.exercise_title, "field 'exerciseTitle'");
    target.exerciseTitle = finder.castView(view, R.id.exercise_title, "field 'exerciseTitle'");
    view = finder.findRequiredView(source, R.id.equipment, "field 'equipmentTextView'");
    target.equipmentTextView = finder.castView(view, R.id.equipment, "field 'equipmentTextView'");
    view = finder.findRequiredView(source, R.id.tip, "field 'tip'");
    target.tip = finder.castView(view, R.id.tip, "field 'tip'");
    view = finder.findRequiredView(source, R.id.youtube_container, "field 'youtubeContainer'");
    target.youtubeContainer = finder.castView(view, R.id.youtube_container, "field 'youtubeContainer'");
  }

  @Override
  public void unbind(T target) {
    target.videoView = null;
    target.imageView = null;
    target.videoPlaceholder = null;
    target.progressBar = null;
    target.exerciseTitle = null;
    target.equipmentTextView = null;
    target.tip = null;
    target.youtubeContainer = null;
  }
}
