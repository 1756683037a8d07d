package adapter;

import android.content.Context;
import android.database.Cursor;

/**
 * Cursor rows under a header row. The header shows when it is on and the cursor has rows, or
 * always when it is also on for an empty list.
 */
public abstract class HeaderCursorAdapter extends HeaderFooterCursorAdapter
{
	private final boolean headerWhenEmpty;
	
	public HeaderCursorAdapter(Context context, Cursor cursor, boolean headerWhenEmpty, boolean header)
	{
		super(context, cursor, header, false);
		this.headerWhenEmpty = headerWhenEmpty;
	}
	
	public boolean hasItems()
	{
		return getCursorCount() > 0;
	}
	
	@Override
	public boolean hasHeader()
	{
		return super.hasHeader() && (headerWhenEmpty || hasItems());
	}
}
