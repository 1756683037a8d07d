/*
 * Looks up each view the intensities screen uses in the inflated layout by resource id, casts it
 * to the matching field's type and stores it on the fragment, and attaches click handlers to the
 * two clickable views. bind must run before the fragment reads any of these fields. unbind sets
 * each of the same sixteen fields back to null so the fragment keeps no view references once its
 * layout is gone. The description string passed to each finder call names the field or method that
 * needed the view, so a missing id produces a failure naming it.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.R;

/**
 * The type parameter lets the same binder fill the fields of subclasses of the fragment, since
 * every assignment goes through T.
 */
public class BuilderSetIntensitiesFragment$$ViewBinder<T extends BuilderSetIntensitiesFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.edit_row_reps_value, "field 'editRepsValue'");
        target.editRepsValue = finder.castView(view, R.id.edit_row_reps_value, "field 'editRepsValue'");
        view = finder.findRequiredView(source, R.id.edit_row_reps_label, "field 'editRepsLabel'");
        target.editRepsLabel = finder.castView(view, R.id.edit_row_reps_label, "field 'editRepsLabel'");
        view = finder.findRequiredView(source, R.id.edit_row_reps_sublabel, "field 'editRepsSubLabel'");
        target.editRepsSubLabel = finder.castView(view, R.id.edit_row_reps_sublabel, "field 'editRepsSubLabel'");
        view = finder.findRequiredView(source, R.id.edit_row_sets_value, "field 'editSetsValue'");
        target.editSetsValue = finder.castView(view, R.id.edit_row_sets_value, "field 'editSetsValue'");
        view = finder.findRequiredView(source, R.id.edit_row_sets_label, "field 'editSetsLabel'");
        target.editSetsLabel = finder.castView(view, R.id.edit_row_sets_label, "field 'editSetsLabel'");
        view = finder.findRequiredView(source, R.id.edit_row_sets_sublabel, "field 'editSetsSubLabel'");
        target.editSetsSubLabel = finder.castView(view, R.id.edit_row_sets_sublabel, "field 'editSetsSubLabel'");
        view = finder.findRequiredView(source, R.id.edit_row_rest_value, "field 'editRestValue'");
        target.editRestValue = finder.castView(view, R.id.edit_row_rest_value, "field 'editRestValue'");
        view = finder.findRequiredView(source, R.id.edit_row_rest_label, "field 'editRestLabel'");
        target.editRestLabel = finder.castView(view, R.id.edit_row_rest_label, "field 'editRestLabel'");
        view = finder.findRequiredView(source, R.id.edit_row_rest_sublabel, "field 'editRestSubLabel'");
        target.editRestSubLabel = finder.castView(view, R.id.edit_row_rest_sublabel, "field 'editRestSubLabel'");
        // This one view is stored as editDescription and also receives a click handler, which is
        // why its lookup message names both the field and the method.
        view = finder.findRequiredView(source, R.id.edit_customize, "field 'editDescription' and method 'onEditDescriptionTextClick'");
        target.editDescription = finder.castView(view, R.id.edit_customize, "field 'editDescription'");
        // ButterKnife's debouncing listener keeps rapid repeated taps from calling
        // onEditDescriptionTextClick more than once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onEditDescriptionTextClick();
            }
        });
        view = finder.findRequiredView(source, R.id.tv_builder_intensity_description, "field 'tvDescription'");
        target.tvDescription = finder.castView(view, R.id.tv_builder_intensity_description, "field 'tvDescription'");
        view = finder.findRequiredView(source, R.id.intensity, "field 'intensityView'");
        target.intensityView = finder.castView(view, R.id.intensity, "field 'intensityView'");
        view = finder.findRequiredView(source, R.id.container_manually_add_targets, "field 'containerManuallyAddTargets' and method 'onManuallyAddTargetsClick'");
        // castView is skipped here because the field is declared as a plain View.
        target.containerManuallyAddTargets = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onManuallyAddTargetsClick();
            }
        });
        view = finder.findRequiredView(source, R.id.choice_text_container2, "field 'containerMainChoiceText'");
        target.containerMainChoiceText = finder.castView(view, R.id.choice_text_container2, "field 'containerMainChoiceText'");
        view = finder.findRequiredView(source, R.id.choice_text_container, "field 'containerChoiceText'");
        target.containerChoiceText = finder.castView(view, R.id.choice_text_container, "field 'containerChoiceText'");
        view = finder.findRequiredView(source, R.id.edit_numkeyboard, "field 'keyboard'");
        target.keyboard = finder.castView(view, R.id.edit_numkeyboard, "field 'keyboard'");
    }

    @Override
    public void unbind(T target) {
        target.editRepsValue = null;
        target.editRepsLabel = null;
        target.editRepsSubLabel = null;
        target.editSetsValue = null;
        target.editSetsLabel = null;
        target.editSetsSubLabel = null;
        target.editRestValue = null;
        target.editRestLabel = null;
        target.editRestSubLabel = null;
        target.editDescription = null;
        target.tvDescription = null;
        target.intensityView = null;
        target.containerManuallyAddTargets = null;
        target.containerMainChoiceText = null;
        target.containerChoiceText = null;
        target.keyboard = null;
    }
}
