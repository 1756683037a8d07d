/*
 * Lays out a 300×1000 RecyclerView of 100px rows in two header groups, decorated with
 * StickyHeaderDecoration, and checks four things. The first row of each group is offset by a 40px
 * header, each group's header is drawn once, headers are cached until invalidateHeaders, and after
 * scrolling the current group's header sticks at the top. The local Adapter supplies group ids and
 * header views; the headers log their tag to drawn when drawn, and headersCreated counts how many
 * were built.
 */
package decoration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickyHeaderDecorationTest
{
	private static final int ROW = 100;
	private static final int HEADER = 40;
	
	@Test
	public void drawsOneHeaderPerGroupAndOffsetsItsFirstRow()
	{
		Context context = RuntimeEnvironment.getApplication();
		List<String> drawn = new ArrayList<>();
		// Rows 0-1 are group 10, rows 2-11 group 20.
		long[] groups = {10, 10, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20};
		class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaderAdapter
		{
			/**
			 * This counts onCreateHeaderViewHolder calls, which is how the test tells a cached
			 * header from a rebuilt one.
			 */
			int headersCreated;
			
			@Override
			public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
			{
				View row = new View(context);
				row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ROW));
				return new RecyclerView.ViewHolder(row) {};
			}
			
			@Override
			public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {}
			
			@Override
			public int getItemCount()
			{
				return groups.length;
			}
			
			@Override
			public long getHeaderId(int position)
			{
				return groups[position];
			}
			
			@Override
			public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent)
			{
				headersCreated++;
				View header = new View(context)
				{
					@Override
					protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
					{
						// Headers take the width offered but always measure 40 tall, so every
						// header offset below is exactly HEADER.
						setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), HEADER);
					}
					
					@Override
					public void draw(Canvas canvas)
					{
						super.draw(canvas);
						// The tag, set in onBindHeaderViewHolder as "group <id>", identifies which
						// group's header was drawn.
						drawn.add(getTag() + "");
					}
				};
				return new RecyclerView.ViewHolder(header) {};
			}
			
			@Override
			public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position)
			{
				holder.itemView.setTag("group " + getHeaderId(position));
			}
		}
		Adapter adapter = new Adapter();
		RecyclerView list = new RecyclerView(context);
		list.setLayoutManager(new LinearLayoutManager(context));
		list.setAdapter(adapter);
		StickyHeaderDecoration decoration = new StickyHeaderDecoration(adapter);
		list.addItemDecoration(decoration);
		// Measure and layout are called by hand because the list has no window; without them the
		// list has no children to check.
		list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 300, 1000);
		
		// The first row of each group leaves room for its header; the rows after it don't.
		assertEquals(HEADER, list.getChildAt(0).getTop());
		assertEquals(HEADER + ROW, list.getChildAt(1).getTop());
		// Row 2 is the first row of group 20, so it is pushed down by a second header: 40 + 200 +
		// 40 = 280.
		assertEquals(HEADER + 2 * ROW + HEADER, list.getChildAt(2).getTop());
		// Row 3 follows in the same group with no header of its own: 280 + 100 = 380.
		assertEquals(HEADER + 3 * ROW + HEADER, list.getChildAt(3).getTop());
		
		list.draw(new Canvas(Bitmap.createBitmap(300, 1000, Bitmap.Config.ARGB_8888)));
		// Ten rows of group 20 are visible, but only one header per group is drawn.
		assertEquals(List.of("group 10", "group 20"), drawn);
		
		// Headers are built once per group until invalidated.
		list.draw(new Canvas(Bitmap.createBitmap(300, 1000, Bitmap.Config.ARGB_8888)));
		// The second draw reused both cached headers, so the count is still 2.
		assertEquals(2, adapter.headersCreated);
		decoration.invalidateHeaders();
		list.draw(new Canvas(Bitmap.createBitmap(300, 1000, Bitmap.Config.ARGB_8888)));
		// Only "more than 2" is checked, because the exact number of rebuilt headers is not
		// pinned.
		assertTrue(adapter.headersCreated > 2);
		
		// Scrolled past group 10, the header of group 20 sticks at the top.
		list.scrollBy(0, 270);
		// Clearing isolates this draw, so get(0) is the first header drawn after the scroll.
		drawn.clear();
		list.draw(new Canvas(Bitmap.createBitmap(300, 1000, Bitmap.Config.ARGB_8888)));
		assertEquals("group 20", drawn.get(0));
	}
}
