/*
 * Circular download indicator: it draws a download or complete icon in the centre, a thin outer
 * circle, and a thicker arc whose sweep follows progress from 0 to 100. onLayout computes the icon
 * bounds and both rectangles from the view's centre, and onDraw only paints them, so sizes set
 * after layout show on the next layout. ProgressAnimator drives setProgress on an attached view
 * for animated updates.
 */
package com.mirotec.fitnessbuilder.view;

import app.session.AttrIdTable;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import com.mirotec.fitnessbuilder.R;

public class DownloadProgressView extends View {

    private float progress;
    private RectF outerBounds;
    private RectF arcBounds;
    private Paint paint;
    private float strokeWidth;
    private float progressStrokeWidth;
    /**
     * Radius of the outer circle, measured from the view's centre.
     */
    private float circleSize;
    private Drawable downloadDrawable;
    private Drawable completeDrawable;


    public DownloadProgressView(Context context, AttributeSet attrs) {
        // default style attribute
        this(context, attrs, 2130969003);
    }

    public DownloadProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initAttributes(context, attrs, defStyleAttr, 0);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Only downloadDrawable is tinted with the attribute color below; completeDrawable keeps
        // its own colors.
        downloadDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_download, getContext().getTheme());
        completeDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_download_complete, getContext().getTheme());
        paint = new Paint(1);
        paint.setStyle(Paint.Style.STROKE);
        outerBounds = new RectF();
        arcBounds = new RectF();
        float density = this.getResources().getDisplayMetrics().density;

        TypedArray a = context.obtainStyledAttributes(attrs, AttrIdTable.DownloadProgressView, defStyleAttr, defStyleRes);
        if(a != null) {
            int color = a.getColor(1, -1);
            paint.setColor(color);
            DrawableCompat.setTint(downloadDrawable, color);
            // The defaults scale with density; at density 2 they are a 2px circle stroke, a 10px
            // arc stroke and a 50px radius.
            strokeWidth = a.getDimension(0, 1.0F * density);
            progressStrokeWidth = a.getDimension(3, 5.0F * density);
            circleSize = a.getDimension(4, 25.0F * density);
            // Values outside 0 to 100 are clamped.
            progress = this.clamp(a.getFloat(2, 0.0F));
            a.recycle();
        }
    }

    private float clamp(float value) {
        return Math.max(0.0F, Math.min(value, 100.0F));
    }

    public float getProgress() {
        return this.progress;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The complete icon replaces the download icon only at exactly 100, the clamped maximum.
        if(progress < 100.0F) downloadDrawable.draw(canvas);
        else completeDrawable.draw(canvas);
        this.paint.setStrokeWidth(this.strokeWidth);
        canvas.drawOval(this.outerBounds, this.paint);
        this.paint.setStrokeWidth(this.progressStrokeWidth);
        // The arc starts at -90 degrees, the top, and sweeps clockwise; progress 25 gives 360 * 25
        // / 100 = 90 degrees, a quarter circle.
        canvas.drawArc(this.arcBounds, -90.0F, 360.0F * this.progress / 100.0F, false, this.paint);
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        float centerX = (float)(this.getWidth() / 2);
        float centerY = (float)(this.getHeight() / 2);
        // Insets the arc by half the difference of the two stroke widths so the thicker stroke's
        // outer edge lines up with the thin circle's outer edge; with strokes of 5 and 1, the
        // inset is 2.
        float strokeDiff = (this.progressStrokeWidth - this.strokeWidth) / 2.0F;

        // Each icon is centred at its intrinsic size. Integer halving can make the bounds one
        // pixel smaller than an odd intrinsic size.
        downloadDrawable.setBounds((int)centerX - downloadDrawable.getIntrinsicWidth() / 2,
                (int)centerY - downloadDrawable.getIntrinsicHeight() / 2,
                (int)centerX + downloadDrawable.getIntrinsicWidth() / 2,
                (int)centerY + downloadDrawable.getIntrinsicHeight() / 2);

        completeDrawable.setBounds((int)centerX - completeDrawable.getIntrinsicWidth() / 2,
                (int)centerY - completeDrawable.getIntrinsicHeight() / 2,
                (int)centerX + completeDrawable.getIntrinsicWidth() / 2,
                (int)centerY + completeDrawable.getIntrinsicHeight() / 2);

        this.outerBounds.set(centerX - this.circleSize, centerY - this.circleSize, centerX + this.circleSize, centerY + this.circleSize);
        this.arcBounds.set(this.outerBounds.left + strokeDiff, this.outerBounds.top + strokeDiff, this.outerBounds.right - strokeDiff, this.outerBounds.bottom - strokeDiff);
    }

    public void setProgress(float progress) {
        this.progress = this.clamp(progress);
        this.invalidate();
    }

    public static class ProgressAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener{
        private DownloadProgressView target;

        /**
         * Animates a float from one value to another over the given milliseconds and registers
         * itself as its own update listener.
         */
        public ProgressAnimator(float from, float to, int duration){
            this.setFloatValues(from, to);
            this.setDuration(duration);
            addUpdateListener(this);
        }

        public DownloadProgressView getProgressView() {
            return target;
        }

        public void setProgressView(DownloadProgressView target) {
            this.target = target;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
            // Updates are dropped while no view is attached.
            if(target != null) target.setProgress((Float) animator.getAnimatedValue());
        }
    }
}
