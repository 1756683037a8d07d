/*
 * Wires a DataSyncManager into an EditBodyStatFragment by assigning it to the fragment's
 * dataSource field.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import app.data.DataSyncManager;

public abstract class EditBodyStatFragmentInjector {

    public static void setListener(EditBodyStatFragment editBodyStatFragment, DataSyncManager dataSyncManager) {

        editBodyStatFragment.dataSource = dataSyncManager;
    }
}
