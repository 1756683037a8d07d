package adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Rows of several cursors ("groups") shown one after another in group order. The view type of a
 * row is its group.
 */
public abstract class CursorGroupAdapter extends RecyclerView.Adapter
{
	protected final Context context;
	protected final LayoutInflater inflater;
	private final Cursor[] cursors;
	
	public CursorGroupAdapter(Context context, int groupCount)
	{
		this.context = context;
		inflater = LayoutInflater.from(context);
		cursors = new Cursor[groupCount];
	}
	
	/**
	 * Swaps in one group's cursor; the old one is not closed (its loader owns it).
	 */
	public void setCursor(int group, Cursor cursor)
	{
		cursors[group] = cursor;
		notifyDataSetChanged();
	}
	
	public Cursor getCursor(int group)
	{
		return cursors[group];
	}
	
	private int getCount(int group)
	{
		Cursor cursor = cursors[group];
		return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
	}
	
	/**
	 * The group of an adapter position, or -1 past the last row.
	 */
	public int getGroup(int position)
	{
		for (int group = 0; group < cursors.length; group++)
		{
			int count = getCount(group);
			if (position < count)
			{
				return group;
			}
			position -= count;
		}
		return -1;
	}
	
	@Override
	public int getItemCount()
	{
		int count = 0;
		for (int group = 0; group < cursors.length; group++)
		{
			count += getCount(group);
		}
		return count;
	}
	
	@Override
	public int getItemViewType(int position)
	{
		return getGroup(position);
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return onCreateCursorViewHolder(parent, viewType);
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		int group = getGroup(position);
		for (int i = 0; i < group; i++)
		{
			position -= getCount(i);
		}
		Cursor cursor = cursors[group];
		if (cursor.moveToPosition(position))
		{
			onBindCursorViewHolder(holder, cursor, group);
		}
	}
	
	public abstract RecyclerView.ViewHolder onCreateCursorViewHolder(ViewGroup parent, int group);
	
	public abstract void onBindCursorViewHolder(RecyclerView.ViewHolder holder, Cursor cursor, int group);
}
