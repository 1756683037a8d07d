package decoration;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter whose rows fall into runs sharing a header id; StickyHeaderDecoration draws one
 * header per run.
 */
public interface StickyHeaderAdapter
{
	long getHeaderId(int position);
	
	RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent);
	
	void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position);
}
