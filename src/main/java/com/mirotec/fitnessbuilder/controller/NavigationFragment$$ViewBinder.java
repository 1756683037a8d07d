/*
 * Connects NavigationFragment's navigation list and version label to views found by id in the
 * given source, and sends list item clicks to the fragment's onNavigationItemClick. bind must run
 * before either field is used, and unbind clears both fields.
 */
package com.mirotec.fitnessbuilder.controller;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class NavigationFragment$$ViewBinder<T extends NavigationFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.navigation_list, "field 'navigationListView' and method 'onNavigationItemClick'");
    target.navigationListView = finder.castView(view, R.id.navigation_list, "field 'navigationListView'");
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(
        AdapterView<?> p0,
        View p1,
        int p2,
        long p3
      ) {
        // Only the raw position is passed on, and it counts header rows. The fragment subtracts
        // the header count itself.
        target.onNavigationItemClick(p2);
      }
    });
    view = finder.findRequiredView(source, R.id.version_label, "field 'versionTextView'");
    target.versionTextView = finder.castView(view, R.id.version_label, "field 'versionTextView'");
  }

  @Override public void unbind(T target) {
    target.navigationListView = null;
    target.versionTextView = null;
  }
}
