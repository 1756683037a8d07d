/*
 * Stand-in for the image cropper library's CropImageOptions (android-image-cropper 2.x, not on
 * Maven Central): the output settings the app reads.
 */
package com.theartofdev.edmodo.cropper;

import android.graphics.Bitmap;
import android.net.Uri;

public class CropImageOptions
{
	/** Uri.EMPTY: the caller picks the output file. */
	public Uri outputUri = Uri.EMPTY;
	public Bitmap.CompressFormat outputCompressFormat = Bitmap.CompressFormat.JPEG;
	public int outputCompressQuality = 90;
	/** 0 with NONE: the cropped size. */
	public int outputRequestWidth = 0;
	public int outputRequestHeight = 0;
	public CropImageView.RequestSizeOptions outputRequestSizeOptions = CropImageView.RequestSizeOptions.NONE;
}
