/*
 * Gives the custom views one place to fetch their styleable attribute-id arrays. Each field holds
 * the same array object as its R.styleable entry, not a copy, so a view that indexes into it reads
 * the ids in the resource's declared order.
 */
package app.session;

import com.mirotec.fitnessbuilder.R;

/**
 * The attribute arrays the custom views read with obtainStyledAttributes (res/values/attrs.xml).
 * Each view reads its attributes by index, in the order of its declare-styleable.
 */
public final class AttrIdTable {
    public static final int[] iconFontViewAttrs = R.styleable.IconFontView;
    public static final int[] ratingViewAttrs = R.styleable.RatingView;
    public static final int[] numericKeyboard = R.styleable.NumericKeyboard;
    public static final int[] CustomNumberPicker = R.styleable.CustomNumberPicker;
    public static final int[] DownloadProgressView = R.styleable.DownloadProgressView;
    public static final int[] ratioFrameLayoutAttrs = R.styleable.RatioFrameLayout;
    public static final int[] iconTextViewAttrs = R.styleable.IconTextView;
    public static final int[] heightWeightPickerViewAttrs = R.styleable.HeightWeightPickerView;
    public static final int[] frescoImageViewAttrs = R.styleable.FrescoImageView;
    public static final int[] overScrollView = R.styleable.OverScrollView;
    public static final int[] ForegroundTextView = R.styleable.ForegroundTextView;
    public static final int[] CircleIndicator = R.styleable.CircleIndicator;

    /**
     * No instance can be created outside the class; its fields are reached statically.
     */
    private AttrIdTable() {
    }
}
