package com.mirotec.fitnessbuilder.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mirotec.fitnessbuilder.App;

import javax.inject.Inject;

import app.helpers.ThemeColors;

/**
 * A horizontal bar filled from the left in the brand colour over a translucent band of the same
 * colour; progress runs from 0 to 100.
 */
public class AlphaBackProgressBar extends View
{
	@Inject
	ThemeColors colorProvider;
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float progress;
	
	public AlphaBackProgressBar(Context context)
	{
		this(context, null);
	}
	
	public AlphaBackProgressBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		App.getAppComponent(context).injectAlphaBackProgressBar(this);
		int color = colorProvider.getPrimaryColor();
		progressPaint.setColor(color);
		// The same colour at a quarter of its alpha.
		backPaint.setColor((color & 0x00ffffff) | ((Math.round(((color >>> 24) & 0xff) / 4f)) << 24));
	}
	
	public float getProgress()
	{
		return progress;
	}
	
	public void setProgress(float progress)
	{
		this.progress = Math.max(0f, Math.min(100f, progress));
		invalidate();
	}
	
	/**
	 * The run has ended: the bar empties.
	 */
	public void onProgressComplete()
	{
		setProgress(0f);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		canvas.drawRect(0, 0, width, height, backPaint);
		canvas.drawRect(0, 0, width * progress / 100f, height, progressPaint);
	}
}
