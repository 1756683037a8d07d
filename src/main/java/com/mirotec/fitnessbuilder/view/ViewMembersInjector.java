/*
 * Static setters that hand one ThemeColors instance to a package-private field of each listed
 * view, which is why they sit in the views' package. Each overload writes to that view's own
 * field, and the field names differ from view to view (colorProvider, tinter, resourceProvider,
 * appComponent, tintMapper, themeColors). A method's target field therefore can't be read off its
 * name. Each call only assigns; a null colors is stored as given.
 */
package com.mirotec.fitnessbuilder.view;

import app.helpers.ThemeColors;

/**
 * Field injection for the views' package-private ThemeColors fields, one overload per view.
 */
public abstract class ViewMembersInjector {
    public static void injectColors(PerSetTimer target, ThemeColors colors) { target.colorProvider = colors; }

    public static void injectColors(CircleIndicator target, ThemeColors colors) { target.tinter = colors; }

    public static void injectColors(ForwardProgressBar target, ThemeColors colors) { target.colorProvider = colors; }

    public static void injectColors(GenderSwitch target, ThemeColors colors) { target.resourceProvider = colors; }

    public static void injectColors(HeightWeightPickerView target, ThemeColors colors) { target.resourceProvider = colors; }

    /**
     * SyncButton's field is named appComponent but receives the ThemeColors.
     */
    public static void injectColors(SyncButton target, ThemeColors colors) { target.appComponent = colors; }

    public static void injectColors(IconTextView target, ThemeColors colors) { target.tintMapper = colors; }

    public static void injectColors(RatingView target, ThemeColors colors) { target.appComponent = colors; }

    public static void injectColors(AlphaBackProgressBar target, ThemeColors colors) { target.colorProvider = colors; }

    public static void injectColors(BrandedCheckbox target, ThemeColors colors) { target.themeColors = colors; }

    public static void injectColors(BrandedEditText target, ThemeColors colors) { target.themeColors = colors; }

    public static void injectColors(BrandedProgressBar target, ThemeColors colors) { target.themeColors = colors; }

    public static void injectColors(BrandedSwitch target, ThemeColors colors) { target.themeColors = colors; }

    public static void injectColors(BrandedTextView target, ThemeColors colors) { target.themeColors = colors; }

    public static void injectColors(CalendarDayTextView target, ThemeColors colors) { target.themeColors = colors; }
}
