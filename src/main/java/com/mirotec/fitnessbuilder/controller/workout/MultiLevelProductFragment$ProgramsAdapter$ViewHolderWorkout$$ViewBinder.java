/*
 * Connects each workout row's fields to views inside that row when a ViewHolderWorkout is built:
 * the name, minutes, calories and last-logged texts, the favourite image, the rating view and the
 * stopwatch icon. Every lookup is required, so the row layout must contain all seven ids, or
 * binding stops with an error that names the missing field. unbind sets all seven fields back to
 * null.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.view.IconTextView;
import com.mirotec.fitnessbuilder.view.RatingView;

public class MultiLevelProductFragment$ProgramsAdapter$ViewHolderWorkout$$ViewBinder<T extends MultiLevelProductFragment.ProgramsAdapter.ViewHolderWorkout> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Each lookup searches source, the row's item view, and the string names the field in the
        // error raised when the view is absent.
        target.nameTextView = finder.castView(
                (View) finder.findRequiredView(source, R.id.workout_name,
                        "field 'nameTextView'"), R.id.workout_name,
                "field 'nameTextView'");
        target.timeTextView = finder.castView(
                (View) finder.findRequiredView(source, R.id.workout_minutes,
                        "field 'timeTextView'"), R.id.workout_minutes,
                "field 'timeTextView'");
        target.caloriesTextView = finder.castView(
                (View) finder.findRequiredView(source, R.id.workout_calories,
                        "field 'caloriesTextView'"), R.id.workout_calories,
                "field 'caloriesTextView'");
        target.workoutLastLogged = finder.castView(
                (View) finder.findRequiredView(source, R.id.workout_last_logged,
                        "field 'workoutLastLogged'"), R.id.workout_last_logged,
                "field 'workoutLastLogged'");
        target.imgFavorite = finder.castView(
                (View) finder.findRequiredView(source, R.id.workout_favorite_image_view,
                        "field 'imgFavorite'"), R.id.workout_favorite_image_view,
                "field 'imgFavorite'");
        target.ratingView = finder.castView(
                (View) finder.findRequiredView(source, R.id.workout_rating_view,
                        "field 'ratingView'"), R.id.workout_rating_view,
                "field 'ratingView'");
        // The stopwatch is found as a plain view and cast to the field's IconTextView type, so the
        // element under workout_stat_minutes_icon must be of that type.
        target.stopwatch = finder.castView(
                (View) finder.findRequiredView(source, R.id.workout_stat_minutes_icon,
                        "field 'stopwatch'"), R.id.workout_stat_minutes_icon,
                "field 'stopwatch'");
    }

    @Override
    public void unbind(T target) {
        target.nameTextView = null;
        target.timeTextView = null;
        target.caloriesTextView = null;
        target.workoutLastLogged = null;
        target.imgFavorite = null;
        target.ratingView = null;
        target.stopwatch = null;
    }
}
