/*
 * Binder for ExercisesAdapter.ViewHolder that finds the name, body-part, equipment-image and lock
 * views in the item view and casts them to their field types. Each required lookup names its field
 * for the error raised when the id is absent. unbind nulls the same four fields. No listeners are
 * set here, because the adapter attaches click handling to the whole item view itself.
 */
package com.mirotec.fitnessbuilder.controller.exercise.my;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.view.FrescoImageView;

import me.grantland.widget.AutofitTextView;

public class MyExercisesListFragment$ExercisesAdapter$ViewHolder$$ViewBinder<T extends com.mirotec.fitnessbuilder.controller.exercise.my.MyExercisesListFragment.ExercisesAdapter.ViewHolder>
        implements ButterKnife.ViewBinder<T> {
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.exerciseName = (AutofitTextView) finder
                .castView((View) finder.findRequiredView(source, R.id.exercise_name, "field 'exerciseName'"),
                        R.id.exercise_name, "field 'exerciseName'");
        target.bodyPart = (TextView) finder
                .castView((View) finder.findRequiredView(source, R.id.body_part, "field 'bodyPart'"), R.id.body_part,
                        "field 'bodyPart'");
        target.imageView = (FrescoImageView) finder
                .castView((View) finder.findRequiredView(source, R.id.iv_equipment, "field 'imageView'"),
                        R.id.iv_equipment, "field 'imageView'");
        target.ivLock = (ImageView) finder
                .castView((View) finder.findRequiredView(source, R.id.iv_lock, "field 'ivLock'"), R.id.iv_lock,
                        "field 'ivLock'");
    }

    public void unbind(T target) {
        target.exerciseName = null;
        target.bodyPart = null;
        target.imageView = null;
        target.ivLock = null;
    }
}
