/*
 * Wires a DataSyncManager into a BodyStatListFragment by assigning it to the fragment's statStore
 * field.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import app.data.DataSyncManager;

public abstract class BodyStatListFragmentInjector {

    public static void setListener(BodyStatListFragment bodyStatListFragment, DataSyncManager dataSyncManager) {
        bodyStatListFragment.statStore = dataSyncManager;
    }
}
