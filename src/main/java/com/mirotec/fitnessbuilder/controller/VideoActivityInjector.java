/*
 * Gives the injected HttpProxyCacheServer to VideoActivity's presenter field, which builds the
 * playback URL.
 */
package com.mirotec.fitnessbuilder.controller;

import com.danikula.videocache.HttpProxyCacheServer;

public abstract class VideoActivityInjector {
    public static void setPresenter(VideoActivity target, HttpProxyCacheServer presenter) { target.presenter = presenter; }
}
