/*
 * Sets UserFragment's clientDataStore field through setStatus and its userRepository field through
 * setModel. Each static method assigns its argument directly, null included.
 */
package com.mirotec.fitnessbuilder.controller.user;

import app.data.DataSyncManager;
import access.AccessChecker;

// Field injection for UserFragment.
public abstract class UserFragmentAccessor {

    public static void setStatus(UserFragment fragment, DataSyncManager clientDataStore) {
        fragment.clientDataStore = clientDataStore;
    }

    public static void setModel(UserFragment fragment, AccessChecker userRepository) {
        fragment.userRepository = userRepository;
    }
}
