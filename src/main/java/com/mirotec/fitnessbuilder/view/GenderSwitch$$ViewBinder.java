/*
 * Finds the male and female icons by id in the source and casts them into a GenderSwitch's fields,
 * then clears both on unbind; a missing id makes binding fail with the field's name in the error.
 */
package com.mirotec.fitnessbuilder.view;

import android.view.View;

import butterknife.ButterKnife;

public class GenderSwitch$$ViewBinder<T extends GenderSwitch> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, 2131296679, "field 'maleView'");
        target.maleView = finder.castView(view, 2131296679, "field 'maleView'");
        view = (View) finder.findRequiredView(source, 2131296676, "field 'femaleView'");
        target.femaleView = finder.castView(view, 2131296676, "field 'femaleView'");
    }

    @Override public void unbind(T target) {
        target.maleView = null;
        target.femaleView = null;
    }
}
