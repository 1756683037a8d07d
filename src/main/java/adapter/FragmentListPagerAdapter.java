/*
 * Builds one pager page per element of a list, creating each page's Fragment on request through
 * createFragment with the element and its position; a null list gives no pages.
 */
package adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public abstract class FragmentListPagerAdapter
	extends BaseFragmentPagerAdapter
{
	protected List items;
	
	public FragmentListPagerAdapter(FragmentManager manager, List items)
	{
		super(manager);
		this.items = items;
	}
	
	@Override
	public int getCount()
	{
		return items != null ? items.size() : 0;
	}
	
	@Override
	public Fragment getItem(int position)
	{
		return items == null ? null : createFragment(items
				.get(position), position);
	}
	
	public abstract Fragment createFragment(Object item, int position);
}
