/*
 * Binds SelectContactAddressGroupFragment's recycler view field and routes the select-all and
 * clear-all buttons to the fragment's handlers through debounced click listeners. unbind nulls
 * only the recycler field.
 */
package com.mirotec.fitnessbuilder.controller.client;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class SelectContactAddressGroupFragment$$ViewBinder<T extends SelectContactAddressGroupFragment> implements ButterKnife.ViewBinder<T> {
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // The recycler view is a required view, so binding fails if the inflated layout has no
        // view with that id.
        target.recyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, 2131297074, "field 'recyclerView'"), 2131297074, "field 'recyclerView'");
        ((View) finder.findRequiredView(source, 2131296436, "method 'onClearAllButtonClick'")).setOnClickListener(new DebouncingOnClickListener() {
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
        target.recyclerView = null;
    }
}
