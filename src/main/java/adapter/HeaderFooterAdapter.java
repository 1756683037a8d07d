/*
 * Adds an optional header row before, and an optional footer row after, the rows counted by
 * ListAdapter; both options are fixed at construction. The header and footer use view types -2 and
 * -1 and go to their own create and bind hooks, whose defaults create null and bind nothing. Every
 * other row is type 0 and goes to createItemViewHolder and bindItem, with its position shifted
 * back by one when a header is shown.
 */
package adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class HeaderFooterAdapter extends ListAdapter
{
	private final boolean header;
	private final boolean footer;
	
	public HeaderFooterAdapter(Context context, boolean header, boolean footer)
	{
		super(context);
		this.header = header;
		this.footer = footer;
	}
	
	@Override
	public int getItemCount()
	{
		return ((hasHeader() ? 1 : 0) + super.getItemCount() + (hasFooter() ? 1 : 0));
	}
	
	@Override
	public int getItemViewType(int position)
	{
		if (hasHeader() && (position == 0))
		{
			return -2;
		}
		if (hasFooter() && (position == (getItemCount() - 1)))
		{
			return -1;
		}
		return 0;
	}
	
	public boolean hasFooter()
	{
		return footer;
	}
	
	public boolean hasHeader()
	{
		return header;
	}
	
	public void bindFooter(RecyclerView.ViewHolder holder) {}
	
	public void bindHeader(RecyclerView.ViewHolder holder) {}
	
	public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent)
	{
		return null;
	}
	
	public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent)
	{
		return null;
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
				// With header and footer on and 3 items, the count is 5: position 0 is the header,
				// 4 is the footer, and positions 1 to 3 bind items 0 to 2.
				bindItem(holder, position - (hasHeader() ? 1 : 0));
		}
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		switch (viewType)
		{
			case -2: 
				return createHeaderViewHolder(parent);
			case -1: 
				return createFooterViewHolder(parent);
			default: 
				return createItemViewHolder(parent, viewType);
		}
	}
	
	public abstract void bindItem(RecyclerView.ViewHolder holder, int position);
	
	public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);
}
