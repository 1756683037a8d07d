/*
 * Binds RatingView's durationAnimation from an integer resource read through the source's context;
 * unbind has nothing to clear.
 */
package com.mirotec.fitnessbuilder.view;

import butterknife.ButterKnife;

public class RatingView$$ViewBinder<T extends RatingView>
    implements ButterKnife.ViewBinder<T>
{

    public void bind(ButterKnife.Finder finder, T target, Object source)
    {
        target.durationAnimation = finder.getContext(source).getResources().getInteger(0x7f0a0043);
    }

    public void unbind(T target)
    {
    }
}
