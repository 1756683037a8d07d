/*
 * Derives theme colors from the user's settings and applies them to drawables, menu items, dialog
 * buttons, text spans and state-list selectors. initColors reads three highlight color strings
 * through resolveColor. That method falls back to a resource color for a free profile, missing
 * settings, or an empty or unparsable string. The constructor calls initColors once. Calling it
 * again after settings change refreshes the stored colors, but drawables and lists already built
 * keep the colors they were made with.
 */
package app.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.StateSet;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.mirotec.fitnessbuilder.R;

import app.callback.Callback2;
import app.callback.ValueSupplier;
import app.session.MeasurementPresenter;

public class ThemeColors {
    private final Context context;
    private final MeasurementPresenter settings;
    /**
     * The coach color resource. It is the fallback for primary and accent, and the color
     * mapDefaultColor swaps for primary.
     */
    private final int defaultColor;
    /**
     * The primary text color resource, used as the fallback for the secondary color.
     */
    private final int fallbackColor;
    private int accentColor;
    private int primaryColorTranslucent;
    private int secondaryColorTranslucent;
    private int secondaryColor;
    private int primaryColor;

    public ThemeColors(Context context, MeasurementPresenter settings) {
        this.context = context;
        this.settings = settings;
        defaultColor = ContextCompat.getColor(context, R.color.coach_color);
        fallbackColor = ContextCompat.getColor(context, R.color.primary_text);
        initColors();
    }

    /**
     * Disabled items get the half-transparent secondary color. The title is turned into a String
     * first, so any spans it already had are dropped.
     */
    private void applyTitleColor(MenuItem item, final Callback2 superCall) {
        int titleColor = item.isEnabled() ? secondaryColor : secondaryColorTranslucent;
        item.setTitle(colorText(item.getTitle().toString(), titleColor));
    }

