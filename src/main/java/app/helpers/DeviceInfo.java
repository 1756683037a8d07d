/*
 * Static helpers that report device and app facts. They cover country and language checks, the
 * app's version name and code, the locale's decimal separator, and screen size and density
 * strings. They also look up a theme color and defer a callback until a view's next global layout
 * pass. The methods share no state; each reads from the Context, Activity or View it is given, or
 * from the JVM default locale.
 */
package app.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.DisplayMetrics;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.os.ConfigurationCompat;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import app.callback.Callback2;

public abstract class DeviceInfo {

    /**
     * Matches when the code equals, ignoring case, either the registered network's country or the
     * country of the first configured locale. For example, "de" matches a network "de" or a locale
     * "DE".
     */
    public static boolean isCountry(Context context, String countryCode) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String networkCountry = tm.getNetworkCountryIso();
        String localCountry = ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0).getCountry();
        return countryCode.equalsIgnoreCase(networkCountry) || countryCode.equalsIgnoreCase(localCountry);
    }

    public static String getVersionLabel(Context context) {
        // Gives "name(code)", e.g. "2.3(45)". If the package lookup fails, the result is
        // "null(0)".
        return String.format("%1$s(%2$s)", getVersionName(context), getVersionCode(context));
    }

    public static int getVersionCode(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            // Returns the integer version code, with 0 as the fallback when the package lookup
            // fails.
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getVersionName(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static char getDecimalSeparator2() {
        char separator = '.';
        // Any failure, such as a NumberFormat that is not a DecimalFormat and so fails the cast,
        // leaves the '.' default.
        try {
            DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance();
            DecimalFormatSymbols symbols = formatter.getDecimalFormatSymbols();
            separator = symbols.getDecimalSeparator();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return separator;
    }

    public static String getLanguage2() {
        String language = Locale.getDefault().getLanguage();
        // The comparison uses the language of a Locale built from "id" rather than the literal, so
        // it matches whatever form Locale reports for Indonesian. A match always returns "id".
        String indonesian = new Locale("id").getLanguage();
        if (language.equals(indonesian))
            return "id";
        return language;
    }

    public static String getLocaleTag() {
        // Joins the two parts with '-', e.g. "en-US". With no default country the result ends in a
        // bare dash, as in "en-".
        return getLanguage2() + '-' + getCountry2();
    }

    public static String getCountry2() {
        return Locale.getDefault().getCountry();
    }

    public static String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * Width by height in pixels, such as "1080x1920".
     */
    public static String getScreenSize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /**
     * Dots per inch, such as "@420dpi", written to follow getScreenSize.
     */
    public static String getScreenDensity(Activity activity) {
        return "@" + activity.getResources().getDisplayMetrics().densityDpi + "dpi";
    }

    public static boolean isEnglish() {
        // Compares the three-letter language code, so any English locale, such as en-GB, counts.
        return Locale.getDefault().getISO3Language().equals("eng");
    }

    public static boolean isNotEnglish() {
        return !isEnglish();
    }

    public static void onLayoutReady(View view, Callback2 callback) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                ViewTreeObserver observer = view.getViewTreeObserver();
                // The listener removes itself before calling back, so the callback runs once, on
                // the first layout pass after registration.
                observer.removeOnGlobalLayoutListener(this);
                callback.call();
            }
        });
    }

    public static int getThemeColor(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        // Reads the attribute through the context's theme, returning 0 when the attribute is not
        // set. The array is recycled only after the value has been read.
        int color = a.getColor(0, 0);
        a.recycle();
        return color;
    }
}
