/*
 * Pairs an installation identifier with its auth token; either value may be null.
 */
package com.google.firebase.crashlytics.internal.common

data class FirebaseInstallationId(val fid: String?, val authToken: String?)
