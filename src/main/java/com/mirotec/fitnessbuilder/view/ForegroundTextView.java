/*
 * Checked text view that paints an optional foreground drawable from its XML attribute over its
 * content, sized to the whole view. The overrides forward drawable state, touch hotspot and
 * jump-to-state calls to that drawable, so state lists and ripples react to the view. setCallback
 * together with verifyDrawable lets the drawable's own invalidations redraw this view.
 */
package com.mirotec.fitnessbuilder.view;

import app.session.AttrIdTable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckedTextView;

public class ForegroundTextView extends AppCompatCheckedTextView {
    private Drawable foreground;

    public ForegroundTextView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ForegroundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initAttributes(context, attrs, defStyleAttr);
    }

    protected void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, AttrIdTable.ForegroundTextView, defStyleAttr, 0);
        if(a != null) {
            // Index 0 of AttrIdTable.ForegroundTextView; when it is absent, every foreground step
            // below is skipped.
            this.foreground = a.getDrawable(0);
            if(this.foreground != null) {
                this.foreground.setCallback(this);
            }

            a.recycle();
        }

    }

    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        if(this.foreground != null) {
            this.foreground.setHotspot(x, y);
        }

    }

    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if(this.foreground != null) {
            this.foreground.setState(this.getDrawableState());
        }

        // Redraws even without a foreground, after any state change.
        this.invalidate();
    }

    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if(this.foreground != null) {
            this.foreground.jumpToCurrentState();
        }

    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(this.foreground != null) {
            // Drawn after super.onDraw so it lies above the text and check mark.
            this.foreground.draw(canvas);
        }
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(this.foreground != null) {
            // Bounds are set only on size changes, so the drawable covers the full view from its
            // first layout onward.
            this.foreground.setBounds(0, 0, w, h);
        }
    }

    protected boolean verifyDrawable(Drawable who) {
        // Without this check, invalidations from the foreground drawable would not redraw the
        // view.
        return super.verifyDrawable(who) || who == this.foreground;
    }
}
