/*
 * Binds NavigationListAdapter.ViewHolder's icon and title fields to the views with ids icon and
 * title. bind looks up each view, which must be present, and casts it to the field's type. The
 * string argument names the field for the error raised when a view is missing. unbind clears both
 * fields.
 */
package com.mirotec.fitnessbuilder.adapter;

import android.view.View;
import android.widget.CheckedTextView;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.view.IconFontView;

public class NavigationListAdapter$ViewHolder$$ViewBinder<T extends NavigationListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.icon, "field 'iconView'");
		target.iconView = finder.castView(view, R.id.icon, "field 'iconView'");
		view = finder.findRequiredView(source, R.id.title, "field 'titleTextView'");
		target.titleTextView = finder.castView(view, R.id.title, "field 'titleTextView'");
	}

	@Override
	public void unbind(T target) {
		target.iconView = null;
		target.titleTextView = null;
	}
}
