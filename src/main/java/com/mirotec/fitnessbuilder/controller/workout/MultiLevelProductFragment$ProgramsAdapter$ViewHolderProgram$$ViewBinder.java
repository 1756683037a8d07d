/*
 * Connects a program row's name text, workout-count text and image to views inside that row when a
 * ViewHolderProgram is built. Each lookup is required, so a missing view stops binding with an
 * error naming its field. unbind sets all three fields back to null.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.view.FrescoImageView;

public class MultiLevelProductFragment$ProgramsAdapter$ViewHolderProgram$$ViewBinder<T extends MultiLevelProductFragment.ProgramsAdapter.ViewHolderProgram> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.nameTextView = finder.castView(
                (View) finder.findRequiredView(source, R.id.workout_name,
                        "field 'nameTextView'"), R.id.workout_name,
                "field 'nameTextView'");
        target.workoutsTextView = finder.castView(
                (View) finder.findRequiredView(source, R.id.program_workouts,
                        "field 'workoutsTextView'"), R.id.program_workouts,
                "field 'workoutsTextView'");
        // The image uses header_image_view, the same id as the header row's image; each lookup
        // searches only this row's own view, so the shared id causes no clash.
        target.imageView = finder.castView(
                (View) finder.findRequiredView(source, R.id.header_image_view,
                        "field 'imageView'"), R.id.header_image_view,
                "field 'imageView'");
    }

    @Override
    public void unbind(T target) {
        target.nameTextView = null;
        target.workoutsTextView = null;
        target.imageView = null;
    }
}
