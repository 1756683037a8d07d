/*
 * Opens the branded Facebook page, shares a JPEG to the Facebook app, and fills a profile's
 * branding with a page id resolved from its page URL. openFacebookPage reads the id that
 * fetchPageInfo stores, and both go through BrandConfig.
 */
package app.helpers;

import app.network.BackendUrl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.mirotec.fitnessbuilder.api.AnonymousApi;
import com.mirotec.fitnessbuilder.controller.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import app.model.BrandConfig;
import app.model.UserProfile;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Response;

public abstract class FacebookHelper
{
    private static String getLastPathSegment2(String url)
    {
        try {
            Uri uri = Uri.parse(url);
            return uri.getLastPathSegment();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void openFacebookPage(Context context, UserProfile profile)
    {
        // A paid profile with a stored page id uses that id. Free profiles, or branding without an
        // id, keep the built-in default id.
        String pageId = "000000000000000";
        if(!profile.isFree() && profile.branding != null && !TextUtils.isEmpty(profile.branding.facebookPageId))
            pageId = profile.branding.facebookPageId;
        try
        {
            Intent fbIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + pageId));
            context.startActivity(fbIntent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + pageId));
            context.startActivity(intent);
        }
    }

    public static void shareImage(BaseActivity activity, ExternalAppLauncher launcher, Bitmap bitmap)
    {
        // The image goes into a shared_images folder in the cache dir and is overwritten on each
        // share. It is then exposed through a FileProvider content URI with read permission
        // granted, since the receiving app cannot read the cache dir directly.
        File dir = new File(activity.getCacheDir(), "shared_images");
        dir.mkdirs();
        File file = new File(dir, "facebook_sharing.jpg");
        try(OutputStream outputStream = new FileOutputStream(file))
        {
            // A failed write is logged and the share does not go ahead.
            if(!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream))
                return;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri imageUri = FileProvider.getUriForFile(activity, "com.example.trainingapp." + FileProvider.class.getSimpleName(), file);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.setType("image/jpeg");
        // Restricting the intent to the Facebook package makes the start fail when that app is
        // missing, which sends the user to its store listing.
        shareIntent.setPackage("com.facebook.katana");
        try {
            activity.startActivity(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();
            launcher.openInPlayStore(activity, "com.facebook.katana");
        }
    }

    // Reuses the known page id when the page URL is unchanged, otherwise resolves it through the Graph API.
    public static void fetchPageInfo(UserProfile.Builder builder, UserProfile oldProfile, UserProfile newProfile, AnonymousApi api, String token)
    {
        // Without new branding, the builder's branding is left unchanged.
        if(newProfile.branding == null)
            return;
        BrandConfig.BrandConfigBuilder brandBuilder = new BrandConfig.BrandConfigBuilder(newProfile.branding);
        // The id is refetched when the old profile is free, the old profile had no branding, the
        // new URL is empty, or the URL changed; otherwise the old id is copied. The id is cleared
        // first, so any failed step leaves it null.
        if(oldProfile.isFree() || oldProfile.branding == null || TextUtils.isEmpty(newProfile.branding.facebookPageUrl) || !newProfile.branding.facebookPageUrl.equals(oldProfile.branding.facebookPageUrl)) {
            brandBuilder.setFacebookPageId(null);
            try {
                // The first request goes to the address passed as token and must return JSON with
                // access_token. That token then authorizes a Graph lookup of the page name, and
                // the JSON id from that lookup becomes the page id. With an empty page URL the
                // name is null, so the second request is skipped.
                Response<ResponseBody> response = api.downloadFileWithUrl(token).execute();
                if (response.isSuccessful()) {
                    String fbPageName = FacebookHelper.getLastPathSegment2(newProfile.branding.facebookPageUrl);
                    ResponseBody body = response.body();
                    JSONObject tokenResponse = new JSONObject(body.string());
                    String accessToken = tokenResponse.getString("access_token");

                    if (!TextUtils.isEmpty(fbPageName) && !TextUtils.isEmpty(accessToken)) {
                        response = api.downloadFileWithUrl(String.format(BackendUrl.of("https://graph.facebook.com", "/graph") + "/%1$s?access_token=%2$s", fbPageName, accessToken)).execute();
                        if (response.isSuccessful()) {
                            body = response.body();
                            JSONObject pageResponse = new JSONObject(body.string());
                            String facebookPageId = pageResponse.getString("id");
                            brandBuilder.setFacebookPageId(facebookPageId);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            brandBuilder.setFacebookPageId(oldProfile.branding.facebookPageId);
        builder.setBranding(brandBuilder.build());
    }
}
