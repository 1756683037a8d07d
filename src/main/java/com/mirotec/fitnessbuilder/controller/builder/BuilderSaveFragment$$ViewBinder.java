/*
 * Connects a BuilderSaveFragment to the views of its inflated layout and later detaches it. bind
 * looks up each view by its numeric id through the Finder, casts it into the matching fragment
 * field, and attaches click handlers that call the fragment's click methods. unbind nulls the same
 * eight fields. The fragment calls ButterKnife.bind in onCreateView, so these fields can be used
 * only after that call and until unbind.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class BuilderSaveFragment$$ViewBinder<T extends BuilderSaveFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field or method when the id is absent
    // from source, so a layout missing any of these views cannot be bound.
    view = finder.findRequiredView(source, 2131296550, "field 'editTextName'");
    target.editTextName = finder.castView(view, 2131296550, "field 'editTextName'");
    view = finder.findRequiredView(source, 2131297254, "field 'textViewDescription'");
    target.textViewDescription = finder.castView(view, 2131297254, "field 'textViewDescription'");
    view = finder.findRequiredView(source, 2131297256, "field 'textViewGoals'");
    target.textViewGoals = finder.castView(view, 2131297256, "field 'textViewGoals'");
    view = finder.findRequiredView(source, 2131296551, "field 'editTextWorkoutTime'");
    target.editTextWorkoutTime = finder.castView(view, 2131296551, "field 'editTextWorkoutTime'");
    view = finder.findRequiredView(source, 2131297255, "field 'textViewDifficulty'");
    target.textViewDifficulty = finder.castView(view, 2131297255, "field 'textViewDifficulty'");
    view = finder.findRequiredView(source, 2131297149, "field 'seekBarDifficulty'");
    target.seekBarDifficulty = finder.castView(view, 2131297149, "field 'seekBarDifficulty'");
    // focusView and the intensities button are plain View fields, so no cast is needed.
    view = finder.findRequiredView(source, 2131296651, "field 'focusView'");
    target.focusView = view;
    view = finder.findRequiredView(source, 2131296398, "field 'buttonSetTargetIntensities' and method 'onSetTargetIntensitiesClick'");
    target.buttonSetTargetIntensities = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so rapid repeated
    // taps run the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSetTargetIntensitiesClick();
      }
    });
    // The description and goal views are bound only for clicks and get no fields, so unbind has
    // nothing to clear for them.
    view = finder.findRequiredView(source, 2131296656, "method 'onDescriptionClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDescriptionClick();
      }
    });
    view = finder.findRequiredView(source, 2131296657, "method 'onSelectGoalClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSelectGoalClick();
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.editTextName = null;
    target.textViewDescription = null;
    target.textViewGoals = null;
    target.editTextWorkoutTime = null;
    target.textViewDifficulty = null;
    target.seekBarDifficulty = null;
    target.focusView = null;
    target.buttonSetTargetIntensities = null;
  }
}
