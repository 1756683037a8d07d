package adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One row per cursor row. Binding moves the cursor to the row first, so subclasses read the
 * current row in onBindViewHolder(holder, cursor).
 */
public abstract class CursorRecyclerAdapter extends RecyclerView.Adapter
{
	protected final Context context;
	protected final LayoutInflater inflater;
	protected Cursor cursor;
	
	public CursorRecyclerAdapter(Context context, Cursor cursor)
	{
		this.context = context;
		this.cursor = cursor;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * The previous cursor is closed; null empties the list.
	 */
	public void changeCursor(Cursor cursor)
	{
		if (this.cursor != null && this.cursor != cursor)
		{
			this.cursor.close();
		}
		this.cursor = cursor;
		notifyDataSetChanged();
	}
	
	public Cursor getCursor()
	{
		return cursor;
	}
	
	public int getCursorCount()
	{
		// A missing or closed cursor counts as zero rows.
		return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
	}
	
	@Override
	public int getItemCount()
	{
		return getCursorCount();
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		if (cursor != null && cursor.moveToPosition(position))
		{
			onBindViewHolder(holder, cursor);
		}
	}
	
	public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor);
}
