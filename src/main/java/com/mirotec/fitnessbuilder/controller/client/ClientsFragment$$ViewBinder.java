/*
 * Binds ClientsFragment's view fields from a root view and clears them again. bind looks each view
 * up by resource id with findRequiredView, which throws with the quoted description if the view is
 * absent. It then casts the view to the field's type. For the sync button it also attaches a click
 * listener that calls onSyncButtonClick. unbind nulls all ten fields that bind assigned, so the
 * fragment holds no views after unbinding.
 */
package com.mirotec.fitnessbuilder.controller.client;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ClientsFragment$$ViewBinder<T extends com.mirotec.fitnessbuilder.controller.client.ClientsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131296759, "field 'infoTextView'");
    target.infoTextView = finder.castView(view, 2131296759, "field 'infoTextView'");
    view = finder.findRequiredView(source, 2131297074, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, 2131297074, "field 'recyclerView'");
    view = finder.findRequiredView(source, 2131296630, "field 'filterSearchView'");
    target.filterSearchView = finder.castView(view, 2131296630, "field 'filterSearchView'");
    view = finder.findRequiredView(source, 2131296874, "field 'appBarLayout'");
    target.appBarLayout = finder.castView(view, 2131296874, "field 'appBarLayout'");
    view = finder.findRequiredView(source, 2131296860, "field 'noDataLayout'");
    target.noDataLayout = finder.castView(view, 2131296860, "field 'noDataLayout'");
    view = finder.findRequiredView(source, 2131296859, "field 'noAWDataLayout'");
    target.noAWDataLayout = finder.castView(view, 2131296859, "field 'noAWDataLayout'");
    view = finder.findRequiredView(source, 2131297264, "field 'noAWClientsHeader'");
    target.noAWClientsHeader = finder.castView(view, 2131297264, "field 'noAWClientsHeader'");
    view = finder.findRequiredView(source, 2131297263, "field 'noAWClientsFooter'");
    target.noAWClientsFooter = finder.castView(view, 2131297263, "field 'noAWClientsFooter'");
    // One lookup serves both the field and the click binding, so its description names both and
    // the same view receives the listener below.
    view = finder.findRequiredView(source, 2131297213, "field 'syncButton' and method 'onSyncButtonClick'");
    target.syncButton = finder.castView(view, 2131297213, "field 'syncButton'");
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // current one, so a burst of taps gives one onSyncButtonClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSyncButtonClick();
      }
    });
    view = finder.findRequiredView(source, 2131297079, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, 2131297079, "field 'refreshLayout'");
  }

  @Override
  public void unbind(T target) {
    // The list of nulled fields must match the fields assigned in bind; a field added there but
    // left out here would keep its view alive.
    target.infoTextView = null;
    target.recyclerView = null;
    target.filterSearchView = null;
    target.appBarLayout = null;
    target.noDataLayout = null;
    target.noAWDataLayout = null;
    target.noAWClientsHeader = null;
    target.noAWClientsFooter = null;
    target.syncButton = null;
    target.refreshLayout = null;
  }
}
