package com.mirotec.fitnessbuilder.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

import app.ui.ToolbarActivity;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageOptions;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;

/**
 * Activity to display image cropping UI.
 * Use static creator method {@link #createIntent(Context, Uri)} to create the crop intent.<br>
 * The result Intent holds a {@link com.theartofdev.edmodo.cropper.CropImage.ActivityResult} at {@link #CROP_IMAGE_EXTRA_RESULT}.
 * For any crop error return <b>RESULT_ERROR</b> with error data at {@link #CROP_IMAGE_EXTRA_RESULT}
 *
 */
public class ImageCropActivity extends ToolbarActivity implements CropImageView.OnSetImageUriCompleteListener, CropImageView.OnCropImageCompleteListener
{

	/**
	 * Result extra key, also used for error results. RESULT_ERROR is 204.
	 */
	public static final String CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";
	protected static final int RESULT_ERROR = 204;
	protected static final String CROP_IMAGE_EXTRACT_URI = "extra_uri";
	protected static final String CROP_IMAGE_EXTRACT_RATIO_X = "extra_aspect_ratio_x";
	protected static final String CROP_IMAGE_EXTRACT_RATIO_Y = "extra_aspect_ratio_y";

	/** The crop image view library widget used in the activity */
	@Bind(R.id.cropImageView)
	CropImageView mCropImageView;

	@Bind(R.id.progress)
	ProgressBar mProgressView;

	private Uri sourceUri;
	/** the options that were set for the crop image */
	private CropImageOptions cropOptions;
	private int aspectRatioX;
	private int aspectRatioY;

	private MenuItem cropMenuItem;

	/**
	 * Disabling the item blocks a second crop while one is pending. It is re-enabled only by an
	 * image-load error.
	 */
	private void cropImage()
	{
		cropMenuItem.setEnabled( false );
		mProgressView.setVisibility( View.VISIBLE );

		// The result comes through onCropImageComplete, which is only registered between onStart
		// and onStop.
		mCropImageView.getCroppedImageAsync();
		mCropImageView.saveCroppedImageAsync
		(
			getOutputUri(),
			cropOptions.outputCompressFormat,
			cropOptions.outputCompressQuality,
			cropOptions.outputRequestWidth,
			cropOptions.outputRequestHeight,
			cropOptions.outputRequestSizeOptions
		);
	}

	/**
	 * Without ratio extras, initMainHandler reads both ratios as 0 and leaves the view's defaults.
	 */
	public static Intent createIntent( Context context, Uri uri )
	{
		Intent intent = new Intent( context, ImageCropActivity.class );
		intent.putExtra( CROP_IMAGE_EXTRACT_URI, uri );

		return intent;
	}

	public static Intent createIntentWithAspectRatio( Context context, Uri uri, int ratioX, int ratioY )
	{
		Intent intent = new Intent( context, ImageCropActivity.class );
		intent.putExtra( CROP_IMAGE_EXTRACT_URI, uri );
		intent.putExtra( CROP_IMAGE_EXTRACT_RATIO_X, ratioX );
		intent.putExtra( CROP_IMAGE_EXTRACT_RATIO_Y, ratioY );

		return intent;
	}

	private void rotateImage()
	{
		mCropImageView.rotateImage( 90 );
	}

	@Override
	public int getLayoutId() { return R.layout.activity_image_crop; }

	@Override protected boolean usesNavigationDrawer() { return false; }

	@Override
	protected void initMainHandler( final Bundle state )
	{
		super.initMainHandler( state );
		ButterKnife.bind( this );

		// Get the actionbar back
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle( getString( R.string.editPhotoScreenHeaderLabel ) );

		cropOptions = new CropImageOptions();
		aspectRatioX = getIntent().getIntExtra( CROP_IMAGE_EXTRACT_RATIO_X, 0 );
		aspectRatioY = getIntent().getIntExtra( CROP_IMAGE_EXTRACT_RATIO_Y, 0 );
		// Both values must be positive (for example 4 and 3) before they are passed on; a 0 or a
		// negative keeps the defaults.
		if ( aspectRatioX > 0 && aspectRatioY > 0 )
		{
			mCropImageView.setAspectRatio( aspectRatioX, aspectRatioY );
		}
		sourceUri = getIntent().getParcelableExtra( CROP_IMAGE_EXTRACT_URI );
		// The load is asynchronous; onSetImageUriComplete hides the progress view when it
		// finishes.
		mCropImageView.setImageUriAsync( sourceUri );
	}

