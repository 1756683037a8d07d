/*
 * Shows a YouTube video in a WebView the fragment builds itself: newInstance stores the id,
 * onCreateView loads the embed URL with that id, and the lifecycle methods pause, resume and
 * destroy the WebView together with the fragment.
 */
package ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.mirotec.fitnessbuilder.controller.BaseFragment;

/**
 * Plays a YouTube video by its id in YouTube's embedded web player (the YouTube player library is
 * not available).
 */
public class YoutubeFragment extends BaseFragment
{
	public static final String TAG = YoutubeFragment.class.getName();
	private static final String EMBED_URL = "https://www.youtube.com/embed/%s?autoplay=1";
	
	private WebView webView;
	
	/**
	 * Create the fragment through this method; onCreateView reads "video_id" from the arguments
	 * and fails if there are no arguments.
	 */
	public static YoutubeFragment newInstance(String videoId)
	{
		Bundle args = new Bundle();
		args.putString("video_id", videoId);
		YoutubeFragment fragment = new YoutubeFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public String getScreenName()
	{
		return TAG;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		webView = new WebView(getActivity());
		webView.getSettings().setJavaScriptEnabled(true);
		// Together with autoplay=1 in the URL, this lets playback start without a tap.
		webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
		webView.setWebChromeClient(new WebChromeClient());
		webView.loadUrl(String.format(EMBED_URL, getArguments().getString("video_id")));
		return webView;
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		webView.onPause();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		webView.onResume();
	}
	
	@Override
	public void onDestroyView()
	{
		// The WebView is destroyed before super, and the reference is dropped so the destroyed
		// view is not held by the fragment.
		webView.destroy();
		webView = null;
		super.onDestroyView();
	}
}
