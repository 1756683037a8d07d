package com.mirotec.fitnessbuilder.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

import java.io.File;

import app.helpers.VideoCache;

/**
 * A VideoView that plays videos from a local cache, downloading a video there first (VideoCache)
 * when it is not cached yet.
 */
public class CachedVideoView extends VideoView
{
	public volatile boolean downloading;
	public volatile boolean playWhenDownloaded;
	public MediaPlayer.OnErrorListener errorListener;
	
	public CachedVideoView(Context context)
	{
		super(context);
	}
	
	public CachedVideoView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	public void setOnErrorListener(MediaPlayer.OnErrorListener listener)
	{
		// Kept so that a failed download reports through the same listener.
		errorListener = listener;
		super.setOnErrorListener(listener);
	}
	
	private File cachedFile(String url)
	{
		File file = new File(VideoCache.getVideoFile(getContext(), url));
		return file.exists() && file.length() > 0 ? file : null;
	}
	
	/**
	 * Caches the video without playing it.
	 */
	public void loadVideo(String url)
	{
		if (cachedFile(url) == null && !downloading)
		{
			VideoCache.downloadVideo(this, url);
		}
	}
	
	/**
	 * Plays the cached copy, or plays it once it is downloaded.
	 */
	public void playVideo(String url)
	{
		File file = cachedFile(url);
		if (file != null)
		{
			playLocalFile(file.getPath());
			return;
		}
		playWhenDownloaded = true;
		if (!downloading)
		{
			VideoCache.downloadVideo(this, url);
		}
	}
	
	public void playLocalFile(String path)
	{
		playWhenDownloaded = false;
		setVideoPath(path);
		start();
	}
}
