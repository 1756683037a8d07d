/*
 * Checked exception wrapping the last failure once retries run out.
 */
package com.mirotec.fitnessbuilder.sync;

public final class MaxAttemptsException extends Exception {
    public MaxAttemptsException(final Exception cause) {
        super(cause);
    }
}
