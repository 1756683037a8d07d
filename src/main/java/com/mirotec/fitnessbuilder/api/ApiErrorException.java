/*
 * Unchecked exception for API failures; a missing or null message falls back to "General API
 * error."
 */
package com.mirotec.fitnessbuilder.api;

public class ApiErrorException extends RuntimeException {
    public ApiErrorException() {
        this("General API error.");
    }

    public ApiErrorException(String message) {
        super(message == null ? "General API error." : message);
    }
}
