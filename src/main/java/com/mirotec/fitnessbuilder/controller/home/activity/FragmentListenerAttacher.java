package com.mirotec.fitnessbuilder.controller.home.activity;

import access.AccessChecker;

public abstract class FragmentListenerAttacher {

    /**
     * Assigns the fragment's accessChecker field directly, relying on same-package access.
     */
    public static void attachListener(HomeActivityFragment fragment, AccessChecker listener) {
        fragment.accessChecker = listener;
    }
}
