/*
 * Holds the pages of a tabbed pager in the order they are added, each with a title, a subtitle and
 * a fragment created beforehand. The pager reads its count and fragments from this page list, and
 * the tab strip calls decorateTab to put each page's title into the tab's title view.
 */
package adapter;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.view.IconTextView;
import com.mirotec.fitnessbuilder.view.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter
	extends FragmentPagerAdapter
	implements SlidingTabLayout.TabViewDecorator
{
	private Context context;
	/**
	 * Pages are kept in add order, and the index is the pager position used by getItem, getPage
	 * and decorateTab.
	 */
	private List<Page> pages = new ArrayList();
	
	public TabPagerAdapter(Context context, FragmentManager manager)
	{
		super(manager);
		this.context = context;
	}
	
	/**
	 * Only the second slot of setIconCodes gets a value, the page title; the other three are
	 * null.
	 */
	@Override
	public boolean decorateTab(View tab, int position)
	{
		((IconTextView)tab.findViewById(R.id.title)).setIconCodes(null, getPage(position).title, null, null);
		return true;
	}
	
	public void addPageByResId(String title, int resId, BaseFragment fragment)
	{
		// The resource id is resolved to a string and used as the subtitle, not the title.
		addPage(title, context.getString(resId), fragment);
	}
	
	public void addPage(String title, String subtitle, BaseFragment fragment)
	{
		pages.add(new Page(title, subtitle, fragment));
	}
	
	public Page getPage(int position)
	{
		return pages.get(position);
	}
	
	@Override
	public int getCount()
	{
		return pages.size();
	}
	
	@Override
	public Fragment getItem(int position)
	{
		return pages.get(position).fragment;
	}
	
	public static class Page
	{
		public final BaseFragment fragment;
		public final String subtitle;
		public final String title;
		
		public Page(String title, String subtitle, BaseFragment fragment)
		{
			this.title = title;
			this.subtitle = subtitle;
			this.fragment = fragment;
		}
	}
}
