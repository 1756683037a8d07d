/*
 * Checked exception with no message or cause of its own.
 */
package com.mirotec.fitnessbuilder.sync;

public class UnauthorizedException extends Exception { }
