/*
 * Copies the fragment's list, numeric keyboard and focus-sink field out of the inflated layout
 * into its fields, and clears those fields again on unbind.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class EditBodyStatFragment$$ViewBinder<T extends EditBodyStatFragment> implements ButterKnife.ViewBinder<T>
{
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source)
    {
        // findRequiredView throws, naming the field, when the id is not in the source view, so
        // rv_items, keyboard and et_clear_focus must all exist in the layout.
        target.recyclerView = finder.castView((View) finder.findRequiredView(source, R.id.rv_items, "field 'recyclerView'"), R.id.rv_items, "field 'recyclerView'");
        target.keyboard = finder.castView((View) finder.findRequiredView(source, R.id.keyboard, "field 'keyboard'"), R.id.keyboard, "field 'keyboard'");
        target.clearFocus = finder.castView((View) finder.findRequiredView(source, R.id.et_clear_focus, "field 'clearFocus'"), R.id.et_clear_focus, "field 'clearFocus'");
    }

    /**
     * Nulling the fields drops the fragment's references to views that are being released.
     */
    @Override public void unbind(T target)
    {
        target.recyclerView = null;
        target.keyboard = null;
        target.clearFocus = null;
    }
}
