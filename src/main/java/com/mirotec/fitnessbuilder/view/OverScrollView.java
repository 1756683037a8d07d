/*
 * A container that lets its first child be pulled down past its top edge, then springs it back
 * when the finger is released. A pull can start only when the child cannot scroll further up, the
 * listener allows it, and the maximum offset is positive. onInterceptTouchEvent watches for
 * downward motion and takes over the gesture once the motion exceeds the touch slop. onTouchEvent
 * then moves the child by half the finger's travel, clamped between 0 and maxOverScroll. On
 * release, the animator eases the child back to 0 over 100 ms. The two touch methods share downY,
 * dragOriginY, dragging and the animator. Without a listener the view never over-scrolls.
 */
package com.mirotec.fitnessbuilder.view;

import app.session.AttrIdTable;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;

public class OverScrollView extends FrameLayout {

    /**
     * The listener is asked on every touch event through canStartDrag, so its answer can change in
     * the middle of a gesture.
     */
    public interface OverScrollListener {
        boolean canOverScroll();
    }

    private View content;
    private int touchSlop;
    /**
     * The largest downward offset, in pixels. It defaults to 64 dp and can be overridden by an
     * attribute.
     */
    private float maxOverScroll;
    private float downY;
    /**
     * Set to downY plus touchSlop when a drag begins, so the offset starts at 0 instead of jumping
     * by the slop distance.
     */
    private float dragOriginY;
    private boolean dragging;
    private ValueAnimator animator;
    private OverScrollListener overScrollListener;


    public OverScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle, 0);
    }

    private boolean canOverScroll() {
        // Requiring maxOverScroll > 0 means an attribute value of 0 turns over-scrolling off.
        return (overScrollListener != null && overScrollListener.canOverScroll() && maxOverScroll > 0);
    }

    private boolean canStartDrag() {
        // A running spring-back blocks a new drag, but both touch methods cancel the animator on
        // ACTION_DOWN before calling this check.
        return isEnabled() && !animator.isRunning() && !canScrollUp() && canOverScroll();
    }

    private void ensureContent() {
        // The first child is cached once, and later changes to the children do not replace it.
        if (content == null && getChildCount() != 0) {
            content = getChildAt(0);
        }
    }

    private void animateBack(float startValue) {
        // Animates from the release offset down to 0. The update listener applies each
        // intermediate value through applyOverScroll.
        animator.setFloatValues(startValue, 0);
        animator.start();
    }

    private void applyOverScroll(float val) {
        // Clamps the value to the range 0 to maxOverScroll. With a maximum of 128 px, 200 becomes
        // 128 and -10 becomes 0.
        val = Math.max(0, val);
        val = Math.min(maxOverScroll, val);
        content.setY(val);
    }

    public boolean canScrollUp() {
        // Direction -1 asks whether the content can scroll toward its top. This is true whenever
        // it is scrolled down from the start.
        return ViewCompat.canScrollVertically(content, -1);
    }

    protected void init(Context context, AttributeSet attrs, int defStyle1, int defStyle2) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();

        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Converts 64 dp to pixels. At density 2.0 this gives 128 px.
        maxOverScroll = 64 * metrics.density;

        final TypedArray a = context.obtainStyledAttributes(attrs, AttrIdTable.overScrollView, defStyle1, defStyle2);
        if (a != null) {
            // A dimension at attribute index 0 replaces the default computed above.
            maxOverScroll = a.getDimension(0, maxOverScroll);
            a.recycle();
        }

        // On animation update listener
        animator = new ValueAnimator();
        animator.setDuration(100);
        animator.addUpdateListener((animation) -> {
            final float val = (Float) animation.getAnimatedValue();
            applyOverScroll(val);
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        ensureContent();

        final int action = MotionEventCompat.getActionMasked(event);

        // A new touch stops an in-progress spring-back so that canStartDrag can pass for the new
        // gesture.
        if (animator.isRunning() && action == MotionEvent.ACTION_DOWN) {
            animator.cancel();
        }

        if (!canStartDrag()) {
            return false;
        }

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // Only downward travel counts. Example: with downY 300 and a slop of 16, a move to
                // y 320 gives 20 > 16, so dragOriginY becomes 316 and dragging starts.
                if (event.getY() - downY > touchSlop && !dragging) {
                    dragOriginY = downY + touchSlop;
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }

        // Returning true takes the rest of the gesture away from the child, which receives
        // ACTION_CANCEL; from then on events go to onTouchEvent.
        return dragging;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The content may still be missing here if no touch has yet triggered ensureContent.
        if (content == null) {
            ensureContent();
        }

        if (content == null) {
            return;
        }

        // Only the cached first child is laid out. It fills the area inside the padding.
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        final int childLeft = getPaddingLeft();
        final int childTop = getPaddingTop();
        final int childWidth = width - getPaddingLeft() - getPaddingRight();
        final int childHeight = height - getPaddingTop() - getPaddingBottom();

        content.layout(childLeft, childTop, childWidth + childLeft, childHeight + childTop);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = MotionEventCompat.getActionMasked(event);

        if (animator.isRunning() && action == MotionEvent.ACTION_DOWN) {
            animator.cancel();
        }

        if (!canStartDrag()) {
            return false;
        }

        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                float yMove = event.getY();
                final float distance = yMove - dragOriginY;
                // The offset is half the finger's travel from the drag origin. Example: with an
                // origin of 316 and the finger at 416, the travel is 100, giving an offset of 50
                // px.
                final float overScroll = distance * 0.5f;
                if (dragging) {
                    applyOverScroll(overScroll);
                    // Once the finger is back at or above the drag origin, the offset is clamped
                    // to 0 and the move is reported as not handled.
                    if (overScroll <= 0) {
                        return false;
                    }
                }
                break;
            }
            // Returning true for DOWN (at the end) lets this view receive the rest of a gesture
            // that no child consumed.
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                break;
            case MotionEvent.ACTION_UP: {
                float yUp = event.getY();
                float distance = yUp - dragOriginY;
                float overScroll = distance * 0.5f;
                if (dragging) {
                    // The start value may exceed maxOverScroll, but applyOverScroll clamps every
                    // animated frame.
                    animateBack(overScroll);
                }
                dragging = false;
                return false;
            }
            case MotionEvent.ACTION_CANCEL:
                return false;
        }

        return true;
    }

    public void setOverScrollListener(OverScrollListener overScrollListener) {
        this.overScrollListener = overScrollListener;
    }
}
