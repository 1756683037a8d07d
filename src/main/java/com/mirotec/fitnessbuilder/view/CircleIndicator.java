/*
 * Draws one small dot view per ViewPager page and marks the dot for the current page as active.
 * setViewPager builds the dots from the adapter's count and registers pageChangeListener. On each
 * page change, that listener runs the selected animator on the new dot and the unselected animator
 * on the previous dot, which it tracks in lastPosition. The observer returned by
 * getDataSetObserver rebuilds the dots when the page count changes, but this class does not
 * register it with the adapter itself. Dot size, margin, animators, drawable, orientation and
 * gravity come from XML attributes, with defaults filled in by init.
 */
package com.mirotec.fitnessbuilder.view;

import app.session.AttrIdTable;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.mirotec.fitnessbuilder.App;

import app.helpers.ThemeColors;
import com.mirotec.fitnessbuilder.R;

public class CircleIndicator extends LinearLayout implements View.OnClickListener {
    /**
     * Dot width, height and side margin in pixels. -1 means unset, and init replaces any negative
     * value with 5dp.
     */
    private int itemMargin = -1;
    private int itemWidth = -1;
    private int itemHeight = -1;
    // default indicator animator resource
    private int animatorResId = R.animator.scale_with_alpha;
    /**
     * Optional animator resource for deselection. When it is 0, createOutAnimator plays
     * animatorResId backward instead.
     */
    private int selectedAnimatorResId = 0;
    // default indicator drawable resource
    private int drawableResId = R.drawable.indicator_dot;
    private Animator selectedAnimator;
    private Animator unselectedAnimator;
    /**
     * The two immediate animators have zero duration; createIndicators uses them so newly built
     * dots jump straight to their end state.
     */
    private Animator immediateUnselectedAnimator;
    private Animator immediateSelectedAnimator;
    /**
     * Two separate instances of the same drawable resource, each tinted with the primary color, so
     * setting one on a dot does not share an instance with the other.
     */
    private Drawable inactiveDrawable;
    private Drawable activeDrawable;
    /**
     * Index of the dot last shown as active, or -1 when there is none; onPageSelected uses it to
     * find the dot to deactivate.
     */
    private int lastPosition = -1;
    private ViewPager viewPager;

    /**
     * Injected in initView before readAttributes and init use it to tint the dot drawables.
     */
    ThemeColors tinter;

