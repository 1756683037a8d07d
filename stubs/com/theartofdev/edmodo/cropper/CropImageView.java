/*
 * Stand-in for the image cropper library's CropImageView (android-image-cropper 2.x, not on
 * Maven Central): the members the app calls, written from its callers. It shows the image with
 * its crop window, the largest centred one of the set aspect ratio (the whole image without a
 * ratio), rotates in steps, and crops and saves off the main thread. A new crop request replaces
 * a pending one, so only the last one completes.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class CropImageView extends ImageView
{
	public enum RequestSizeOptions
	{
		NONE, SAMPLING, RESIZE_INSIDE, RESIZE_FIT, RESIZE_EXACT
	}
	
	public interface OnSetImageUriCompleteListener
	{
		void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
	}
	
	public interface OnCropImageCompleteListener
	{
		void onCropImageComplete(CropImageView view, CropResult result);
	}
	
	public static class CropResult
	{
		private final Bitmap bitmap;
		private final Uri uri;
		private final Exception error;
		private final int sampleSize;
		
		CropResult(Bitmap bitmap, Uri uri, Exception error, int sampleSize)
		{
			this.bitmap = bitmap;
			this.uri = uri;
			this.error = error;
			this.sampleSize = sampleSize;
		}
		
		public Bitmap getBitmap()
		{
			return bitmap;
		}
		
		public Uri getUri()
		{
			return uri;
		}
		
		public Exception getError()
		{
			return error;
		}
		
		public int getSampleSize()
		{
			return sampleSize;
		}
		
		public boolean isSuccessful()
		{
			return error == null;
		}
	}
	
	/** Images are decoded down to at most this many pixels a side. */
	private static final int MAX_SIDE = 2048;
	private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
	
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final AtomicInteger cropRequest = new AtomicInteger();
	private final Paint dimPaint = new Paint();
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnSetImageUriCompleteListener setImageUriListener;
	private OnCropImageCompleteListener cropImageListener;
	private Bitmap bitmap;
	private int sampleSize = 1;
	private int rotatedDegrees;
	private int aspectRatioX;
	private int aspectRatioY;
	
	public CropImageView(Context context)
	{
		this(context, null);
	}
	
	public CropImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		dimPaint.setColor(0x99000000);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setColor(0xffffffff);
		framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}
	
	public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener)
	{
		setImageUriListener = listener;
	}
	
	public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener)
	{
		cropImageListener = listener;
	}
	
	public void setImageUriAsync(final Uri uri)
	{
		final Context context = getContext().getApplicationContext();
		WORKER.execute(() -> {
			Bitmap decoded = null;
			int sample = 1;
			Exception error = null;
			try
			{
				BitmapFactory.Options bounds = new BitmapFactory.Options();
				bounds.inJustDecodeBounds = true;
				try (InputStream in = context.getContentResolver().openInputStream(uri))
				{
					BitmapFactory.decodeStream(in, null, bounds);
				}
				while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE)
				{
					sample *= 2;
				}
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = sample;
				try (InputStream in = context.getContentResolver().openInputStream(uri))
				{
					decoded = BitmapFactory.decodeStream(in, null, options);
				}
				if (decoded == null)
				{
					throw new IllegalArgumentException("Not an image: " + uri);
				}
			}
			catch (Exception e)
			{
				error = e;
			}
			final Bitmap result = decoded;
			final int resultSample = sample;
			final Exception resultError = error;
			mainHandler.post(() -> {
				if (resultError == null)
				{
					bitmap = result;
					sampleSize = resultSample;
					rotatedDegrees = 0;
					setImageBitmap(result);
				}
				if (setImageUriListener != null)
				{
					setImageUriListener.onSetImageUriComplete(this, uri, resultError);
				}
			});
		});
	}
	
	/**
	 * Turns the image clockwise by the given degrees (a multiple of 90).
	 */
	public void rotateImage(int degrees)
	{
		if (bitmap == null)
		{
			return;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		rotatedDegrees = ((rotatedDegrees + degrees) % 360 + 360) % 360;
		setImageBitmap(bitmap);
	}
	
	public void setAspectRatio(int aspectRatioX, int aspectRatioY)
	{
		// A zero or negative value is kept here and means no ratio, so getCropRect returns the
		// whole image, unlike the library's overlay, which throws IllegalArgumentException for
		// such a value.
		this.aspectRatioX = aspectRatioX;
		this.aspectRatioY = aspectRatioY;
		invalidate();
	}
	
	public int getRotatedDegrees()
	{
		return rotatedDegrees;
	}
	
	/**
	 * The crop window in the (rotated) image's pixels.
	 */
	public Rect getCropRect()
	{
		if (bitmap == null)
		{
			return null;
		}
		// The window, and the points built from it, are in the decoded bitmap's pixels, unlike the
		// library, which scales them by the decode sample size up to the full image: with
		// sampleSize 2, a window 1000 pixels wide here would be 2000 pixels wide there.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (aspectRatioX <= 0 || aspectRatioY <= 0)
		{
			return new Rect(0, 0, width, height);
		}
		int cropWidth = width;
		int cropHeight = (int) ((long) width * aspectRatioY / aspectRatioX);
		if (cropHeight > height)
		{
			cropHeight = height;
			cropWidth = (int) ((long) height * aspectRatioX / aspectRatioY);
		}
		int left = (width - cropWidth) / 2;
		int top = (height - cropHeight) / 2;
		return new Rect(left, top, left + cropWidth, top + cropHeight);
	}
	
	/**
	 * The crop window's corners, clockwise from the top left: x0, y0, ... x3, y3.
	 */
	public float[] getCropPoints()
	{
		Rect rect = getCropRect();
		if (rect == null)
		{
			return null;
		}
		return new float[] {rect.left, rect.top, rect.right, rect.top, rect.right, rect.bottom, rect.left, rect.bottom};
	}
	
	public void getCroppedImageAsync()
	{
		crop(null, null, 0, 0, 0, RequestSizeOptions.NONE);
	}
	
	public void saveCroppedImageAsync(Uri saveUri, Bitmap.CompressFormat format, int quality, int reqWidth, int reqHeight, RequestSizeOptions options)
	{
		crop(saveUri, format, quality, reqWidth, reqHeight, options);
	}
	
	private void crop(final Uri saveUri, final Bitmap.CompressFormat format, final int quality, final int reqWidth, final int reqHeight, final RequestSizeOptions options)
	{
		final Bitmap source = bitmap;
		final Rect rect = getCropRect();
		final int request = cropRequest.incrementAndGet();
		final Context context = getContext().getApplicationContext();
		WORKER.execute(() -> {
			Bitmap cropped = null;
			Exception error = null;
			try
			{
				if (source == null)
				{
					throw new IllegalStateException("No image to crop");
				}
				// Crops the decoded and possibly downsampled bitmap, unlike the library, which
				// crops an image set by Uri from the Uri again at full resolution, so the output
				// here can be smaller.
				cropped = resize(Bitmap.createBitmap(source, rect.left, rect.top, rect.width(), rect.height()), reqWidth, reqHeight, options);
				if (saveUri != null)
				{
					try (OutputStream out = context.getContentResolver().openOutputStream(saveUri))
					{
						cropped.compress(format, quality, out);
					}
				}
			}
			catch (Exception e)
			{
				error = e;
			}
			final CropResult result = new CropResult(saveUri == null ? cropped : null, saveUri, error, sampleSize);
			mainHandler.post(() -> {
				if (request == cropRequest.get() && cropImageListener != null)
				{
					cropImageListener.onCropImageComplete(this, result);
				}
			});
		});
	}
	
	private static Bitmap resize(Bitmap bitmap, int reqWidth, int reqHeight, RequestSizeOptions options)
	{
		// SAMPLING leaves the crop unchanged here, unlike the library, which samples an image
		// loaded from a Uri while decoding it, so that its smaller side ends up between the
		// requested size and twice that size.
		if (reqWidth <= 0 || reqHeight <= 0 || options == RequestSizeOptions.NONE || options == RequestSizeOptions.SAMPLING)
		{
			return bitmap;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (options == RequestSizeOptions.RESIZE_EXACT)
		{
			return Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight, true);
		}
		float scale = Math.min(reqWidth / (float) width, reqHeight / (float) height);
		// RESIZE_INSIDE only shrinks; RESIZE_FIT also enlarges.
		if (options == RequestSizeOptions.RESIZE_INSIDE && scale >= 1f)
		{
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		Rect crop = getCropRect();
		if (crop == null)
		{
			return;
		}
		RectF window = new RectF(crop);
		getImageMatrix().mapRect(window);
		window.offset(getPaddingLeft(), getPaddingTop());
		canvas.drawRect(0, 0, getWidth(), window.top, dimPaint);
		canvas.drawRect(0, window.bottom, getWidth(), getHeight(), dimPaint);
		canvas.drawRect(0, window.top, window.left, window.bottom, dimPaint);
		canvas.drawRect(window.right, window.top, getWidth(), window.bottom, dimPaint);
		canvas.drawRect(window, framePaint);
	}
}
