/*
 * Looks up the checkbox, group name and account name views in a group row and stores them on the
 * holder; unbind nulls all three. The AddressGroupAdapter ViewHolder constructor runs this through
 * ButterKnife.bind, so the fields are set before onCreateViewHolder attaches the checkbox
 * listener.
 */
package com.mirotec.fitnessbuilder.controller.client;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

public class SelectContactAddressGroupFragment$AddressGroupAdapter$ViewHolder$$ViewBinder<T extends SelectContactAddressGroupFragment.AddressGroupAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // Every lookup is required, so a row layout missing any of the three views fails when the
        // holder is created.
        target.checkBox = (CheckBox) finder.castView((View) finder.findRequiredView(source, 2131296432, "field 'checkBox'"), 2131296432, "field 'checkBox'");
        target.nameTextView = (TextView) finder.castView((View) finder.findRequiredView(source, 2131296951, "field 'nameTextView'"), 2131296951, "field 'nameTextView'");
        target.accountNameTextView = (TextView) finder.castView((View) finder.findRequiredView(source, 2131296313, "field 'accountNameTextView'"), 2131296313, "field 'accountNameTextView'");
    }

    public void unbind(T target) {
        target.checkBox = null;
        target.nameTextView = null;
        target.accountNameTextView = null;
    }
}
