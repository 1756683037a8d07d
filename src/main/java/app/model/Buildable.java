/*
 * Common contract for the model builders; build returns the finished object.
 */
package app.model;

public interface Buildable {
    Object build();
}
