/*
 * Opens a Twitter profile page through a VIEW intent. Free users get a default account; paid users
 * get the branding's news account when one is set.
 */
package app.helpers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.model.BrandConfig;
import app.model.UserProfile;

public abstract class ShareUtils {
    public static void shareTwitter(Context context, UserProfile user) {
        String username = "exampleaccount";
        if (!user.isFree()) {
            BrandConfig branding = user.branding;
            if (branding != null && !TextUtils.isEmpty(branding.twitterNewsUsername)) {
                // E.g. @gym becomes gym.
                username = user.branding.twitterNewsUsername.replaceAll("[#@]", "");
            }
        }
        context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://twitter.com/" + username)));
    }
}
