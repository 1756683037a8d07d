/*
 * Shows a repetition goal as up to three sections, reps, sets and a time section held in the rest
 * fields, each with a number, a label and a sub-label. The constructor inflates the layout into
 * this frame and binds the annotated fields through the matching ViewBinder. setIntensity then
 * fills each section from a RepGoal and shows or hides it.
 */
package com.mirotec.fitnessbuilder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

import app.model.RepGoal;

public class IntensityView extends FrameLayout {

    @Bind(R.id.intensity_container)
    View intensityContainer;

    @Bind(R.id.reps_container)
    View repsContainer;
    @Bind(R.id.reps)
    TextView repsValueTextView;
    @Bind(R.id.reps_label)
    TextView repsLabelTextView;
    @Bind(R.id.reps_sub_label)
    TextView repsSubLabelTextView;

    @Bind(R.id.sets_container)
    View setsContainer;
    @Bind(R.id.sets)
    TextView setsValueTextView;
    @Bind(R.id.sets_label)
    TextView setsLabelTextView;
    @Bind(R.id.sets_sub_label)
    TextView setsSubLabelTextView;

    @Bind(R.id.time_container)
    View restContainer;
    @Bind(R.id.time)
    TextView restValueTextView;
    @Bind(R.id.time_label)
    TextView restLabelTextView;
    @Bind(R.id.time_sub_label)
    TextView restSubLabelTextView;

    public IntensityView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IntensityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    protected void initViews(Context context) {
        inflate(context,R.layout.i_intensityview_layout, this);

        // During construction the view has no parent yet, so getRootView returns this view and the
        // ids are searched in the layout inflated just above.
        ButterKnife.bind(this, getRootView());
    }

    public void setIntensity(RepGoal goal) {
        if(goal == null || goal.isEmpty()) {
            // A null or empty goal hides the whole block, and the inner texts keep their previous
            // values.
            intensityContainer.setVisibility(View.GONE);
            return;
        }

        boolean isRepRangeEmpty = goal.isRepRangeEmpty();
        if(!isRepRangeEmpty) {
            // Texts are written only for sections that are not empty, so a hidden section keeps
            // its old text. Example: a minCount of 12 shows "12".
            repsValueTextView.setText(String.valueOf(goal.minCount));
            repsLabelTextView.setText(goal.minText);
            repsSubLabelTextView.setText(goal.maxText);
        }
        repsContainer.setVisibility(isRepRangeEmpty ? View.GONE : View.VISIBLE);

        // The sets section is shown or hidden by the goal's rest-range check and filled from
        // restCount, restMin and restMax.
        boolean isSetRangeEmpty = goal.isRestRangeEmpty();
        if(!isSetRangeEmpty) {
            setsValueTextView.setText(String.valueOf(goal.restCount));
            setsLabelTextView.setText(goal.restMin);
            setsSubLabelTextView.setText(goal.restMax);
        }
        setsContainer.setVisibility(isSetRangeEmpty ? View.GONE : View.VISIBLE);

        boolean isTimeRangeEmpty = goal.isTimeRangeEmpty();
        if(!isTimeRangeEmpty) {
            // The rest fields, bound to the time ids, show seconds together with minTime and
            // maxTime.
            restValueTextView.setText(String.valueOf(goal.seconds));
            restLabelTextView.setText(goal.minTime);
            restSubLabelTextView.setText(goal.maxTime);
        }
        restContainer.setVisibility(isTimeRangeEmpty ? View.GONE : View.VISIBLE);

        // The block is shown again last, because an earlier call with an empty goal may have
        // hidden it.
        intensityContainer.setVisibility(View.VISIBLE);
    }
}
