package com.mirotec.fitnessbuilder.sync

/**
 * Wraps any throwable as its cause, so the original failure travels with this exception.
 */
class BatchException(cause: Throwable) : Exception(cause)
