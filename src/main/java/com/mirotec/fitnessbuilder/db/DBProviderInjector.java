/*
 * Assigns DBProvider's package-private eventBus and schemaUpgrader fields from outside the class,
 * so that an injector can fill them before onCreate uses them.
 */
package com.mirotec.fitnessbuilder.db;

import app.session.AppPreferences;

import org.greenrobot.eventbus.EventBus;

public abstract class DBProviderInjector {
  public static void injectEventBus(DBProvider target, EventBus eventBus) {
    target.eventBus = eventBus;
  }

  public static void injectSchemaUpgrader(DBProvider target,
      AppPreferences schemaUpgrader) {
    target.schemaUpgrader = schemaUpgrader;
  }
}
