/*
 * Stores the injected AccessChecker in the dialog's plusIntentFactory field by direct access.
 */
package com.mirotec.fitnessbuilder.controller;

import access.AccessChecker;

public abstract class GetPlusAccessDialogInjector {
    public static void setNavigator(GetPlusAccessDialog target, AccessChecker navigator) { target.plusIntentFactory = navigator; }
}
