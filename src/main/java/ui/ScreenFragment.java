package ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirotec.fitnessbuilder.controller.BaseFragment;

import app.model.Group;
import app.model.UserProfile;
import butterknife.ButterKnife;

/**
 * A fragment for one workout screen (the Group under the argument "workout_screen"): it inflates
 * getLayoutId() and binds its views.
 */
public abstract class ScreenFragment extends BaseFragment
{
	protected Group workoutScreen;
	
	public abstract int getLayoutId();
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		workoutScreen = getArguments() != null ? (Group) getArguments().getParcelable("workout_screen") : null;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(getLayoutId(), container, false);
		ButterKnife.bind(this, view);
		return view;
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		ButterKnife.unbind(this);
	}
	
	/**
	 * The gender of the user's videos and images.
	 */
	protected UserProfile.Gender getGender()
	{
		return userManager.getGender();
	}
}
