/*
 * Checks for installed packages through the stored context's PackageManager and starts apps from a
 * given activity. When no launch intent exists, it sends the user to the app's Play Store listing
 * instead. launchApp is launchAppWithOptions with no action override and no flags.
 */
package app.helpers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.mirotec.fitnessbuilder.controller.BaseActivity;

import app.logging.Logger;

public class ExternalAppLauncher
{
    private final Context context;

    public ExternalAppLauncher(Context context)
    {
        this.context = context;
    }

    public boolean isPackageInstalled(String packageName)
    {
        // getPackageInfo throws NameNotFoundException for an absent package, which is the expected
        // false path. Any other failure is logged as an error and also yields false.
        try
        {
            this.context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Logger.warn("No package installed %1$s", packageName);
        }
        catch (Exception generalException)
        {
            Logger.error(generalException, "Package manager exception");
        }
        return false;
    }

    public void openInPlayStore(BaseActivity activity, String packageName)
    {
        // The market: scheme opens the store app. When no activity handles it, the same listing
        // opens as a web page. The transition override runs after either start.
        try
        {
            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName)));
        }
        catch (ActivityNotFoundException e)
        {
            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
        activity.overrideForwardTransition();
    }

    public void launchApp(BaseActivity activity, String packageName)
    {
        this.launchAppWithOptions(activity, packageName, null, false);
    }

    public void launchAppWithOptions(BaseActivity activity, String packageName, String intentAction, boolean excludeFromRecents)
    {
        Intent newIntent = null;
        try
        {
            // A package-manager failure is logged and ends the call with no fallback. A null
            // intent, by contrast, leads to the store listing.
            newIntent = this.context.getPackageManager().getLaunchIntentForPackage(packageName);
        }
        catch (Exception generalException)
        {
            Logger.error(generalException, "Package manager exception");
            return;
        }
        if (newIntent != null)
        {
            // A non-null intentAction replaces the launch intent's action, and excludeFromRecents
            // keeps the started task out of the recents list.
            if (intentAction != null)
                newIntent.setAction(intentAction);
            if (excludeFromRecents)
                newIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            activity.startActivity(newIntent);
        }
        else
        {
            Logger.warn("No package installed %1$s", packageName);
            openInPlayStore(activity, packageName);
        }
    }
}
