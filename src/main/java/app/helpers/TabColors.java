/*
 * Gives a sliding tab strip one fixed indicator color and one fixed divider color. The same values
 * are returned whatever tab position is asked for.
 */
package app.helpers;

import com.mirotec.fitnessbuilder.view.SlidingTabLayout;

public final class TabColors implements SlidingTabLayout.TabColorizer {
    private final int indicatorColor;
    private final int dividerColor;

    public TabColors(int indicatorColor, int dividerColor) {
        this.indicatorColor = indicatorColor;
        this.dividerColor = dividerColor;
    }

    @Override
    public int getIndicatorColor(int position) {
        return indicatorColor;
    }

    @Override
    public int getDividerColor(int position) {
        return dividerColor;
    }
}
