/*
 * A row of five tappable star images that records a rating from 0 to 5 and reports changes to a
 * RatingListener. The constructor builds the stars in init and gives all of them one shared click
 * listener. A tap toggles the rating, then animateStars plays a staggered animation on each star
 * below the rating, and each animation's end marks its star selected. setRating changes the stars
 * at once without notifying, and disabling the view blocks touches.
 */
package com.mirotec.fitnessbuilder.view;

import app.session.AttrIdTable;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindInt;
import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.App;
import com.mirotec.fitnessbuilder.R;

import app.helpers.ThemeColors;

public class RatingView
    extends LinearLayout
{

    public interface RatingListener
    {

        public abstract void onRatingChanged(int i);
    }


    ThemeColors appComponent;
    private Animation starAnimations[];
    private RatingListener ratingListener;
    /**
     * Shared by every star; a star's child index plus one is the rating it stands for.
     */
    private android.view.View.OnClickListener starClickListener;
    private float starSpacing;
    private int rating;
    @BindInt(R.integer.anim_durationLong)
    int durationAnimation;

    public RatingView(final Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public RatingView(final Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        starAnimations = new Animation[5];
        rating = 0;
        // Tapping the star of the current rating again clears the rating.
        starClickListener = view -> {
            // Clears the tapped star's selection at once; its animation end selects it again if it
            // stays within the rating.
            view.setSelected(false);
            int selectedStar = indexOfChild(view) + 1;
            // Example: with rating 3, tapping the third star gives 0 and tapping the fifth gives
            // 5.
            rating = selectedStar != rating ? selectedStar : 0;
            animateStars();
            notifyRatingChanged();
        };
        init(context, attrs, defStyleAttr, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        // Binding fills durationAnimation, which the animation offsets use, and injection fills
        // appComponent, which the star drawables use, so both must come before the star loop and
        // prepareAnimations.
        ButterKnife.bind(this, this);
        App.getAppComponent(getContext()).inject(this);
        setOrientation(0);
        // Index 0 is the read-only flag and index 1 the padding around each star, both as
        // positions in AttrIdTable.ratingViewAttrs.
        TypedArray a = context.obtainStyledAttributes(attrs, AttrIdTable.ratingViewAttrs, defStyleAttr, defStyleRes);
        boolean readOnly = false;
        if(a != null)
        {
            readOnly = a.getBoolean(0, false);
            starSpacing = a.getDimension(1, 0.0F);
            a.recycle();
        }
        for(int i = 0; i < 5; i++)
        {
            ImageView starView = new ImageView(getContext());
            starView.setImageDrawable(appComponent.createIconSelector(R.drawable.star, R.color.card_subtitle));
            // Zero width with weight 1 and full height, so the five stars split the row's width
            // equally; gravity 17 centres each one.
            android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(0, -1, 1.0F);
            layoutParams.gravity = 17;
            starView.setPadding((int)starSpacing, (int)starSpacing, (int)starSpacing, (int)starSpacing);
            starView.setLayoutParams(layoutParams);
            starView.setAdjustViewBounds(true);
            addView(starView);
            starView.setOnClickListener(starClickListener);
        }

        // Disabling also disables every star.
        setEnabled(!readOnly);
        if(isEnabled())
            prepareAnimations();
    }

    private void prepareAnimations()
    {
        for(int i = 0; i < 5; i++)
        {
            starAnimations[i] = AnimationUtils.loadAnimation(getContext(), R.anim.rating_star);
            // Offsets of 0, d, 2d and so on make the stars animate one after another from left to
            // right.
            starAnimations[i].setStartOffset(i * durationAnimation);
            final int position = i;
            starAnimations[i].setAnimationListener(new android.view.animation.Animation.AnimationListener() {

                public void onAnimationEnd(Animation animation1)
                {
                    // Selection is applied only when the animation ends, and is checked against
                    // the rating at that moment.
                    getChildAt(position).setSelected(position < rating);
                }

                public void onAnimationRepeat(Animation animation1)
                {
                }

                public void onAnimationStart(Animation animation1)
                {
                }
            });
        }

    }

    private void notifyRatingChanged()
    {
        if(ratingListener != null)
            ratingListener.onRatingChanged(rating);
    }

    private void refreshStars()
    {
        for(int i = 0; i < 5; i++)
            getChildAt(i).setSelected(i < rating);

    }

    private void animateStars()
    {
        for(int i = 0; i < 5; i++)
        {
            // Stars outside the rating are cleared at once, while stars inside it start their
            // staggered animation.
            boolean selected = i < rating;
            View starView = getChildAt(i);
            if(selected)
                starView.startAnimation(starAnimations[i]);
            else
                starView.setSelected(false);
        }

    }

    public int getRating()
    {
        return rating;
    }

    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // Returning true while disabled keeps every touch from the stars, so a read-only view
        // never changes its rating by touch.
        if(!isEnabled())
            return true;
        else
            return super.onInterceptTouchEvent(ev);
    }

    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        // Re-enabling loads fresh animations, since a view created read-only has none loaded.
        if(enabled)
            prepareAnimations();
        for(int i = 0; i < getChildCount(); i++)
            getChildAt(i).setEnabled(enabled);

    }

    public void setOnRatingListener(RatingListener ratingListener)
    {
        this.ratingListener = ratingListener;
    }

    public void setRating(int rating)
    {
        // There is no range check: 5 or more selects every star, 0 or less selects none, and the
        // listener is not called.
        this.rating = rating;
        refreshStars();
    }
}