    /**
     * StateListDrawable uses the first state that matches, so pressed must come before the
     * wildcard entry.
     */
    private StateListDrawable createPressedSelector(int color) {
        StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[]{android.R.attr.state_pressed},
                new ColorDrawable(ContextCompat.getColor(context, R.color.selection)));
        sld.addState(StateSet.WILD_CARD, new ColorDrawable(color));
        return sld;
    }

    /**
     * Color.parseColor accepts "#RRGGBB", "#AARRGGBB" and a few color names. It throws on anything
     * else, such as "3F51B5" without "#", and that case falls back to the default. The getter runs
     * only after the settings null check.
     */
    private int resolveColor(ValueSupplier getter, int defaultColor) {
        if ((settings.getProfile() != null && settings.getProfile().isFree())
                || settings.getUserSettings() == null
                || TextUtils.isEmpty((CharSequence) getter.call()))
            return defaultColor;
        try {
            return Color.parseColor((String) getter.call());
        } catch (Exception e) {
            e.printStackTrace();
            return defaultColor;
        }
    }

    public void setLightenFilter(Drawable drawable) {
        // LIGHTEN keeps the lighter value of each channel, taken from the drawable or the primary
        // color.
        drawable.setColorFilter(primaryColor, PorterDuff.Mode.LIGHTEN);
    }

    public void tintPrimary(Drawable drawable) {
        tintDrawable(drawable, primaryColor);
    }

    public void tintImage(ImageView imageView) {
        imageView.setColorFilter(primaryColor);
    }

    public void tintDrawable(Drawable drawable, int color) {
        // mutate() first: a drawable from a resource shares its state with every other use of that
        // resource, so a tint on it would colour them all (e.g. every @color/mainbackground screen).
        drawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(drawable, color);
    }

    public void applyMenuColorFromActivity(MenuItem item, Activity activity) {
        applyTitleColor(item, () -> activity.onOptionsItemSelected(item));
    }

    public void applyMenuColorFromFragment(MenuItem item, Fragment fragment) {
        applyTitleColor(item, () -> fragment.onOptionsItemSelected(item));
    }

    public void setMenuVectorIcon(MenuItem item, @DrawableRes int resId, int color) {
        VectorDrawableCompat icon = VectorDrawableCompat.create(context.getResources(), resId, null);
        if (icon != null) {
            DrawableCompat.setTint(icon, color);
        }
        item.setIcon(icon);
    }

    public void setMenuTintedIcon(MenuItem item, @DrawableRes int resId, @ColorRes int colorResId) {
        setMenuVectorIcon(item, resId, ContextCompat.getColor(context, colorResId));
    }

    public void setMenuIcon(MenuItem item, @DrawableRes int iconResId, @ColorRes int excludedColorResId) {
        item.setIcon(createIconSelector(iconResId, excludedColorResId));
    }

    public void tintSecondary(Drawable drawable) {
        // Tints with the half-transparent primary color.
        tintDrawable(drawable, primaryColorTranslucent);
    }

    /**
     * AlertDialog only creates its buttons when it is shown, so call this after show().
     */
    public AlertDialog colorDialogButtons(AlertDialog dialog) {
        int[] buttonIds = {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL,
                DialogInterface.BUTTON_POSITIVE};
        for (int button : buttonIds)
            dialog.getButton(button).setTextColor(primaryColor);
        return dialog;
    }

    public void tintProgress(ProgressBar pb, int color) {
        DrawableCompat.setTint(pb.getIndeterminateDrawable(), color);
    }

    /**
     * Any color equal to the coach resource color becomes the user's primary color. All other
     * colors pass through unchanged.
     */
    public int mapDefaultColor(int color) {
        return color == defaultColor ? primaryColor : color;
    }

    public StateListDrawable createPrimarySelector() {
        return createPressedSelector(primaryColor);
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    /**
     * Each call creates a new drawable, so tinting it does not affect other uses of the resource.
     */
    public Drawable getTintedVector(int vecResId) {
        Drawable picto = VectorDrawableCompat.create(context.getResources(), vecResId, null);
        DrawableCompat.setTint(picto, primaryColor);
        return picto;
    }

    /**
     * Focused, pressed, selected or checked shows primary. The empty state set comes last and
     * matches anything else, showing the given resource color.
     */
    public ColorStateList createTextColorList(@ColorRes int colorId) {
        return new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_focused},
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_selected},
                new int[]{android.R.attr.state_checked},
                new int[]{}
        }, new int[]{primaryColor, primaryColor, primaryColor, primaryColor, ContextCompat.getColor(context, colorId)});
    }

    public int getAccentColor() {
        return accentColor;
    }

    /**
     * Null or empty text is returned as is. Color and bold both span the whole text.
     */
    public CharSequence colorBoldText(CharSequence str, int fgColor) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }

        Spannable ret = new SpannableString(str);
        ret.setSpan(new ForegroundColorSpan(fgColor), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ret.setSpan(new StyleSpan(Typeface.BOLD), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ret;
    }

    public int getSecondaryColor() {
        return secondaryColor;
    }

    public StateListDrawable createSecondarySelector() {
        return createPressedSelector(secondaryColor);
    }

    public CharSequence colorText(CharSequence str, int color) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }

        CharSequence ret = new SpannableString(str);
        ((Spannable) ret).setSpan(new ForegroundColorSpan(color), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ret;
    }

    public int getPrimaryColorTranslucent() {
        return primaryColorTranslucent;
    }

    public ColorStateList createTranslucentTextColorList(@ColorRes int colorId) {
        return new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_focused},
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_selected},
                new int[]{android.R.attr.state_checked},
                new int[]{}
        }, new int[]{
                primaryColorTranslucent,
                primaryColorTranslucent,
                primaryColorTranslucent,
                primaryColorTranslucent,
                ContextCompat.getColor(context, colorId)
        });
    }

    /**
     * mutate() keeps the DARKEN filter from reaching every other use of the same drawable
     * resource. The pressed state shows a plain color instead of the drawable.
     */
    public StateListDrawable createButtonSelector(@ColorRes int pressedColor, @DrawableRes int drawableId) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed},
                new ColorDrawable(ContextCompat.getColor(context, pressedColor)));
        Drawable normal = ContextCompat.getDrawable(context, drawableId);
        normal.mutate();
        setDarkenFilter(normal);
        drawable.addState(new int[]{}, normal);
        return drawable;
    }

    public void setDarkenFilter(Drawable drawable) {
        // DARKEN keeps the darker value of each channel, taken from the drawable or the primary
        // color.
        drawable.setColorFilter(primaryColor, PorterDuff.Mode.DARKEN);
    }

    /**
     * A view that is both selected and checked shows the selection color, because selected is
     * added first.
     */
    public StateListDrawable createCheckedSelector() {
        StateListDrawable ret = new StateListDrawable();
        ret.addState(new int[]{android.R.attr.state_selected},
                new ColorDrawable(ContextCompat.getColor(context, R.color.selection_secondary)));
        ret.addState(new int[]{android.R.attr.state_checked},
                new ColorDrawable(primaryColor));
        ret.addState(new int[]{},
                new ColorDrawable(secondaryColor));
        return ret;
    }

    public StateListDrawable createIconSelector(@DrawableRes int drawableId,
                                                @ColorRes int excludedColorId) {
        Drawable vector = VectorDrawableCompat.create(context.getResources(), drawableId, null);
        // The copy comes from the shared constant state and is mutated, so the two tints below
        // stay separate. Focused, pressed and selected show the primary tint; every other state
        // shows the second color.
        Drawable selected = vector.getConstantState().newDrawable().mutate();
        DrawableCompat.setTint(vector, primaryColor);
        DrawableCompat.setTint(selected, ContextCompat.getColor(context, excludedColorId));
        StateListDrawable ret = new StateListDrawable();
        ret.addState(new int[]{android.R.attr.state_focused}, vector);
        ret.addState(new int[]{android.R.attr.state_pressed}, vector);
        ret.addState(new int[]{android.R.attr.state_selected}, vector);
        ret.addState(new int[]{}, selected);
        return ret;
    }

    public void initColors() {
        primaryColor = resolveColor(() -> settings.getUserSettings().mainHighlightColor, defaultColor);
        // The mask halves an opaque alpha. For example, 0xFF3F51B5 & 0x80FFFFFF is 0x803F51B5. A
        // parsed color with alpha below 0x80 ends up fully transparent.
        primaryColorTranslucent = primaryColor & 0x80FFFFFF;
        // The accent color reads its own setting but shares the coach color fallback with primary.
        accentColor = resolveColor(() -> settings.getUserSettings().buttonHighlightColor, defaultColor);
        secondaryColor = resolveColor(() -> settings.getUserSettings().textHighlightColor, fallbackColor);
        secondaryColorTranslucent = secondaryColor & 0x80FFFFFF;
    }
}
