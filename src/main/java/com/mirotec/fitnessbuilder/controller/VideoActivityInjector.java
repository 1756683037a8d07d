package com.mirotec.fitnessbuilder.controller;

import media.SyncStatus;

public abstract class VideoActivityInjector {
    /**
     * This must run through injectVideoActivity before initMainHandler resolves the video URL with
     * presenter.
     */
    public static void setPresenter(VideoActivity target, SyncStatus presenter) { target.presenter = presenter; }
}
