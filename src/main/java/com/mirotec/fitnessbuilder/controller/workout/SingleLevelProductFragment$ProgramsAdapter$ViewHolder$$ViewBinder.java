/*
 * Connects the seven widgets of a workout list row to the matching fields of the adapter's row
 * holder, and nulls them all on unbind. Each step finds a view by id in the source and casts it to
 * the field's declared type. The holder's constructor runs this binding once per inflated row, so
 * onBindViewHolder can use the fields directly.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.view.IconTextView;
import com.mirotec.fitnessbuilder.view.RatingView;

public class SingleLevelProductFragment$ProgramsAdapter$ViewHolder$$ViewBinder<T extends SingleLevelProductFragment.ProgramsAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView stops binding with an error carrying the quoted description when no view
    // has this id, so the row layout must contain every one of these ids.
    view = finder.findRequiredView(source, 2131296951, "field 'nameTextView'");
    // castView turns a view of the wrong class at this id into an error here, rather than at first
    // use of the field.
    target.nameTextView = finder.<TextView>castView(view, 2131296951, "field 'nameTextView'");
    view = finder.findRequiredView(source, 2131297286, "field 'timeTextView'");
    target.timeTextView = finder.<TextView>castView(view, 2131297286, "field 'timeTextView'");
    view = finder.findRequiredView(source, 2131296404, "field 'caloriesTextView'");
    target.caloriesTextView = finder.<TextView>castView(view, 2131296404, "field 'caloriesTextView'");
    view = finder.findRequiredView(source, 2131297383, "field 'workoutLastLogged'");
    target.workoutLastLogged = finder.<TextView>castView(view, 2131297383, "field 'workoutLastLogged'");
    view = finder.findRequiredView(source, 2131296750, "field 'imgFavorite'");
    target.imgFavorite = finder.<ImageView>castView(view, 2131296750, "field 'imgFavorite'");
    view = finder.findRequiredView(source, 2131297069, "field 'ratingView'");
    target.ratingView = finder.<RatingView>castView(view, 2131297069, "field 'ratingView'");
    view = finder.findRequiredView(source, 2131297207, "field 'stopwatch'");
    target.stopwatch = finder.<IconTextView>castView(view, 2131297207, "field 'stopwatch'");
  }

  @Override public void unbind(T target) {
    target.nameTextView = null;
    target.timeTextView = null;
    target.caloriesTextView = null;
    target.workoutLastLogged = null;
    target.imgFavorite = null;
    target.ratingView = null;
    target.stopwatch = null;
  }
}
