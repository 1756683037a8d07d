/*
 * Shows a remote agreement page in a WebView and records the signed-in user's choice. onCreate
 * injects the preferences store, onCreateView inflates and binds the views, and onActivityCreated
 * configures the WebView and starts the load, so the bound views exist before loading begins. The
 * web client shows the progress view when a page starts and hides it when the page finishes, and
 * it raises a dialog when the main page fails. Accept stores a timestamp and asks MainActivity to
 * remove this fragment; decline stores null and posts a logout request.
 */
package com.mirotec.fitnessbuilder.controller;

import app.auth.LogoutRequestEvent;
import app.session.AppPreferences;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mirotec.fitnessbuilder.R;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.Calendar;

import javax.inject.Inject;

/**
 * Shows the agreement page in a WebView. Accepting stores the current time for the signed-in user;
 * declining stores null for that user and posts a LogoutRequestEvent.
 */
public class EndUserAgreementFragment extends BaseFragment
{
	private static final String TAG = EndUserAgreementFragment.class.getName();

	@Bind(R.id.webView)
	public WebView webView;
	@Bind(R.id.progress)
	public View progress;

	@Inject AppPreferences consentRepository;

	private final WebViewClient webViewClient = new WebViewClient()
	{
		@Override
		public void onPageFinished( WebView view, String url )
		{
			super.onPageFinished( view, url );
			progress.setVisibility( View.GONE );
		}

		@Override
		public void onPageStarted( WebView view, String url, Bitmap favicon )
		{
			super.onPageStarted( view, url, favicon );
			progress.setVisibility( View.VISIBLE );
		}

		@Override public void onReceivedError( WebView view, WebResourceRequest request, WebResourceError error )
		{
			// Only a failure of the agreement page itself raises the dialog; errors for other
			// requests the page makes go straight to the default handling.
			if ( WEB_URL.equals( request.getUrl().toString() ) )
			{
				showLoadError();
			}
			super.onReceivedError( view, request, error );
		}

		@Override public void onReceivedError( WebView view, int errorCode, String description, String failingUrl )
		{
			super.onReceivedError( view, errorCode, description, failingUrl );
		}
	};

	private void showLoadError()
	{
		// The callback can arrive after the fragment is detached, when getActivity() is null and
		// getString would throw, so the dialog is skipped then.
		if ( isAdded() )
		{
			( ( BaseActivity ) getActivity() )
			.showMessageDialog
			(
				getString( R.string.unable_to_load ),
				getString( R.string.warning_no_network_connection )
			);
		}
	}

	@Override public String getScreenName() { return TAG; }

	@Override protected boolean usesEventBus() { return false; }

	@OnClick( R.id.acceptButton )
	public void onAcceptButtonClick()
	{
		consentRepository.edit()
		.setGdpr( getLastLoggedUser().userId, Calendar.getInstance().getTime() )
		.apply();
		( ( MainActivity ) getActivity() ).removeAgreementFragment();
	}

	@Override
	public void onActivityCreated( Bundle savedInstanceState )
	{
		super.onActivityCreated( savedInstanceState );
		webView.getSettings().setJavaScriptEnabled( true );
		// The client is set before loadUrl, so the first load already reports start, finish and
		// errors through webViewClient.
		webView.setWebViewClient( webViewClient );
		webView.setWebChromeClient( new WebChromeClient() );
		webView.loadUrl( WEB_URL );
	}

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		getAppComponent().inject( EndUserAgreementFragment.this );
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		View view = inflater.inflate( R.layout.fragment_agreement, container, false );
		ButterKnife.bind( this, view );
		return view;
	}

	@OnClick( R.id.declineButton )
	public void onDeclineButtonClick()
	{
		consentRepository.edit()
		.setGdpr( getLastLoggedUser().userId, null )
		.apply();
		// Unlike accept, decline does not remove this fragment; it stores null consent and then
		// only posts the logout request.
		eventBus.post( new LogoutRequestEvent() );
	}

	private static final String WEB_URL = "https://www.gym-club.example/gdpr";
}
