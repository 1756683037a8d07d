/*
 * Checks that the hub pager shows pages only for visible tabs, that updateTab changes a tab's
 * visibility by its tab index, and that page ids and positions follow tabs rather than pages.
 */
package adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HubPagerAdapterTest
{
	@Test
	public void onlyVisibleTabsArePagesAndLoadersShowTheirTab()
	{
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		HubPagerAdapter adapter = new HubPagerAdapter(activity.getSupportFragmentManager(), null);
		Fragment feed = new Fragment();
		Fragment workouts = new Fragment();
		Fragment programs = new Fragment();
		// The third argument is the tab's initial visibility; only the first tab starts visible,
		// hence one page.
		adapter.addTab("Activity", feed, true);
		adapter.addTab("Workouts", workouts, false);
		adapter.addTab("Programs", programs, false);
		assertEquals(1, adapter.getCount());
		
		// Loader 2 decides tab 2; only a change reports true.
		assertTrue(adapter.updateTab(2, true));
		assertFalse(adapter.updateTab(2, true));
		assertEquals(2, adapter.getCount());
		assertSame(programs, adapter.getItem(1));
		assertEquals("Programs", adapter.getPageTitle(1));
		// The page's fragment is kept under its tab, not its page position.
		assertEquals(2, adapter.getItemId(1));
		// A hidden tab's fragment reports POSITION_NONE, so the pager drops its page.
		assertEquals(PagerAdapter.POSITION_NONE, adapter.getItemPosition(workouts));
		
		// Hiding tab 2 again is a change, so updateTab reports true and the count falls back to
		// one.
		assertTrue(adapter.updateTab(2, false));
		assertEquals(1, adapter.getCount());
	}
}
