/*
 * A FrameLayout that sizes itself to a width-to-height ratio, 4:3 unless attributes set otherwise.
 * When it keeps the ratio, onMeasure fixes one side as an exact spec derived from the other. When
 * it doesn't, it only replaces an at-most height with the ratio height. In both cases the height
 * spec handed on is then reduced by verticalOffset.
 */
package com.mirotec.fitnessbuilder.view;

import app.session.AttrIdTable;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RatioFrameLayout
    extends FrameLayout
{

    private boolean keepAspectRatio;
    private int ratioHeight;
    private int ratioWidth;
    private int verticalOffset;

    public RatioFrameLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        ratioWidth = 4;
        ratioHeight = 3;
        keepAspectRatio = true;
        readAttributes(context, attrs, defStyleAttr, 0);
    }

    protected void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        TypedArray a = context.obtainStyledAttributes(attrs, AttrIdTable.ratioFrameLayoutAttrs, defStyleAttr, defStyleRes);
        if(a != null)
        {
            // Indices 3, 1, 0 and 2 are positions in AttrIdTable.ratioFrameLayoutAttrs, and each
            // falls back to the value set in the constructor.
            ratioWidth = a.getInt(3, ratioWidth);
            ratioHeight = a.getInt(1, ratioHeight);
            keepAspectRatio = a.getBoolean(0, keepAspectRatio);
            verticalOffset = (int)a.getDimensionPixelSize(2, verticalOffset);
            a.recycle();
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // When gone (8), it measures with zero specs and skips the ratio work.
        if(getVisibility() == 8)
        {
            super.onMeasure(0, 0);
            return;
        }
        int originalWidth = MeasureSpec.getSize(widthMeasureSpec);
        int originalHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Shrink one side so the measured size keeps the ratioWidth:ratioHeight aspect.
        if(keepAspectRatio)
        {
            // With 4:3 and 400x600 available, 4*600 > 3*400, so height becomes exactly 300; with
            // 800x300, width becomes exactly 400. A zero height always derives the height from the
            // width.
            if(ratioWidth * originalHeight > ratioHeight * originalWidth || originalHeight == 0)
            {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec((int)((float)ratioHeight / (float)ratioWidth * (float)originalWidth), 0x40000000);
            } else
            {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec((int)((float)ratioWidth / (float)ratioHeight * (float)originalHeight), 0x40000000);
            }
        } else
        {
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            // Only an at-most height is replaced; exact or unspecified heights pass through
            // unchanged.
            if(heightMode == 0x80000000)
            {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec((int)((float)ratioHeight / (float)ratioWidth * (float)originalWidth), 0x40000000);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec - verticalOffset);
    }
}
