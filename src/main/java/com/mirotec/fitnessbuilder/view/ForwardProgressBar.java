/*
 * Horizontal progress bar that fills a rectangle from the left edge, in the theme's primary color,
 * to a width proportional to progress from 0 to 100. The rectangle is recomputed whenever the size
 * or the progress changes, and draw paints it. The color provider is injected at construction,
 * before its color is read.
 */
package com.mirotec.fitnessbuilder.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.mirotec.fitnessbuilder.App;

import app.helpers.ThemeColors;

public class ForwardProgressBar extends View {
    private Paint progressPaint;
    private final RectF progressBounds = new RectF();
    /**
     * Progress in percent, kept between 0 and 100 by setProgress.
     */
    private float progress;

    ThemeColors colorProvider;

    public ForwardProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ForwardProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context, attrs, defStyleAttr, 0);
    }

    private void updateBounds() {
        int width = this.getWidth();
        float fraction = this.progress / 100.0F;
        // For example, width 200 and progress 30 give a fill right edge of 200 * 0.3 = 60.
        this.progressBounds.set(0.0F, 0.0F, (float)width * fraction, (float)this.getHeight());
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        // Injection must come first because the next steps read the primary color from
        // colorProvider.
        App.getAppComponent(context).injectForwardProgressBar(this);
        progressPaint = new Paint(1);
        progressPaint.setColor(colorProvider.getPrimaryColor());

        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.integer.config_shortAnimTime}, defStyleAttr, defStyleRes);
        if(a != null) {
            a.recycle();
        }
    }

    public void draw(Canvas canvas) {
        // Painting after super.draw puts the fill above everything the view itself draws.
        super.draw(canvas);
        canvas.drawRect(this.progressBounds, this.progressPaint);
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.updateBounds();
    }

    public void setProgress(float progress) {
        // Out-of-range values are clamped, so -5 becomes 0 and 120 becomes 100.
        this.progress = Math.min(Math.max(0.0F, progress), 100.0F);
        this.updateBounds();
        this.invalidate();
    }

    public void setProgressColor(int color){
        // Redraws only when the color actually changes.
        if(progressPaint.getColor() != color) {
            progressPaint.setColor(color);
            invalidate();
        }
    }
}
