/*
 * Connects IntensityView's annotated fields to the views in its inflated layout, and clears them
 * again. bind looks up each id in source with findRequiredView, which fails with the given field
 * description when the id is absent. castView then converts the result to the field's declared
 * type, while plain View fields skip the cast. unbind sets the same thirteen fields to null, so
 * the target must not use them again until bind runs. The fields are package-private, which lets
 * this class in the same package assign them.
 */
package com.mirotec.fitnessbuilder.view;

import com.mirotec.fitnessbuilder.R;

public class IntensityView$$ViewBinder<T extends com.mirotec.fitnessbuilder.view.IntensityView> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        // Container lookups come first; each section's value, label and sub-label follow its
        // container.
        target.intensityContainer = finder.findRequiredView(source, R.id.intensity_container, "field 'intensityContainer'");
        target.repsContainer = finder.findRequiredView(source, R.id.reps_container, "field 'repsContainer'");
        target.repsValueTextView = finder.castView(finder.findRequiredView(source, R.id.reps, "field 'repsValueTextView'"), R.id.reps, "field 'repsValueTextView'");
        target.repsLabelTextView = finder.castView(finder.findRequiredView(source, R.id.reps_label, "field 'repsLabelTextView'"), R.id.reps_label, "field 'repsLabelTextView'");
        target.repsSubLabelTextView = finder.castView(finder.findRequiredView(source, R.id.reps_sub_label, "field 'repsSubLabelTextView'"), R.id.reps_sub_label, "field 'repsSubLabelTextView'");
        target.setsContainer = finder.findRequiredView(source, R.id.sets_container, "field 'setsContainer'");
        target.setsValueTextView = finder.castView(finder.findRequiredView(source, R.id.sets, "field 'setsValueTextView'"), R.id.sets, "field 'setsValueTextView'");
        target.setsLabelTextView = finder.castView(finder.findRequiredView(source, R.id.sets_label, "field 'setsLabelTextView'"), R.id.sets_label, "field 'setsLabelTextView'");
        target.setsSubLabelTextView = finder.castView(finder.findRequiredView(source, R.id.sets_sub_label, "field 'setsSubLabelTextView'"), R.id.sets_sub_label, "field 'setsSubLabelTextView'");
        // The rest fields are filled from the time ids.
        target.restContainer = finder.findRequiredView(source, R.id.time_container, "field 'restContainer'");
        target.restValueTextView = finder.castView(finder.findRequiredView(source, R.id.time, "field 'restValueTextView'"), R.id.time, "field 'restValueTextView'");
        target.restLabelTextView = finder.castView(finder.findRequiredView(source, R.id.time_label, "field 'restLabelTextView'"), R.id.time_label, "field 'restLabelTextView'");
        target.restSubLabelTextView = finder.castView(finder.findRequiredView(source, R.id.time_sub_label, "field 'restSubLabelTextView'"), R.id.time_sub_label, "field 'restSubLabelTextView'");
    }

    @Override
    public void unbind(T target) {
        // Every field assigned in bind is cleared here, one for one.
        target.intensityContainer = null;
        target.repsContainer = null;
        target.repsValueTextView = null;
        target.repsLabelTextView = null;
        target.repsSubLabelTextView = null;
        target.setsContainer = null;
        target.setsValueTextView = null;
        target.setsLabelTextView = null;
        target.setsSubLabelTextView = null;
        target.restContainer = null;
        target.restValueTextView = null;
        target.restLabelTextView = null;
        target.restSubLabelTextView = null;
    }
}
