/*
 * Binds the two numeric fields of the blood-pressure row to its holder by id and releases them on
 * unbind; the holder's constructor calls ButterKnife.bind, which runs this bind.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import android.view.View;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

public class EditBodyStatFragment$EditBodyStatItemsAdapter$ViewHolderBloodPressure$$ViewBinder<T extends EditBodyStatFragment.EditBodyStatItemsAdapter.ViewHolderBloodPressure> implements ButterKnife.ViewBinder<T>
{
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source)
    {
        // Both ids are required, so a row layout without either one makes bind throw before the
        // holder sets up its filters.
        target.etValue1 = finder.castView((View) finder.findRequiredView(source, R.id.et_value1, "field 'etValue1'"), R.id.et_value1, "field 'etValue1'");
        target.etValue2 = finder.castView((View) finder.findRequiredView(source, R.id.et_value2, "field 'etValue2'"), R.id.et_value2, "field 'etValue2'");
    }

    @Override public void unbind(T target)
    {
        target.etValue1 = null;
        target.etValue2 = null;
    }
}
