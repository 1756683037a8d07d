/*
 * Shows one static workout screen: the screen's image and a tip line, read from the fragment
 * arguments once the activity exists. onCreateView inflates and binds the views, onActivityCreated
 * fills them, and setUserVisibleHint asks ExerciseScreenActivity to clear focus and hide when the
 * page becomes visible.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.view.FrescoImageView;

import app.model.Group;
import app.model.Plan;

public class ExerciseImageScreenFragment extends BaseFragment {
    public static final String className = ExerciseImageScreenFragment.class.getCanonicalName();

    @Bind(R.id.screenImageView)
    FrescoImageView imageView;

    @Bind(R.id.tipTextView)
    TextView tipTextView;

    private Group workoutScreen;

    private Plan workout;

    /**
     * Last visibility hint seen, so the activity call fires only on a hidden-to-visible change.
     */
    private boolean userVisible;

    public static ExerciseImageScreenFragment newInstance(Plan workout, Group script) {
        Bundle args = new Bundle();
        args.putParcelable("workout", workout);
        args.putParcelable("workout_screen", script);
        ExerciseImageScreenFragment fragment = new ExerciseImageScreenFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getScreenName() {
        return className;
    }

    @Override
    protected boolean usesEventBus() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        workout = (Plan) getArguments().getParcelable("workout");
        workoutScreen = (Group) getArguments().getParcelable("workout_screen");
        // Plans with SYSTEM origin use userManager's gender for the image; any other origin uses
        // the gender stored on the screen.
        imageView.loadImage(workoutScreen.location.getImage(getLastLoggedUser(), workout.origin == Plan.Origin.SYSTEM ? userManager.getGender() : workoutScreen.getGender()));

        tipTextView.setText(workoutScreen.location.subtitle);
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.image_screen_fragment, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // getActivity() is null before attach; in that case the call is skipped, but userVisible
        // is still updated.
        if (!userVisible && isVisibleToUser && getActivity() != null) {
            ((ExerciseScreenActivity)getActivity()).clearFocusAndHide(true);
        }

        userVisible = isVisibleToUser;
    }
}
