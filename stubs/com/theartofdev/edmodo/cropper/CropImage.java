/*
 * Stand-in for the image cropper library's CropImage helpers (android-image-cropper 2.x, not on
 * Maven Central): the members the app calls, written from its callers. Picking offers the
 * gallery apps (no camera).
 */
package com.theartofdev.edmodo.cropper;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class CropImage
{
	public static final String CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";
	public static final int PICK_IMAGE_CHOOSER_REQUEST_CODE = 200;
	public static final int PICK_IMAGE_PERMISSIONS_REQUEST_CODE = 201;
	public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
	public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;
	
	private CropImage() {}
	
	/**
	 * Starts a chooser of the gallery apps; the picked image returns under
	 * PICK_IMAGE_CHOOSER_REQUEST_CODE (read it with getPickImageResultUri).
	 */
	public static void startPickImageActivity(Activity activity)
	{
		List<Intent> intents = getGalleryIntents(activity.getPackageManager(), Intent.ACTION_GET_CONTENT, false);
		Intent target = intents.isEmpty() ? new Intent(Intent.ACTION_GET_CONTENT).setType("image/*") : intents.remove(intents.size() - 1);
		// The chooser gets no title here, unlike the library's chooser, which carries the
		// library's own title string.
		Intent chooser = Intent.createChooser(target, null);
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[0]));
		activity.startActivityForResult(chooser, PICK_IMAGE_CHOOSER_REQUEST_CODE);
	}
	
	/**
	 * One explicit image intent per app that handles the action; the system documents UI only
	 * when includeDocuments.
	 */
	public static List<Intent> getGalleryIntents(PackageManager packageManager, String action, boolean includeDocuments)
	{
		// Every action gets an intent that carries only the image type, unlike the library, which
		// gives actions other than ACTION_GET_CONTENT the external images content Uri as data.
		Intent galleryIntent = new Intent(action).setType("image/*");
		List<Intent> intents = new ArrayList<>();
		for (ResolveInfo info : packageManager.queryIntentActivities(galleryIntent, 0))
		{
			String name = info.activityInfo.name;
			// Skips every activity whose class name ends in .DocumentsActivity, unlike the
			// library, which removes only the first one whose class is exactly
			// com.android.documentsui.DocumentsActivity.
			if (!includeDocuments && name.endsWith(".DocumentsActivity"))
			{
				continue;
			}
			Intent intent = new Intent(galleryIntent);
			intent.setComponent(new ComponentName(info.activityInfo.packageName, name));
			intent.setPackage(info.activityInfo.packageName);
			intents.add(intent);
		}
		return intents;
	}
	
	public static Uri getPickImageResultUri(Context context, Intent data)
	{
		// A null intent, or one without data, gives null in this stub, unlike the library, which
		// takes that as a camera result and returns its capture output Uri.
		return data != null ? data.getData() : null;
	}
	
	/**
	 * True when the image can only be read with the storage permission, which is not granted.
	 */
	public static boolean isReadExternalStoragePermissionsRequired(Context context, Uri uri)
	{
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
				|| context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
		{
			return false;
		}
		try (InputStream stream = context.getContentResolver().openInputStream(uri))
		{
			return false;
		}
		catch (Exception e)
		{
			return true;
		}
	}
	
	public static ActivityResult getActivityResult(Intent data)
	{
		return data != null ? (ActivityResult) data.getParcelableExtra(CROP_IMAGE_EXTRA_RESULT) : null;
	}
	
	/**
	 * The outcome of a crop, handed back in the result intent.
	 */
	public static class ActivityResult implements Parcelable
	{
		private final Uri originalUri;
		private final Uri uri;
		private final Exception error;
		private final float[] cropPoints;
		private final Rect cropRect;
		private final int rotation;
		private final int sampleSize;
		
		public ActivityResult(Uri originalUri, Uri uri, Exception error, float[] cropPoints, Rect cropRect, int rotation, int sampleSize)
		{
			this.originalUri = originalUri;
			this.uri = uri;
			this.error = error;
			this.cropPoints = cropPoints;
			this.cropRect = cropRect;
			this.rotation = rotation;
			this.sampleSize = sampleSize;
		}
		
		protected ActivityResult(Parcel in)
		{
			originalUri = in.readParcelable(Uri.class.getClassLoader());
			uri = in.readParcelable(Uri.class.getClassLoader());
			error = (Exception) in.readSerializable();
			cropPoints = in.createFloatArray();
			cropRect = in.readParcelable(Rect.class.getClassLoader());
			rotation = in.readInt();
			sampleSize = in.readInt();
		}
		
		public Uri getOriginalUri()
		{
			return originalUri;
		}
		
		public Uri getUri()
		{
			return uri;
		}
		
		public Exception getError()
		{
			return error;
		}
		
		public float[] getCropPoints()
		{
			return cropPoints;
		}
		
		public Rect getCropRect()
		{
			return cropRect;
		}
		
		public int getRotation()
		{
			return rotation;
		}
		
		public int getSampleSize()
		{
			return sampleSize;
		}
		
		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
			dest.writeParcelable(originalUri, flags);
			dest.writeParcelable(uri, flags);
			dest.writeSerializable(error);
			dest.writeFloatArray(cropPoints);
			dest.writeParcelable(cropRect, flags);
			dest.writeInt(rotation);
			dest.writeInt(sampleSize);
		}
		
		@Override
		public int describeContents()
		{
			return 0;
		}
		
		public static final Creator<ActivityResult> CREATOR = new Creator<ActivityResult>()
		{
			@Override
			public ActivityResult createFromParcel(Parcel in)
			{
				return new ActivityResult(in);
			}
			
			@Override
			public ActivityResult[] newArray(int size)
			{
				return new ActivityResult[size];
			}
		};
	}
}
