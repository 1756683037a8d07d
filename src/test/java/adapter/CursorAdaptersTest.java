/*
 * Runs three cursor-backed RecyclerView adapters under Robolectric against small in-memory
 * cursors. It checks the plain adapter's binding and cursor swapping, the header/footer adapter's
 * shift of cursor rows, and the group adapter's chaining of several cursors. No view is laid out:
 * bound() creates and binds a holder directly and reads back its text.
 */
package adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CursorAdaptersTest
{
	private final Context context = RuntimeEnvironment.getApplication();
	private final ViewGroup parent = new FrameLayout(context);
	
	/**
	 * Builds a two-column cursor whose _id is the row index and whose name column, at index 1, is
	 * what every binder shows.
	 */
	private static MatrixCursor names(String... names)
	{
		MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "name"});
		for (int i = 0; i < names.length; i++)
		{
			cursor.addRow(new Object[] {i, names[i]});
		}
		return cursor;
	}
	
	private static class Holder extends RecyclerView.ViewHolder
	{
		Holder(Context context)
		{
			super(new TextView(context));
		}
		
		String text()
		{
			return ((TextView) itemView).getText().toString();
		}
	}
	
	private static class NamesAdapter extends CursorRecyclerAdapter
	{
		NamesAdapter(Context context)
		{
			super(context, null);
		}
		
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			return new Holder(context);
		}
		
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor)
		{
			((TextView) holder.itemView).setText(cursor.getString(1));
		}
	}
	
	/**
	 * Uses the adapter's public create and bind calls, so the adapter's own position mapping
	 * decides which row, header or footer lands in the holder.
	 */
	private String bound(RecyclerView.Adapter adapter, int position)
	{
		Holder holder = (Holder) adapter.createViewHolder(parent, adapter.getItemViewType(position));
		adapter.bindViewHolder(holder, position);
		return holder.text();
	}
	
	@Test
	public void bindsRowsAndSwapsCursors()
	{
		NamesAdapter adapter = new NamesAdapter(context);
		// The cursor passed at construction is null, so there are no items.
		assertEquals(0, adapter.getItemCount());
		int[] changes = {0};
		adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver()
		{
			@Override
			public void onChanged()
			{
				changes[0]++;
			}
		});
		
		MatrixCursor first = names("squat", "press");
		adapter.changeCursor(first);
		assertEquals(2, adapter.getItemCount());
		// Binding position 1 before position 0 checks that the adapter moves the cursor to the
		// requested row, not just forward.
		assertEquals("press", bound(adapter, 1));
		assertEquals("squat", bound(adapter, 0));
		
		adapter.changeCursor(names("row", "curl", "lunge"));
		assertEquals(3, adapter.getItemCount());
		assertEquals("lunge", bound(adapter, 2));
		assertTrue("the replaced cursor is closed", first.isClosed());
		// Two non-null swaps gave two change notifications; the null swap comes later and is not
		// counted.
		assertEquals(2, changes[0]);
		
		adapter.changeCursor(null);
		assertEquals(0, adapter.getItemCount());
	}
	
	@Test
	public void headerAndFooterShiftCursorRows()
	{
		// Both flags are true, adding a header and a footer, so two rows give four items, with
		// cursor row i at position i + 1.
		HeaderFooterCursorAdapter adapter = new HeaderFooterCursorAdapter(context, names("a", "b"), true, true)
		{
			@Override
			public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType)
			{
				return new Holder(context);
			}
			
			@Override
			public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent)
			{
				return new Holder(context);
			}
			
			@Override
			public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent)
			{
				return new Holder(context);
			}
			
			@Override
			public void bindHeader(RecyclerView.ViewHolder holder)
			{
				((TextView) holder.itemView).setText("header");
			}
			
			@Override
			public void bindFooter(RecyclerView.ViewHolder holder)
			{
				((TextView) holder.itemView).setText("footer");
			}
			
			@Override
			public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor)
			{
				((TextView) holder.itemView).setText(cursor.getString(1));
			}
		};
		assertEquals(4, adapter.getItemCount());
		assertEquals("header", bound(adapter, 0));
		assertEquals("a", bound(adapter, 1));
		assertEquals("b", bound(adapter, 2));
		assertEquals("footer", bound(adapter, 3));
	}
	
	@Test
	public void groupsFollowEachOtherAndSkipEmptyOnes()
	{
		CursorGroupAdapter adapter = new CursorGroupAdapter(context, 3)
		{
			@Override
			public RecyclerView.ViewHolder onCreateCursorViewHolder(ViewGroup parent, int group)
			{
				return new Holder(context);
			}
			
			@Override
			public void onBindCursorViewHolder(RecyclerView.ViewHolder holder, Cursor cursor, int group)
			{
				((TextView) holder.itemView).setText(group + ":" + cursor.getString(1));
			}
		};
		// Group sizes are 1, 0 and 2, giving three items: position 0 is in group 0, and positions
		// 1 and 2 fall in group 2 because the empty group 1 takes no position.
		adapter.setCursor(0, names("a"));
		adapter.setCursor(1, names());
		adapter.setCursor(2, names("x", "y"));
		assertEquals(3, adapter.getItemCount());
		assertEquals(2, adapter.getGroup(1));
		assertEquals("0:a", bound(adapter, 0));
		// The row within a group is the position minus the rows before that group: 2 − 1 = 1, the
		// second row, "y".
		assertEquals("2:y", bound(adapter, 2));
	}
}
