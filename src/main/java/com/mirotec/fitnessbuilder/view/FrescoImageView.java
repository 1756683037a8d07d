/*
 * Shows a remote image in a Fresco drawee, with a progress bar and an offline notice layered in
 * the same frame. Construction inflates the layout, binds the children and reads XML attributes
 * for scale types, placeholder and error styling. loadImage or loadImageWithSize then records the
 * URL, decides whether the offline notice shows, and gives the drawee a new controller for the
 * request. The shared controllerListener reacts to the result by hiding the progress bar, deciding
 * whether the notice stays, and passing the view's id to an optional FrescoListener.
 */
package com.mirotec.fitnessbuilder.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.mirotec.fitnessbuilder.R;

import app.helpers.NetworkUtils;
import app.session.AttrIdTable;

public class FrescoImageView extends FrameLayout {

    @Bind(R.id.fresco_draweeview)
    SimpleDraweeView innerDrawee;
    @Bind(R.id.progress)
    ProgressBar progressBar;
    @Bind(R.id.internet_required)
    TextView internetRequiredView;
    /**
     * Optional; both callbacks are skipped while it is null.
     */
    private FrescoListener frescoListener;

    /**
     * Each callback receives the id of the view that loaded, so one listener can serve several
     * image views and tell them apart.
     */
    public interface FrescoListener {
        void onImageLoadFailed(int imageViewId);

        void onImageLoaded(int imageViewId);
    }

    /**
     * Attribute scale values index this array, e.g. 6 selects CENTER_CROP; any value other than -1
     * outside 0 to 7 would throw when indexed.
     */
    private static final ScalingUtils.ScaleType[] SCALE_TYPES = {
            ScalingUtils.ScaleType.FIT_XY,
            ScalingUtils.ScaleType.FIT_START,
            ScalingUtils.ScaleType.FIT_CENTER,
            ScalingUtils.ScaleType.FIT_END,
            ScalingUtils.ScaleType.CENTER,
            ScalingUtils.ScaleType.CENTER_INSIDE,
            ScalingUtils.ScaleType.CENTER_CROP,
            ScalingUtils.ScaleType.FOCUS_CROP
    };

    /**
     * -1 means the attribute was not given, which falls back to FIT_CENTER.
     */
    private int placeHolderScaleIndex = -1;
    private int actualScaleIndex = -1;

    private boolean showProgress;
    private String imageUrl;
    private boolean showErrorBackground;

