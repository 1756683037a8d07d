/*
 * A cancelable alert dialog fragment that colours its headline text and button background with the
 * presenter's primary colour. A click on the bound view starts the activity returned by the
 * injected checker and applies the forward transition. show adds the fragment by tag without a
 * container.
 */
package com.mirotec.fitnessbuilder.controller;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import access.AccessChecker;
import app.logging.Logger;
import app.ui.BaseDialogFragment;

import com.mirotec.fitnessbuilder.R;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import javax.inject.Inject;

public class GetPlusAccessDialog extends BaseDialogFragment
{
	private static final String TAG = GetPlusAccessDialog.class.getName();

	@Bind(R.id.tvGetPlusAndGain)
	TextView tvGetPlusAndGain;
	@Bind(R.id.tvGetPlusNow)
	TextView tvGetPlusNow;

	@Inject AccessChecker plusIntentFactory;

	@OnClick(R.id.btNotNow)
	public void onClick()
	{
		try
		{
			// Failures here, such as no activity matching the intent, are logged instead of
			// crashing the dialog.
			startActivity( plusIntentFactory.createPlusIntent( getContext() ) );
			( ( BaseActivity ) getActivity() ).overrideForwardTransition();
		}
		catch ( Exception e )
		{
			Logger.logError( e, TAG );
		}
	}

	@Override
	public Dialog onCreateDialog( Bundle savedInstanceState )
	{
		AlertDialog dialog = new AlertDialog.Builder( getActivity() ).create();
		View view = LayoutInflater.from( getActivity() ).inflate( R.layout.view_plus_access_dialog, null );

		// Binding must run before the text views are used below, or they are still null.
		ButterKnife.bind( this, view );
		getAppComponent().inject( GetPlusAccessDialog.this );

		dialog.setView( view );
		dialog.setCancelable( true );

		tvGetPlusAndGain.setText( presenter.colorText( tvGetPlusAndGain.getText(), presenter.getPrimaryColor() ) );
		tvGetPlusNow.setBackgroundColor( presenter.getPrimaryColor() );

		return dialog;
	}

	public void show( FragmentManager fragmentManager )
	{
		// commitAllowingStateLoss lets the dialog show even after the host has saved its state,
		// but this addition may then be lost on restore.
		fragmentManager.beginTransaction()
		.add( this, TAG )
		.commitAllowingStateLoss();
	}
}
