/*
 * Wires SelectClientsFragment's views by resource id. It stores the list view in the fragment,
 * forwards item clicks to the fragment's single-select handler by position, and routes two buttons
 * to select-all and clear-all. unbind clears only the list field, and the click listeners stay on
 * their views.
 */
package com.mirotec.fitnessbuilder.controller.client;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class SelectClientsFragment$$ViewBinder<T extends com.mirotec.fitnessbuilder.controller.client.SelectClientsFragment> implements ButterKnife.ViewBinder<T> {
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The same required view serves as both the listView field and the item-click source, so
        // binding fails if the layout lacks it.
        View view = (View) finder.findRequiredView(source, 2131296853, "field 'listView' and method 'onEquipmentListItemClick'");
        target.listView = (ListView) finder.castView(view, 2131296853, "field 'listView'");
        ((AdapterView) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View itemView, int position, long id) {
                // Only the position is passed on; the fragment reads the client from the adapter's
                // cursor itself.
                target.onEquipmentListItemClick(position);
            }
        });
        ((View) finder.findRequiredView(source, 2131296436, "method 'onClearAllButtonClick'")).setOnClickListener(new DebouncingOnClickListener() {
            // DebouncingOnClickListener drops repeat taps that arrive before the first one is
            // handled, so a double tap calls the handler once.
            public void doClick(View clicked) {
                target.onClearAllButtonClick();
            }
        });
        ((View) finder.findRequiredView(source, 2131297150, "method 'onSelectAllButtonClick'")).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clicked) {
                target.onSelectAllButtonClick();
            }
        });
    }

    public void unbind(T target) {
        target.listView = null;
    }
}
