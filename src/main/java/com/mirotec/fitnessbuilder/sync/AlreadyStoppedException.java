/*
 * Checked exception thrown when a sync run finds itself stopped.
 */
package com.mirotec.fitnessbuilder.sync;

public class AlreadyStoppedException extends Exception { }
