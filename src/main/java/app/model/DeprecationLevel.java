/*
 * Three ordered levels, DEFAULT, DEPRECATION and FINAL_DEPRECATION, with no data or behavior
 * attached.
 */
package app.model;

public enum DeprecationLevel {
    DEFAULT,

    DEPRECATION,
    FINAL_DEPRECATION
}
