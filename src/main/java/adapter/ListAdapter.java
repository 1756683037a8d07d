/*
 * Backs a RecyclerView with a plain list that subclasses read through getItem. updateItems swaps
 * the whole list and redraws, while addItem and insertItem edit the list in place.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.logging.Logger;

public abstract class ListAdapter extends RecyclerView.Adapter
{
	protected final Context context;
	protected List items;
	protected final LayoutInflater inflater;
	
	public ListAdapter(Context context)
	{
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	public void addItem(Object item)
	{
		insertItem(item, items != null ? items.size() : 0);
	}
	
	/**
	 * Creates the list on first use and sends no change notice, so the caller must notify. The
	 * position must lie in 0 to size, or List.add throws.
	 */
	public void insertItem(Object item, int position)
	{
		if (items == null) {
			items = new ArrayList();
		}
		items.add(position, item);
	}
	
	public List getItems()
	{
		return items;
	}
	
	public void updateItems(List list)
	{
		Logger.log("updateItems in %s", new Object[] { context.getClass().getName() });
		items = list;
		notifyDataSetChanged();
	}
	
	public Object getItem(int position)
	{
		return items.get(position);
	}
	
	@Override
	public int getItemCount()
	{
		return items != null ? items.size() : 0;
	}
}
