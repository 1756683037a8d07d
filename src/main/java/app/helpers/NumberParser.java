/*
 * Parses a decimal int, returning 0 for null, empty or non-numeric text.
 */
package app.helpers;

public abstract class NumberParser
{
    public static int parseIntOrZero(String string)
    {
        try {
            return Integer.parseInt(string);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
