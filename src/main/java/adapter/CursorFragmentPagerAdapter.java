package adapter;

import android.database.Cursor;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * One page per cursor row, each built by createItem with the cursor moved to its row.
 */
public abstract class CursorFragmentPagerAdapter extends FragmentStatePagerAdapter
{
	protected Cursor cursor;
	
	public CursorFragmentPagerAdapter(FragmentManager manager)
	{
		super(manager);
	}
	
	/**
	 * The old cursor is not closed (its loader owns it).
	 */
	public void swapCursor(Cursor cursor)
	{
		this.cursor = cursor;
		notifyDataSetChanged();
	}
	
	public Cursor getCursor()
	{
		return cursor;
	}
	
	/**
	 * The cursor moved to the page's row, or null when there is no such row.
	 */
	public Cursor getCursorAt(int position)
	{
		return cursor != null && !cursor.isClosed() && cursor.moveToPosition(position) ? cursor : null;
	}
	
	@Override
	public int getCount()
	{
		return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
	}
	
	@Override
	public Fragment getItem(int position)
	{
		return createItem(getCursorAt(position), position);
	}
	
	public abstract Fragment createItem(Cursor cursor, int position);
}
