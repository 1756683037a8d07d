package com.mirotec.fitnessbuilder.controller.builder;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseFragment;

/**
 * The builder's hints while the exercise list is empty: one line per filter tab, which posts a
 * TabHintEvent for that tab when tapped, so the builder highlights it.
 */
public class HintsFragment extends BaseFragment
{
	public static final String TAG = HintsFragment.class.getName();
	
	/** In tab order: body part, equipment, category, search. */
	private static final int[] HINTS = {R.string.builder_hint_body_part, R.string.builder_hint_equipment,
			R.string.builder_hint_category, R.string.builder_hint_search};
	
	public static class TabHintEvent
	{
		public final int tabIndex;
		
		public TabHintEvent(int tabIndex)
		{
			this.tabIndex = tabIndex;
		}
	}
	
	@Override
	public String getScreenName()
	{
		return TAG;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		LinearLayout hints = new LinearLayout(getActivity());
		hints.setOrientation(LinearLayout.VERTICAL);
		hints.setGravity(Gravity.CENTER);
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < HINTS.length; i++)
		{
			final int tabIndex = i;
			TextView hint = new TextView(getActivity());
			hint.setText(HINTS[i]);
			hint.setGravity(Gravity.CENTER);
			hint.setPadding(padding, padding, padding, padding);
			hint.setOnClickListener(v -> eventBus.post(new TabHintEvent(tabIndex)));
			hints.addView(hint);
		}
		return hints;
	}
}
