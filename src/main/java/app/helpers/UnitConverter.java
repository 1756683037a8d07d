/*
 * Converts between centimetres, feet and inches, and between kilograms and pounds. A small epsilon
 * lets a value a hair under a whole foot count as that foot.
 */
package app.helpers;

public abstract class UnitConverter {
    private static float cmToWholeFeetLimit = 11.999f;
    private static float epsilon = 0.001f;
    private static float inchesPerFoot = 12.0f;

    public static int cmToWholeFeet(float cm) {
        // E.g. 30.4799 cm counts as 1 foot.
        return (int) ((cm + epsilon) / 30.48f);
    }

    public static float cmToInches(float cm) {
        return cm / 2.54f;
    }

    public static float cmToRemainingInches(float cm) {
        float remaining = (cm - ((int) (cm / 30.48f)) * 30.48f) / 2.54f;
        // Remainders above 11.999 inches show as 0.
        return remaining > cmToWholeFeetLimit ? 0.0f : remaining;
    }

    public static float feetInchesToCm(float feet, float inches) {
        return (feet * 30.48f) + (inches * 2.54f);
    }

    public static int inchesToWholeFeet(float inches) {
        return (int) ((inches + epsilon) / inchesPerFoot);
    }

    public static float inchesToCm(float inches) {
        return inches * 2.54f;
    }

    public static float inchesRemainder(float inches) {
        float remaining = inches - (inchesToWholeFeet(inches) * inchesPerFoot);
        // The epsilon can push the remainder just below zero, which is clamped: 11.9995 in gives 1
        // foot and 0 inches.
        return remaining > 0.0f ? remaining : 0.0f;
    }

    public static float kgToLb(float kg) {
        return kg * 2.20462f;
    }

    public static float lbToKg(float lb) {
        // Truncates to four decimals, e.g. 10 lb gives 4.5359 kg.
        return ((int) ((lb / 2.20462f) * 10000.0f)) / 10000.0f;
    }
}
