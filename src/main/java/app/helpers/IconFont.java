/*
 * Maps icon names to single-character strings and loads the font asset that draws them. Both are
 * built on first request and then kept in static fields for the life of the process.
 */
package app.helpers;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public abstract class IconFont
{
    private static Map glyphs;

    private static void initGlyphs()
    {
        // Keys are the names callers look up, and each value is one character of the font. A name
        // missing here yields null from get.
        glyphs = new HashMap();
        glyphs.put("gender_male", "\ue900");
        glyphs.put("gender_female", "\ue901");
        glyphs.put("next", "\ue902");
        glyphs.put("home", "\ue903");
        glyphs.put("workouts", "\ue904");
        glyphs.put("schedule", "\ue905");
        glyphs.put("plans", "\ue906");
        glyphs.put("builder", "\ue907");
        glyphs.put("logs", "\ue908");
        glyphs.put("stats", "\ue909");
        glyphs.put("exercises", "\ue90a");
        glyphs.put("sync", "\ue90b");
        glyphs.put("twitter", "\ue90c");
        glyphs.put("facebook", "\ue90d");
        glyphs.put("ask", "\ue90e");
        glyphs.put("logout", "\ue90f");
        glyphs.put("clients", "\ue910");
        glyphs.put("user", "\ue911");
        glyphs.put("accept", "\ue912");
        glyphs.put("star", "\ue913");
        glyphs.put("heart", "\ue914");
        glyphs.put("received", "\ue915");
        glyphs.put("stopwatch_cropped", "\ue916");
        glyphs.put("barbell", "\ue917");
        glyphs.put("grid", "\ue918");
        glyphs.put("info", "\ue919");
        glyphs.put("plus", "\ue91a");
        glyphs.put("video_camera", "\ue91b");
        glyphs.put("body_part", "\ue91c");
        glyphs.put("category", "\ue91d");
        glyphs.put("zoom", "\ue91e");
        glyphs.put("search", "\ue91f");
        glyphs.put("back", "\ue920");
        glyphs.put("attention", "\ue921");
        glyphs.put("play", "\ue922");
        glyphs.put("pause", "\ue923");
        glyphs.put("target", "\ue924");
        glyphs.put("calories_cropped", "\ue925");
        glyphs.put("plan_builder", "\ue926");
    }

    /**
     * Raw Map with String keys and values; the first call fills it, and later calls return the
     * same instance.
     */
    public static Map getGlyphs()
    {
        if(glyphs == null)
            initGlyphs();
        return glyphs;
    }

    private static Typeface typeface;
    public static Typeface getTypeface(Context context)
    {
        // Only the first call reads the asset, so a context passed in any later call is ignored.
        if(typeface == null)
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/icomoon.ttf");
        return typeface;
    }
}
