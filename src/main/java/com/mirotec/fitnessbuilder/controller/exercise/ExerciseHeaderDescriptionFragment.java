/*
 * Shows an exercise's description text and prepares its video. newInstance stores the Group under
 * the "workout_screen" argument key. Once the activity exists, the text view is filled from
 * workoutScreen's location subtitle, and a video URL is chosen by the user's gender.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import ui.ScreenFragment;

import android.os.Bundle;

import butterknife.Bind;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.view.AutoResizeTextView;
import com.mirotec.fitnessbuilder.view.CachedVideoView;

import app.model.Group;

public class ExerciseHeaderDescriptionFragment extends ScreenFragment {
    @Override
    public String getScreenName() {
        return className;
    }

    @Bind(R.id.tvDescription) AutoResizeTextView tvDescription;

    public static final String className = ExerciseHeaderDescriptionFragment.class.getName();

    public static ExerciseHeaderDescriptionFragment newInstance(Group group) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("workout_screen", group);
        ExerciseHeaderDescriptionFragment f = new ExerciseHeaderDescriptionFragment();
        f.setArguments(bundle);

        return f;
    }

    @Override
    public int getLayoutId() {
        return R.layout.exercise_header_description_layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tvDescription.setInitText(workoutScreen.location.subtitle);
        String url = workoutScreen.location.getVideoUrl(userManager.getGender());

        CachedVideoView cachedVideoView = new CachedVideoView(getActivity());
        // The video loads only when the URL is non-null and the ExerciseScreenActivity host has
        // storagePermissionGranted set; otherwise nothing is loaded.
        if(url != null && ((ExerciseScreenActivity) getActivity()).storagePermissionGranted)
            cachedVideoView.loadVideo(url);
    }

}
