/*
 * Shows one builder screen by hosting a BuilderExerciseFragment in the fragment_exercise
 * container, built from the screen and gender stored in this fragment's arguments. It reacts to
 * ModeChangedEvent from BuilderExerciseActivity. In video mode, only the fragment whose position
 * matches the activity's currentPosition gets a child that allows video. In image mode, every
 * fragment shows a placeholder and then a child without video. screenPosition is read from the
 * arguments in onActivityCreated and is 0 before that.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseFragment;

import org.greenrobot.eventbus.Subscribe;

import app.model.UserProfile;
import app.model.Workout2;

public class BuilderScreenFragment extends BaseFragment {

  public static final String TAG = "com.mirotec.fitnessbuilder.controller.builder.b";

  private int screenPosition;

  @Override public String getScreenName() {
    return TAG;
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_builder_screen, container, false);
    ButterKnife.bind(this, view);
    return view;
  }

  @Subscribe
  public void onEvent(BuilderExerciseActivity.ModeChangedEvent event) {
    switch (event.mode) {
      case VIDEO:
        // getActivity() is null once the fragment is detached, and the position check keeps every
        // other screen on images.
        if (getActivity() != null
            && ((BuilderExerciseActivity)getActivity()).currentPosition == screenPosition) {
          showExerciseFragment(true);
        }
        break;

      case IMAGE:
        // The current child shows its placeholder before it is replaced.
        refreshExerciseFragment();
        showExerciseFragment(false);
        break;
    }
  }

  private void showExerciseFragment(boolean allowVideo) {
    FragmentManager fm = getChildFragmentManager();
    // A new child is built on each call, and replace removes whatever the container held before.
    BuilderExerciseFragment fragment = BuilderExerciseFragment.newInstance(
        (Workout2)getArguments().getParcelable("screen"),
        (UserProfile.Gender) getArguments().getSerializable("gender"),
        allowVideo);
    fm.beginTransaction()
        .replace(R.id.fragment_exercise, fragment, fragment.getScreenName())
        .commit();
  }

  public static BuilderScreenFragment newInstance(Workout2 screen, UserProfile.Gender gender, int screenPosition) {
    Bundle b = new Bundle();

    // All three values go into the arguments, so they survive recreation and showExerciseFragment
    // can rebuild the child at any time.
    b.putParcelable("screen", screen);
    b.putSerializable("gender", gender);
    b.putInt("screen_position", screenPosition);

    BuilderScreenFragment builderScreenFragment = new BuilderScreenFragment();
    builderScreenFragment.setArguments(b);
    return builderScreenFragment;
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    screenPosition = getArguments().getInt("screen_position");
    // The first child never allows video; video comes only through a VIDEO event.
    showExerciseFragment(false);
  }

  private void refreshExerciseFragment() {
    BuilderExerciseFragment fragment = (BuilderExerciseFragment)getChildFragmentManager()
        .findFragmentById(R.id.fragment_exercise);
    fragment.showPlaceholder();
  }

}
