package adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Pager base whose pages are built afresh by getItem and saved as state when off screen.
 */
public abstract class BaseFragmentPagerAdapter extends FragmentStatePagerAdapter
{
	public BaseFragmentPagerAdapter(FragmentManager manager)
	{
		super(manager);
	}
}
