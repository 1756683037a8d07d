/*
 * Binds the title and value field of a single-number row to its holder by id and clears both on
 * unbind.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class EditBodyStatFragment$EditBodyStatItemsAdapter$ViewHolderItem$$ViewBinder<T extends EditBodyStatFragment.EditBodyStatItemsAdapter.ViewHolderItem> implements ButterKnife.ViewBinder<T>
{
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source)
    {
        target.tvTitle = finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
        // etValue has to be bound here before the holder's constructor installs the decimal filter
        // and turns off soft input, as those calls come right after ButterKnife.bind.
        target.etValue = finder.castView((View) finder.findRequiredView(source, R.id.et_value, "field 'etValue'"), R.id.et_value, "field 'etValue'");
    }

    @Override public void unbind(T target)
    {
        target.tvTitle = null;
        target.etValue = null;
    }
}
