/*
 * Fills RestTimer's progressBar, iconTextView and durationEditText by looking up each required
 * view id in source and casting it to the field's type, passing the field description for error
 * messages; unbind sets the three fields back to null.
 */
package com.mirotec.fitnessbuilder.view;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

public class RestTimer$$ViewBinder<T extends RestTimer>
    implements ButterKnife.ViewBinder<T>
{

    public void bind(ButterKnife.Finder finder, T target, Object source)
    {
        target.progressBar = (AlphaBackProgressBar)finder.castView((View)finder.findRequiredView(source, 0x7f090324, "field 'progressBar'"), 0x7f090324, "field 'progressBar'");
        target.iconTextView = (IconTextView)finder.castView((View)finder.findRequiredView(source, 0x7f0901dd, "field 'iconTextView'"), 0x7f0901dd, "field 'iconTextView'");
        target.durationEditText = (EditText)finder.castView((View)finder.findRequiredView(source, 0x7f090116, "field 'durationEditText'"), 0x7f090116, "field 'durationEditText'");
    }

    public void unbind(T target)
    {
        target.progressBar = null;
        target.iconTextView = null;
        target.durationEditText = null;
    }
}
