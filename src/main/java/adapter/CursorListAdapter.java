/*
 * Feeds a RecyclerView from an in-memory list and a database Cursor, placed around three fixed
 * rows. The layout is a header at position 0, list rows at 1 to n, an info row at n+1, a footer at
 * n+2, then one row per cursor row. getItemViewType picks a type code, and onCreateViewHolder and
 * onBindViewHolder send codes 0 to 7 to the matching abstract create and bind methods. Replacing
 * the list or the cursor, or a change or invalidation reported by the current cursor, redraws the
 * whole list.
 */
package adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.logging.Logger;

public abstract class CursorListAdapter extends RecyclerView.Adapter
{
	protected final Context context;
	/**
	 * The current cursor belongs to the adapter once passed to changeCursor, which closes it when
	 * a later cursor replaces it.
	 */
	protected Cursor cursor;
	/**
	 * A single observer is kept registered on the current cursor only, so any cursor change
	 * triggers a full refresh.
	 */
	protected final DataSetObserver observer;
	protected List items = new ArrayList();
	protected final LayoutInflater inflater;
	
	public CursorListAdapter(Context context)
	{
		this.context = context;
		inflater = LayoutInflater.from(context);
		observer = new CursorObserver();
	}
	
	/**
	 * Unregisters and closes the previous cursor before taking the new one, so the old cursor can
	 * no longer call back into the adapter; null removes all cursor rows.
	 */
	public void changeCursor(Cursor cursor)
	{
		Logger.log("changeCursor in %s", new Object[] { context.getClass().getName() });
		if (this.cursor != null)
		{
			this.cursor.unregisterDataSetObserver(observer);
			this.cursor.close();
		}
		this.cursor = cursor;
		if (cursor != null)
		{
			cursor.registerDataSetObserver(observer);
		}
		notifyDataSetChanged();
	}
	
	public void setItems(List list)
	{
		Logger.log("changeList in %s", new Object[] { context.getClass().getName() });
		items = list;
		notifyDataSetChanged();
	}
	
	public int getCursorCount()
	{
		if ((cursor == null) || (cursor.isClosed()))
		{
			return 0;
		}
		return cursor.getCount();
	}
	
	public Cursor getCursor()
	{
		return cursor;
	}
	
	public Object getItem(int index)
	{
		return items.get(index);
	}
	
	@Override
	public int getItemCount()
	{
		// Three fixed rows plus both sources: 2 list items and a 3-row cursor give 2 + 3 + 3 = 8
		// positions, numbered 0 to 7.
		return getItemsCount() + 3 + getCursorCount();
	}
	
	@Override
	public int getItemViewType(int position)
	{
		if (position == 0)
		{
			return getHeaderType();
		}
		if (position <= getItemsCount())
		{
			return getRowType();
		}
		if (position == getItemsCount() + 1)
		{
			return 2;
		}
		if (position == getItemsCount() + 2)
		{
			return 3;
		}
		// These positions number exactly getCursorCount(), and the raw adapter position is passed
		// on. Cursor row k (from 0) sits at getItemsCount() + 3 + k, so with 2 items cursor row 0
		// is position 5.
		if (position > getItemsCount() + 2)
		{
			return getListItemType(position);
		}
		return getRowType();
	}
	
	public List getItems()
	{
		return items;
	}
	
	public int getItemsCount()
	{
		return items != null ? items.size() : 0;
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		// The type is recomputed from the position, so a code outside 0 to 7 from the abstract
		// type methods binds nothing.
		switch (getItemViewType(position))
		{
			case 0: 
				bindHeader(holder);
				break;
			case 1: 
				bindSectionHeader(holder);
				break;
			case 2: 
				bindInfo(holder);
				break;
			case 3: 
				bindFooter(holder);
				break;
			case 4: 
				bindCursorItem(holder, position);
				break;
			case 5: 
				bindListItem(holder, position);
				break;
			case 6: 
				bindExtraItem(holder, position);
				break;
			case 7: 
				bindAltItem(holder, position);
		}
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// Codes 0 to 7 map one to one onto the create methods, matching the bind switch; any other
		// code returns null.
		switch (viewType)
		{
			case 0: 
				return createHeader(parent);
			case 1: 
				return createSectionHeader(parent);
			case 2: 
				return createInfo(parent);
			case 3: 
				return createFooter(parent);
			case 4: 
				return createCursorItem(parent);
			case 5: 
				return createListItem(parent);
			case 6: 
				return createExtraItem(parent);
			case 7: 
				return createAltItem(parent);
		}
		return null;
	}
	
	public abstract void bindAltItem(RecyclerView.ViewHolder holder, int position);
	
	public abstract void bindCursorItem(RecyclerView.ViewHolder holder, int position);
	
	public abstract void bindExtraItem(RecyclerView.ViewHolder holder, int position);
	
	public abstract void bindFooter(RecyclerView.ViewHolder holder);
	
	public abstract void bindHeader(RecyclerView.ViewHolder holder);
	
	public abstract void bindInfo(RecyclerView.ViewHolder holder);
	
	public abstract void bindListItem(RecyclerView.ViewHolder holder, int position);
	
	public abstract void bindSectionHeader(RecyclerView.ViewHolder holder);
	
	public abstract RecyclerView.ViewHolder createAltItem(ViewGroup parent);
	
	public abstract RecyclerView.ViewHolder createCursorItem(ViewGroup parent);
	
	public abstract RecyclerView.ViewHolder createExtraItem(ViewGroup parent);
	
	public abstract RecyclerView.ViewHolder createFooter(ViewGroup parent);
	
	public abstract RecyclerView.ViewHolder createHeader(ViewGroup parent);
	
	public abstract RecyclerView.ViewHolder createInfo(ViewGroup parent);
	
	public abstract RecyclerView.ViewHolder createListItem(ViewGroup parent);
	
	public abstract RecyclerView.ViewHolder createSectionHeader(ViewGroup parent);
	
	public abstract int getHeaderType();
	
	public abstract int getListItemType(int position);
	
	public abstract int getRowType();
	
	private class CursorObserver
		extends DataSetObserver
	{
		private CursorObserver() {}
		
		@Override
		public void onChanged()
		{
			notifyDataSetChanged();
		}
		
		@Override
		public void onInvalidated()
		{
			// On invalidation, a full refresh keeps the counted rows consistent.
			notifyDataSetChanged();
		}
	}
}
