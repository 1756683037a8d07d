package app.helpers;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * Starts a drawable's animation; a drawable that does not animate is shown as it is.
 */
public final class DrawableAnimator {

    private DrawableAnimator() {
    }

    public static void start(Drawable drawable) {
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }
}
