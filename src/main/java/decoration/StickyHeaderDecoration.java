package decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws a header above the first row of each run of rows with the same header id; the header of
 * the run at the top sticks there until the next run's header pushes it out. Headers are built
 * once per id and kept until invalidateHeaders().
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration
{
	private final StickyHeaderAdapter adapter;
	private final Map<Long, RecyclerView.ViewHolder> headers = new HashMap<>();
	
	public StickyHeaderDecoration(StickyHeaderAdapter adapter)
	{
		this.adapter = adapter;
	}
	
	/**
	 * Drops the built headers, so they are bound again (their text may hold counts).
	 */
	public void invalidateHeaders()
	{
		headers.clear();
	}
	
	private boolean startsRun(int position)
	{
		return position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1);
	}
	
	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
	{
		int position = parent.getChildAdapterPosition(view);
		if (position != RecyclerView.NO_POSITION && startsRun(position))
		{
			outRect.top = getHeader(parent, position).itemView.getHeight();
		}
	}
	
	private RecyclerView.ViewHolder getHeader(RecyclerView parent, int position)
	{
		long id = adapter.getHeaderId(position);
		RecyclerView.ViewHolder holder = headers.get(id);
		if (holder == null)
		{
			holder = adapter.onCreateHeaderViewHolder(parent);
			View header = holder.itemView;
			adapter.onBindHeaderViewHolder(holder, position);
			if (header.getLayoutParams() == null)
			{
				header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
			int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
			header.measure(ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), header.getLayoutParams().width),
					ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), header.getLayoutParams().height));
			header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
			headers.put(id, holder);
		}
		return holder;
	}
	
	@Override
	public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state)
	{
		for (int layoutPosition = 0; layoutPosition < parent.getChildCount(); layoutPosition++)
		{
			View child = parent.getChildAt(layoutPosition);
			int position = parent.getChildAdapterPosition(child);
			if (position == RecyclerView.NO_POSITION || (layoutPosition > 0 && !startsRun(position)))
			{
				continue;
			}
			View header = getHeader(parent, position).itemView;
			int left = child.getLeft();
			int top = headerTop(parent, child, header, position, layoutPosition);
			canvas.save();
			canvas.translate(left, top);
			header.draw(canvas);
			canvas.restore();
		}
	}
	
	private int headerTop(RecyclerView parent, View child, View header, int position, int layoutPosition)
	{
		int height = header.getHeight();
		int top = (int) child.getY() - height;
		if (layoutPosition != 0)
		{
			return top;
		}
		// The top row's header sticks at the top, pushed up by the next run's header.
		long id = adapter.getHeaderId(position);
		for (int i = 1; i < parent.getChildCount(); i++)
		{
			View next = parent.getChildAt(i);
			int nextPosition = parent.getChildAdapterPosition(next);
			if (nextPosition != RecyclerView.NO_POSITION && adapter.getHeaderId(nextPosition) != id)
			{
				int offset = (int) next.getY() - (height + getHeader(parent, nextPosition).itemView.getHeight());
				if (offset < 0)
				{
					return offset;
				}
				break;
			}
		}
		return Math.max(0, top);
	}
}