	/**
	 * Get Uri to save the cropped image from the options, if not set a temp file in the cache dir.
	 */
	protected Uri getOutputUri() {
		// When cropOptions.outputUri is Uri.EMPTY, each call creates a new cache file such as
		// "cropped123.jpg". The suffix follows cropOptions.outputCompressFormat: JPEG gives .jpg, PNG gives .png,
		// anything else gives .webp.
		Uri outputUri = cropOptions.outputUri;
		if (outputUri.equals(Uri.EMPTY)) {
			try {
				String ext =
						cropOptions.outputCompressFormat == Bitmap.CompressFormat.JPEG
								? ".jpg"
								: cropOptions.outputCompressFormat == Bitmap.CompressFormat.PNG ? ".png" : ".webp";
				outputUri = Uri.fromFile(File.createTempFile("cropped", ext, getCacheDir()));
			} catch (IOException e) {
				// The IOException becomes unchecked, so it propagates out of cropImage.
				throw new RuntimeException("Failed to create temp file for output image", e);
			}
		}
		return outputUri;
	}

	/**
	 * Creates the result intent with cropped image data or error if failed,
	 * holding a {@link CropImage.ActivityResult} at {@link #CROP_IMAGE_EXTRA_RESULT}.
	 */
	protected Intent getResultIntent(
			@Nullable Uri uri, @Nullable Exception error, int sampleSize) {
		// Crop points, rect and rotation are read from the view when the result is built.
		CropImage.ActivityResult result =
				new CropImage.ActivityResult(
						null,
						uri,
						error,
						mCropImageView.getCropPoints(),
						mCropImageView.getCropRect(),
						mCropImageView.getRotatedDegrees(),
						sampleSize);
		Intent intent = new Intent();
		intent.putExtra(CROP_IMAGE_EXTRA_RESULT, result);
		return intent;
	}

	/**
	 * Result with cropped image data or error if failed.<br>
	 * Will call {@link #setResult(int, Intent)} with RESULT_OK if success or {@link #RESULT_ERROR} if failed
	 * to crop or failed to save cropped image.
	 */
	protected void setResultAndFinish(
			@Nullable Uri uri, @Nullable Exception error, int sampleSize) {
		// Any non-null error gives RESULT_ERROR, even if a uri is present. The result intent is
		// attached either way.
		setResult(error == null ? RESULT_OK : RESULT_ERROR, getResultIntent(uri, error, sampleSize));
		finish();
		overrideBackTransition();
	}

	/**
	 * Creates the cancel crop activity result and finish this activity
	 */
	protected void cancelCrop()
	{
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onSetImageUriComplete( CropImageView view, Uri uri, Exception error )
	{
		// On a load error the crop item is re-enabled, so onCreateOptionsMenu must already have
		// set cropMenuItem.
		mProgressView.setVisibility( View.INVISIBLE );
		if ( error != null )
		{
			Toast.makeText(this, getString(R.string.error_open_file), Toast.LENGTH_LONG).show();
			cropMenuItem.setEnabled( true );
		}
	}

	@Override
	public void onCropImageComplete( CropImageView view, CropImageView.CropResult result )
	{
		mProgressView.setVisibility( View.INVISIBLE );
		setResultAndFinish( result.getUri(), result.getError(), result.getSampleSize() );
	}


	/**
	 * On back press cancel crop by calling cancel crop
	 */
	@Override
	public void onBackPressed()
	{
		// Back and the home arrow both end with RESULT_CANCELED and the back transition.
		super.onBackPressed();
		cancelCrop();
		overrideBackTransition();
	}


	/**
	 * Create the options menu with all the crop options actions.
	 */
	@Override
	public boolean onCreateOptionsMenu( Menu menu )
	{
		getMenuInflater().inflate( R.menu.crop_image_menu, menu );

		cropMenuItem = menu.findItem( R.id.iaCrop );

		settingsStore.setMenuIcon( menu.findItem( R.id.iaRotate ), R.drawable.ic_action_rotate_right_24dp, R.color.menuItemIconColor );
		settingsStore.applyMenuColorFromActivity( cropMenuItem, this );

		return true;
	}


	/**
	 * Handle clicks on the crop options actions (rotate, crop, etc)
	 */
	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
		int id = item.getItemId();
		switch (id)
		{
			case android.R.id.home:
				onBackPressed();
				return true;
			case R.id.iaCrop:
				cropImage();
				return true;
			case R.id.iaRotate:
				rotateImage();
				return true;
			default:
				return super.onOptionsItemSelected( item );
		}
	}


	/**
	 * Register the crop image view listeners.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
		// Listeners are cleared in onStop, so callbacks finishing while the activity is stopped
		// are not delivered.
		mCropImageView.setOnCropImageCompleteListener(this);
		mCropImageView.setOnSetImageUriCompleteListener(this);
	}


	/**
	 * Unregister the crop image view listeners.
	 */
	@Override
	protected void onStop()
	{
		super.onStop();

		mCropImageView.setOnCropImageCompleteListener(null);
		mCropImageView.setOnSetImageUriCompleteListener(null);
	}

}