    /**
     * Read only when dots are created, so only dots built while a listener is set get a click
     * handler and position tag; set it before setViewPager.
     */
    private CircleIndicator.OnIndicatorClickListener indicatorClickListener;
    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context, attrs);
    }
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        public void onPageScrolled(int i, float v, int i1) {
        }

        public void onPageScrollStateChanged(int i) {
        }

        public void onPageSelected(int position) {
            // Does nothing when the pager has no adapter or no pages.
            if (CircleIndicator.this.viewPager.getAdapter() != null && CircleIndicator.this.viewPager.getAdapter().getCount() > 0) {
                // A running animation is ended first so it stops driving its old dot before the
                // animator is retargeted below.
                if (CircleIndicator.this.unselectedAnimator.isRunning()) {
                    CircleIndicator.this.unselectedAnimator.end();
                    CircleIndicator.this.unselectedAnimator.cancel();
                }

                if (CircleIndicator.this.selectedAnimator.isRunning()) {
                    CircleIndicator.this.selectedAnimator.end();
                    CircleIndicator.this.selectedAnimator.cancel();
                }

                View currentIndicator;
                // After a rebuild with fewer pages, the old dot may no longer exist, hence the
                // null check.
                if (CircleIndicator.this.lastPosition >= 0 && (currentIndicator = CircleIndicator.this.getChildAt(CircleIndicator.this.lastPosition)) != null) {
                    currentIndicator.setBackground(CircleIndicator.this.inactiveDrawable);
                    CircleIndicator.this.unselectedAnimator.setTarget(currentIndicator);
                    CircleIndicator.this.unselectedAnimator.start();
                }

                View selectedIndicator = CircleIndicator.this.getChildAt(position);
                if (selectedIndicator != null) {
                    selectedIndicator.setBackground(CircleIndicator.this.activeDrawable);
                    CircleIndicator.this.selectedAnimator.setTarget(selectedIndicator);
                    CircleIndicator.this.selectedAnimator.start();
                }

                CircleIndicator.this.lastPosition = position;
            }
        }
    };
    private DataSetObserver dataSetObserver = new DataSetObserver() {
        public void onChanged() {
            super.onChanged();
            if (CircleIndicator.this.viewPager != null) {
                int newCount = CircleIndicator.this.viewPager.getAdapter().getCount();
                int currentCount = CircleIndicator.this.getChildCount();
                // Rebuilds only when the page count differs from the dot count; new contents with
                // the same count leave the dots as they are. For example, with 5 dots and
                // lastPosition 4, a drop to 3 pages resets lastPosition to -1; with lastPosition 1
                // it takes the pager's current item.
                if (newCount != currentCount) {
                    if (CircleIndicator.this.lastPosition < newCount) {
                        CircleIndicator.this.lastPosition = CircleIndicator.this.viewPager.getCurrentItem();
                    } else {
                        CircleIndicator.this.lastPosition = -1;
                    }

                    CircleIndicator.this.createIndicators();
                }

            }
        }
    };

    /**
     * Appends one dot at the end of this layout with the given drawable and plays the given shared
     * animator on it; the animator is ended first so it can be retargeted.
     */
    private void addIndicator(final int position, final Drawable drawable, Animator animator) {
        if (animator.isRunning()) {
            animator.end();
            animator.cancel();
        }

        View Indicator = new View(this.getContext());
        if (this.indicatorClickListener != null) {
            Indicator.setOnClickListener(this);
            // The tag is the position that onClick reports back.
            Indicator.setTag(position);
        }

        Indicator.setBackground(drawable);
        this.addView(Indicator, this.itemWidth, this.itemHeight);
        // addView gave the child this LinearLayout's LayoutParams, so the cast holds.
        LayoutParams params = (LayoutParams)Indicator.getLayoutParams();
        params.rightMargin = this.itemMargin;
        params.leftMargin = this.itemMargin;
        Indicator.setLayoutParams(params);
        animator.setTarget(Indicator);
        animator.start();
    }


    /**
     * Runs after readAttributes and fills in a default for each value that is still unset. The
     * animators are inflated here, so they use the resource ids chosen by then.
     */
    private void init(Context context) {
        this.itemWidth = this.itemWidth < 0 ? this.dpToPx(5.0F) : this.itemWidth;
        this.itemHeight = this.itemHeight < 0 ? this.dpToPx(5.0F) : this.itemHeight;
        this.itemMargin = this.itemMargin < 0 ? this.dpToPx(5.0F) : this.itemMargin;
        this.animatorResId = this.animatorResId == 0 ? R.animator.scale_with_alpha : this.animatorResId;
        this.selectedAnimator = this.createDefaultAnimator(context);
        this.immediateSelectedAnimator = this.createDefaultAnimator(context);
        this.immediateSelectedAnimator.setDuration(0L);
        this.unselectedAnimator = this.createOutAnimator(context);
        this.immediateUnselectedAnimator = this.createOutAnimator(context);
        this.immediateUnselectedAnimator.setDuration(0L);
        // The drawables are loaded and tinted again here even when readAttributes already did it,
        // so these instances are the ones the dots use.
        this.drawableResId = this.drawableResId == 0 ? R.drawable.indicator_dot : this.drawableResId;
        this.activeDrawable = ContextCompat.getDrawable(this.getContext(), this.drawableResId);
        this.inactiveDrawable = ContextCompat.getDrawable(this.getContext(), this.drawableResId);
        tinter.tintPrimary(this.activeDrawable);
        tinter.tintPrimary(this.inactiveDrawable);
    }

    /**
     * With no selectedAnimatorResId, inflates the default animator and reverses it through
     * ReverseInterpolator; otherwise inflates the given resource as is.
     */
    private Animator createOutAnimator(Context context) {
        if (this.selectedAnimatorResId == 0) {
            Animator anim = AnimatorInflater.loadAnimator(context, this.animatorResId);
            anim.setInterpolator(new CircleIndicator.ReverseInterpolator());
            return anim;
        } else {
            return AnimatorInflater.loadAnimator(context, this.selectedAnimatorResId);
        }
    }

    private Animator createDefaultAnimator(Context context) {
        return AnimatorInflater.loadAnimator(context, this.animatorResId);
    }

    /**
     * Removes every dot and adds one per page, with the pager's current item active; zero pages
     * leaves the layout empty. Needs a pager with an adapter.
     */
    private void createIndicators() {
        this.removeAllViews();
        int count = this.viewPager.getAdapter().getCount();
        if (count > 0) {
            int currentItem = this.viewPager.getCurrentItem();

            for(int i = 0; i < count; ++i) {
                if (currentItem == i) {
                    this.addIndicator(i, this.activeDrawable, this.immediateSelectedAnimator);
                } else {
                    this.addIndicator(i, this.inactiveDrawable, this.immediateUnselectedAnimator);
                }
            }

        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrIdTable.CircleIndicator);
            // Each value is read by its index in AttrIdTable.CircleIndicator. The -1 dimension
            // defaults keep the "unset" marker that init replaces.
            this.itemWidth = typedArray.getDimensionPixelSize(7, -1);
            this.itemHeight = typedArray.getDimensionPixelSize(4, -1);
            this.itemMargin = typedArray.getDimensionPixelSize(5, -1);
            this.animatorResId = typedArray.getResourceId(0, R.animator.scale_with_alpha);
            this.selectedAnimatorResId = typedArray.getResourceId(1, 0);

            this.drawableResId = typedArray.getResourceId(2, R.drawable.indicator_dot);
            this.activeDrawable = ContextCompat.getDrawable(context, this.drawableResId);
            this.inactiveDrawable = ContextCompat.getDrawable(context, this.drawableResId);
            tinter.tintPrimary(this.activeDrawable);
            tinter.tintPrimary(this.inactiveDrawable);

            // An orientation value of 1 gives vertical; any other value, or none, gives
            // horizontal.
            this.setOrientation(typedArray.getInt(6, -1) == 1 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
            int gravity = typedArray.getInt(3, -1);
            // A missing gravity attribute reads as -1 and is replaced by the fixed default.
            gravity = gravity < 0 ? 17 : gravity;
            this.setGravity(gravity);
            typedArray.recycle();
        }
    }
    
    /**
     * The order matters: injection provides tinter, readAttributes sets the resource ids, and init
     * inflates the animators from them.
     */
    private void initView(Context context, AttributeSet attrs) {
        App.getAppComponent(context).injectCircleIndicator(this);
        this.readAttributes(context, attrs);
        this.init(context);
    }

    public DataSetObserver getDataSetObserver() {
        return this.dataSetObserver;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; for example, 5dp at density 1.5
     * gives 7.5 + 0.5 = 8.
     */
    public int dpToPx(float dpSize) {
        float scale = this.getResources().getDisplayMetrics().density;
        return (int)(dpSize * scale + 0.5F);
    }

    /**
     * Only dots built while a listener was set carry a tag, so other views are ignored.
     */
    public void onClick(View v) {
        Object o = v.getTag();
        if (o != null && this.indicatorClickListener != null) {
            this.indicatorClickListener.onIndicatorClick((Integer)o);
        }

    }

    public void setOnIndicatorClickListener(CircleIndicator.OnIndicatorClickListener listener) {
        this.indicatorClickListener = listener;
    }

    @Deprecated
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        // Removing before adding keeps the listener from being registered twice.
        if (this.viewPager == null) {
            throw new NullPointerException("can not find Viewpager , setViewPager first");
        } else {
            this.viewPager.removeOnPageChangeListener(onPageChangeListener);
            this.viewPager.addOnPageChangeListener(onPageChangeListener);
        }
    }

    /**
     * Only stores the pager when it or its adapter is null. Otherwise it resets lastPosition,
     * rebuilds the dots, re-registers the listener without duplicating it, and calls
     * onPageSelected directly so the current dot gets the selected animation.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        if (this.viewPager != null && this.viewPager.getAdapter() != null) {
            this.lastPosition = -1;
            this.createIndicators();
            this.viewPager.removeOnPageChangeListener(this.pageChangeListener);
            this.viewPager.addOnPageChangeListener(this.pageChangeListener);
            this.pageChangeListener.onPageSelected(this.viewPager.getCurrentItem());
        }
    }

    private class ReverseInterpolator implements Interpolator {
        private ReverseInterpolator() {
        }

        /**
         * Plays the wrapped animation backward: input 0.25 maps to 0.75 and 1 maps to 0, so the
         * animator finishes at its start values.
         */
        public float getInterpolation(float value) {
            return Math.abs(1.0F - value);
        }
    }

    public interface OnIndicatorClickListener {
        void onIndicatorClick(int position);
    }
}
