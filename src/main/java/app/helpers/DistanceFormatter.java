/*
 * Formats a length in centimetres or a weight in kilograms as localized text, in metric or
 * imperial units chosen by the user's unit system.
 */
package app.helpers;

import android.content.Context;

import com.mirotec.fitnessbuilder.R;

import java.text.DecimalFormat;

import app.model.UserProfile;

public abstract class DistanceFormatter {
    /**
     * The pattern #.# prints at most one fractional digit and no trailing zero, e.g. 182.0 as 182
     * and 182.46 as 182.5.
     */
    private static DecimalFormat decimalFormat = new DecimalFormat("#.#");

    public static String formatDistance(Context context, float cm, UserProfile.UnitSystem unitSystem) {
        switch (unitSystem) {
            case METRIC:
                return String.format(context.getString(R.string.distance_metric_template), new Object[]{decimalFormat.format((double) cm)});
            case IMPERIAL:
                // The length is split into whole feet and remaining inches, each in its own
                // template, joined by a space. E.g. 180 cm is 70.87 in, which gives 5 feet and
                // 10.9 inches.
                return String.format("%s %s", new Object[]{String.format(context.getString(R.string.distance_imp_feet_template), new Object[]{decimalFormat.format((double) UnitConverter.inchesToWholeFeet(UnitConverter.cmToInches(cm)))}), String.format(context.getString(R.string.distance_imp_inches_template), new Object[]{decimalFormat.format((double) UnitConverter.inchesRemainder(UnitConverter.cmToInches(cm)))})});
            default:
                // Any unit system other than these two yields null.
                return null;
        }
    }

    public static String formatWeight(Context context, float kg, UserProfile.UnitSystem unitSystem) {
        switch (unitSystem) {
            case METRIC:
                return String.format(context.getString(R.string.weight_metric_template), new Object[]{decimalFormat.format((double) kg)});
            case IMPERIAL:
                // E.g. 80 kg is 176.37 lb and prints as 176.4.
                return String.format(context.getString(R.string.weight_imp_template), new Object[]{decimalFormat.format((double) UnitConverter.kgToLb(kg))});
            default:
                return null;
        }
    }
}
