/*
 * Tabs are held in add order, and the pager sees only the visible ones: every page query rebuilds
 * the filtered list, so a page position is an index into that list. updateTab flips one tab's
 * visibility and notifies the pager. getItemPosition then reports hidden fragments as gone.
 * getItemId keys each fragment by its tab index, so a fragment keeps its identity while its page
 * number shifts. decorateTab fills a tab view's first text view with the page title and colours.
 */
package adapter;

import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.mirotec.fitnessbuilder.view.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs in add order, of which only the visible ones are pages. Tab index n is also the id of the
 * loader that decides its visibility (updateTab).
 */
public class HubPagerAdapter extends FragmentPagerAdapter implements SlidingTabLayout.TabViewDecorator
{
	/**
	 * Every tab ever added, in add order; tabs are only appended, so an index never changes and
	 * can serve as a loader id.
	 */
	private final List<Tab> tabs = new ArrayList<>();
	private final ColorStateList textColors;
	
	public HubPagerAdapter(FragmentManager manager, ColorStateList textColors)
	{
		super(manager);
		this.textColors = textColors;
	}
	
	public void addTab(String title, Fragment fragment, boolean visible)
	{
		tabs.add(new Tab(title, fragment, visible));
		notifyDataSetChanged();
	}
	
	/**
	 * Shows or hides tab number loaderId; true when its visibility changed.
	 */
	public boolean updateTab(int loaderId, boolean visible)
	{
		// An out-of-range id or an unchanged visibility returns false without notifying the pager.
		if (loaderId < 0 || loaderId >= tabs.size() || tabs.get(loaderId).visible == visible)
		{
			return false;
		}
		tabs.get(loaderId).visible = visible;
		notifyDataSetChanged();
		return true;
	}
	
	/**
	 * Built anew on each call; e.g. with tabs A, B, C and B hidden, page 0 is A and page 1 is C.
	 */
	private List<Tab> visibleTabs()
	{
		List<Tab> visible = new ArrayList<>();
		for (Tab tab : tabs)
		{
			if (tab.visible)
			{
				visible.add(tab);
			}
		}
		return visible;
	}
	
	@Override
	public int getCount()
	{
		return visibleTabs().size();
	}
	
	@Override
	public Fragment getItem(int position)
	{
		return visibleTabs().get(position).fragment;
	}
	
	/**
	 * For page 1 in the A, B, C example this returns 2, the same id C has when B is shown.
	 */
	@Override
	public long getItemId(int position)
	{
		// Fragments are tagged by their tab, not their page, which moves as tabs show and hide.
		return tabs.indexOf(visibleTabs().get(position));
	}
	
	/**
	 * A hidden tab's fragment gets POSITION_NONE, so after notifyDataSetChanged the pager drops
	 * it; a shown fragment reports its current page.
	 */
	@Override
	public int getItemPosition(Object object)
	{
		List<Tab> visible = visibleTabs();
		for (int i = 0; i < visible.size(); i++)
		{
			if (visible.get(i).fragment == object)
			{
				return i;
			}
		}
		return POSITION_NONE;
	}
	
	@Override
	public CharSequence getPageTitle(int position)
	{
		return visibleTabs().get(position).title;
	}
	
	@Override
	public boolean decorateTab(View tab, int position)
	{
		// Searches the tab view depth-first for the first TextView; returns false if there is
		// none.
		TextView text = findText(tab);
		if (text == null)
		{
			return false;
		}
		text.setText(getPageTitle(position));
		// With null colours, the text view keeps the colours it already has.
		if (textColors != null)
		{
			text.setTextColor(textColors);
		}
		return true;
	}
	
	private static TextView findText(View view)
	{
		if (view instanceof TextView)
		{
			return (TextView) view;
		}
		if (view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
			{
				TextView text = findText(group.getChildAt(i));
				if (text != null)
				{
					return text;
				}
			}
		}
		return null;
	}
	
	private static class Tab
	{
		final String title;
		final Fragment fragment;
		boolean visible;
		
		Tab(String title, Fragment fragment, boolean visible)
		{
			this.title = title;
			this.fragment = fragment;
			this.visible = visible;
		}
	}
}
