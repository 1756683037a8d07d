package com.mirotec.fitnessbuilder.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SearchView;

import java.util.Locale;

/**
 * A SearchView whose query can be set from code without it taking the focus (and so the
 * keyboard).
 */
public class UnfocusableSearchView extends SearchView
{
	public UnfocusableSearchView(Context context)
	{
		super(context);
	}
	
	public UnfocusableSearchView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public UnfocusableSearchView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}
	
	/**
	 * Shows the query without submitting it.
	 */
	public void setQuery(String query)
	{
		setQueryText(query, false);
	}
	
	public void setQueryText(CharSequence query, boolean submit)
	{
		boolean hadFocus = hasFocus();
		setQuery(query, submit);
		if (!hadFocus)
		{
			clearFocus();
		}
	}
	
	/**
	 * The query trimmed and in lower case, "" for none.
	 */
	public String getNormalizedQuery()
	{
		CharSequence query = getQuery();
		return query == null ? "" : query.toString().trim().toLowerCase(Locale.getDefault());
	}
}
