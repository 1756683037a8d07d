package adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Cursor rows with an optional header row at position 0 and an optional footer row at the last
 * position; view types -2 header, -1 footer, 0 item (as in HeaderFooterAdapter).
 */
public abstract class HeaderFooterCursorAdapter extends CursorRecyclerAdapter
{
	private final boolean header;
	private final boolean footer;
	
	public HeaderFooterCursorAdapter(Context context, Cursor cursor, boolean header, boolean footer)
	{
		super(context, cursor);
		this.header = header;
		this.footer = footer;
	}
	
	public boolean hasHeader()
	{
		return header;
	}
	
	public boolean hasFooter()
	{
		return footer;
	}
	
	@Override
	public int getItemCount()
	{
		return (hasHeader() ? 1 : 0) + getCursorCount() + (hasFooter() ? 1 : 0);
	}
	
	@Override
	public int getItemViewType(int position)
	{
		if (hasHeader() && position == 0)
		{
			return -2;
		}
		if (hasFooter() && position == getItemCount() - 1)
		{
			return -1;
		}
		return 0;
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		switch (viewType)
		{
			case -2:
				return onCreateHeaderViewHolder(parent);
			case -1:
				return onCreateFooterViewHolder(parent);
			default:
				return onCreateItemViewHolder(parent, viewType);
		}
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		switch (getItemViewType(position))
		{
			case -2:
				bindHeader(holder);
				break;
			case -1:
				bindFooter(holder);
				break;
			default:
				// Adapter position 1 is cursor row 0 when the header shows.
				super.onBindViewHolder(holder, position - (hasHeader() ? 1 : 0));
		}
	}
	
	public void bindHeader(RecyclerView.ViewHolder holder) {}
	
	public void bindFooter(RecyclerView.ViewHolder holder) {}
	
	/**
	 * Return null here, so a subclass that turns a row on must override the matching one.
	 */
	public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent)
	{
		return null;
	}
	
	public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent)
	{
		return null;
	}
	
	public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);
}
