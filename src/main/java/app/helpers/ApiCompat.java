/*
 * Declares a static ensureInitialized method with an empty body, so calling it has no effect.
 */
package app.helpers;

public abstract class ApiCompat
{
    public static void ensureInitialized()
    {
    }
}
