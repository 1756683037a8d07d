package com.mirotec.fitnessbuilder.db;

import session.SyncStore;

import events.EventPoster;

/**
 * Fills the package-private fields that DBProvider.onCreate reads right after injection.
 */
public abstract class DBProviderInjector {
  public static void injectEventBus(DBProvider target, EventPoster eventBus) {
    target.eventBus = eventBus;
  }

  public static void injectSchemaUpgrader(DBProvider target,
      SyncStore schemaUpgrader) {
    target.schemaUpgrader = schemaUpgrader;
  }
}
