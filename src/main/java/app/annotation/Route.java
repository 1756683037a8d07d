/*
 * Marks an element with one string value, kept at runtime so reflection can read it.
 */
package app.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Route
{
	String value();
}