    public FrescoImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrescoImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle, 0);
    }

    protected void init(Context context, AttributeSet attrs, int defStyle, int styleRes) {
        // Inflating and binding must come first, because setImagePlaceHolder, called while the
        // attributes are read, already uses innerDrawee.
        inflate(context, R.layout.fresco_image_view, this);
        ButterKnife.bind(this);

        // attribute indices: 0 error background, 1 actual scale, 2 placeholder image, 3 placeholder scale
        TypedArray ta = context.obtainStyledAttributes(attrs, AttrIdTable.frescoImageViewAttrs, defStyle, styleRes);
        if (ta != null) {
            // The placeholder scale is read before the placeholder drawable, so
            // setImagePlaceHolder applies the attribute's scale rather than the -1 default.
            placeHolderScaleIndex = ta.getInt(3,
                    placeHolderScaleIndex);
            actualScaleIndex = ta.getInt(1,
                    actualScaleIndex);
            showErrorBackground = ta.getBoolean(0, showErrorBackground);
            int drawableId = ta.getResourceId(2, 0);
            if (drawableId != 0) {
                setImagePlaceHolder(drawableId);
            }
            ta.recycle();
        }

        GenericDraweeHierarchy hierarchy = innerDrawee.getHierarchy();

        hierarchy.setActualImageScaleType(actualScaleIndex == -1 ?
                ScalingUtils.ScaleType.FIT_CENTER :
                SCALE_TYPES[actualScaleIndex]
        );
        if (showProgress) {
            progressBar.setVisibility(VISIBLE);
        }
    }

    public void loadImage(String imageUrl) {
        loadImageWithSize(imageUrl, null, null);
    }

    public void loadImageWithSize(String imageUrl, Integer width, Integer height) {
        this.imageUrl = imageUrl;
        // The notice is visible only when offline, with a non-empty URL that is not already in the
        // disk cache. The empty check comes before Uri.parse, so a null URL short-circuits and is
        // never parsed.
        internetRequiredView.setVisibility(NetworkUtils.isConnected(getContext()) ||
                TextUtils.isEmpty(imageUrl) ||
                Fresco.getImagePipeline().isInDiskCacheSync(Uri.parse(imageUrl))
                ? GONE : VISIBLE);
        ImageRequest imageRequest = null;
        // Only a null URL skips the builder, leaving the controller with a null request; an empty
        // string still builds one.
        ImageRequestBuilder imageRequestBuilder = imageUrl != null
                ? ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)) : null;
        if (imageRequestBuilder != null) {
            // Resize options apply only when both dimensions are given; loadImage passes nulls, so
            // no resize is requested.
            if (width != null && height != null) {
                imageRequestBuilder.setResizeOptions(new ResizeOptions(width, height));
            }
        }

        // Applied on every load while the attribute flag is set; the background and circular
        // rounding then stay on the view and its hierarchy.
        if (showErrorBackground) {
            internetRequiredView.setBackgroundResource(R.drawable.internet_required_background);
            GenericDraweeHierarchy hierarchy = innerDrawee.getHierarchy();
            hierarchy.setRoundingParams(RoundingParams.asCircle());
        }

        // Passing the current controller as the old one lets Fresco reuse it rather than allocate
        // a fresh controller on every load.
        innerDrawee.setController(Fresco.newDraweeControllerBuilder()
                .setControllerListener(controllerListener)
                .setOldController(innerDrawee.getController())
                .setImageRequest(imageRequestBuilder != null ? imageRequestBuilder.build() : imageRequest)
                .build());
    }

    /**
     * Returns the URL from the most recent load, which may be null.
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * One listener instance serves every load; it reads imageUrl when a failure arrives, so it
     * judges whichever URL was loaded last.
     */
    private final ControllerListener controllerListener = new BaseControllerListener() {
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
            // Success hides the notice even if the load-time check had shown it.
            progressBar.setVisibility(GONE);
            internetRequiredView.setVisibility(GONE);
            if (frescoListener != null) {
                frescoListener.onImageLoaded(FrescoImageView.this.getId());
            }
        }

        @Override
        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
            // Delegates to the typed handler. The cast assumes the info object is an ImageInfo.
            onFinalImageSet(id, (ImageInfo) imageInfo, animatable);
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            // After a failure, the notice reappears only when offline with a non-empty URL; the
            // disk cache is not checked again here.
            progressBar.setVisibility(GONE);
            internetRequiredView.setVisibility(NetworkUtils.isConnected(getContext()) ||
                    TextUtils.isEmpty(imageUrl) ?
                    GONE :
                    VISIBLE);
            if (frescoListener != null) {
                frescoListener.onImageLoadFailed(FrescoImageView.this.getId());
            }
        }
    };

    /**
     * Replaces any previous listener; passing null stops the callbacks.
     */
    public void setFrescoListener(FrescoListener listener) {
        this.frescoListener = listener;
    }

    public void setImagePlaceHolder(Drawable placeHolderDrawable) {
        GenericDraweeHierarchy hierarchy = innerDrawee.getHierarchy();
        // -1 uses FIT_CENTER; any other value indexes SCALE_TYPES.
        hierarchy.setPlaceholderImage(placeHolderDrawable, placeHolderScaleIndex == -1 ?
                ScalingUtils.ScaleType.FIT_CENTER
                :
                SCALE_TYPES[placeHolderScaleIndex]);
    }

    public void setImagePlaceHolder(@DrawableRes int drawableResId) {
        // The drawable is resolved through the view's context, so its theme applies.
        setImagePlaceHolder(ContextCompat.getDrawable(getContext(), drawableResId));
    }
}
