/*
 * Fills a client row's holder with its checkbox and name views, and nulls both in unbind. The
 * ViewHolder constructor in SelectClientsFragment runs this through ButterKnife.bind, before
 * newView attaches the checkbox listener.
 */
package com.mirotec.fitnessbuilder.controller.client;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

public class SelectClientsFragment$ClientsListAdapter$ViewHolder$$ViewBinder<T extends SelectClientsFragment.ClientsListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // Both lookups are required, so a row layout missing either view fails when the holder is
        // built.
        target.checkBox = (CheckBox) finder.castView((View) finder.findRequiredView(source, 2131296432, "field 'checkBox'"), 2131296432, "field 'checkBox'");
        target.nameTextView = (TextView) finder.castView((View) finder.findRequiredView(source, 2131296951, "field 'nameTextView'"), 2131296951, "field 'nameTextView'");
    }

    public void unbind(T target) {
        target.checkBox = null;
        target.nameTextView = null;
    }
}
