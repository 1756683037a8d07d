/*
 * Resolves image URLs for the banner, the user picture, client pictures, the company logo and
 * message senders, remembering the last URL for each in ImageUrlCache. Each getter builds the live
 * URL from the URL factory and compares it with the cached one. With nothing cached, it stores and
 * returns the live URL. When the two differ, it returns the cached URL for now and has Fresco
 * fetch the live one. Once that image decodes, onImageReady stores the new URL, evicts the old
 * image and posts a PictureEvent on the bus so views can reload.
 */
package app.helpers;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.mirotec.fitnessbuilder.App;

import app.callback.Callback2;
import app.callback.ValueSupplier;
import org.greenrobot.eventbus.EventBus;
import app.model.UserProfile;
import app.model.UserProfileUpdate;
import app.session.ImageUrlCache;

public class PictureLoader {
    protected ProfileImageUrls urlFactory;
    protected ImageUrlCache prefs;
    protected EventBus bus;
    protected Context context;

    public PictureLoader(Context context, ProfileImageUrls urlFactory, ImageUrlCache prefs, EventBus bus) {
        this.context = context;
        this.urlFactory = urlFactory;
        this.prefs = prefs;
        this.bus = bus;
        App.getAppComponent(context).inject(this);
    }

    /**
     * The getter may itself store the live URL or start a prefetch before the eviction.
     */
    public void evictBanner() {
        String oldUrl = getBannerUrl();
        if (oldUrl != null)
            Fresco.getImagePipeline().evictFromCache(Uri.parse(oldUrl));
    }

    /**
     * Clearing the stored URL makes the next getClientPicUrl treat the client as uncached and
     * return the live URL directly.
     */
    public void evictClientPic(final UserProfileUpdate user) {
        String oldUrl = getClientPicUrl(user);
        prefs.setClientUrl(user, null);
        if (oldUrl != null)
            Fresco.getImagePipeline().evictFromCache(Uri.parse(oldUrl));
    }

    public void evictCompanyLogo() {
        String oldUrl = getCompanyLogoUrl();
        if (oldUrl != null)
            Fresco.getImagePipeline().evictFromCache(Uri.parse(oldUrl));
    }

    public void evictUserPic() {
        String oldUrl = getUserPicUrl();
        if (oldUrl != null)
            Fresco.getImagePipeline().evictFromCache(Uri.parse(oldUrl));
    }

    public String getBannerUrl() {
        String liveUrl = urlFactory.bannerUrl(640);
        UserProfile user = urlFactory.session.getProfile();
        String cachedUrl = prefs.getBannerUrl(user);
        if (cachedUrl == null) {
            prefs.setBannerUrl(user, liveUrl);
            return liveUrl;
        }
        // If the cached URL is "a" and the live one is "b", this returns "a". After "b" decodes,
        // the cache holds "b", "a" is evicted and a BANNER event is posted. If the fetch fails,
        // nothing changes and the next call tries again.
        if (!equalsNullSafe(liveUrl, cachedUrl)) loadAndApply(PictureType.BANNER, liveUrl,
                () -> prefs.getBannerUrl(user), () -> prefs.setBannerUrl(user, liveUrl));
        return cachedUrl;
    }

    public String getClientPicUrl(final UserProfileUpdate user) {
        // A client with a local image skips the cache and the network.
        if (user.hasLocalImage()) {
            return user.localImageUri;
        }
        String liveUrl = urlFactory.clientProfileUrl(user, 640);
        String cachedUrl = prefs.getClientUrl(user);
        if (cachedUrl == null) {
            prefs.setClientUrl(user, liveUrl);
            return liveUrl;
        }
        if (!equalsNullSafe(liveUrl, cachedUrl)) loadAndApply(PictureType.CLIENT_PIC, liveUrl,
                () -> prefs.getClientUrl(user), () -> prefs.setClientUrl(user, liveUrl));
        return cachedUrl;
    }

    public String getCompanyLogoUrl() {
        String liveUrl = urlFactory.logoUrl(640);
        String cachedUrl = prefs.getCompanyLogoUrl();
        if (cachedUrl == null) {
            prefs.setCompanyLogoUrl(liveUrl);
            return liveUrl;
        }
        if (!equalsNullSafe(liveUrl, cachedUrl)) loadAndApply(PictureType.COMPANY_LOGO, liveUrl,
                () -> prefs.getCompanyLogoUrl(), () -> prefs.setCompanyLogoUrl(liveUrl));
        return cachedUrl;
    }

    /**
     * Two nulls count as equal.
     */
    private boolean equalsNullSafe(String liveUrl, String cachedUrl) {
        return liveUrl == null ? cachedUrl == null : liveUrl.equals(cachedUrl);
    }

    public String getUserPicUrl() {
        String userPicUrl = urlFactory.userProfileUrl(640);
        UserProfile currentUser = urlFactory.session.getProfile();
        String oldUserUrl = prefs.getUserUrl(currentUser);
        if (oldUserUrl == null) {
            prefs.setUserUrl(currentUser, userPicUrl);
            return userPicUrl;
        }
        if (!equalsNullSafe(userPicUrl, oldUserUrl)) loadAndApply(PictureType.USER_PIC, userPicUrl,
                () -> prefs.getUserUrl(currentUser),
                () -> prefs.setUserUrl(currentUser, userPicUrl));
        return oldUserUrl;
    }

    public String getSenderPicUrl(String userId, String imagePath) {
        String liveUrl = urlFactory.thumbnailUrl(userId, imagePath, 640);
        String cachedUrl = prefs.getUserUrlById(userId);
        if (cachedUrl == null) {
            prefs.setUserUrlById(userId, liveUrl);
            return liveUrl;
        }
        if (!equalsNullSafe(liveUrl, cachedUrl)) loadAndApply(PictureType.SENDER_USER, liveUrl,
                () -> prefs.getUserUrlById(userId),
                () -> prefs.setUserUrlById(userId, liveUrl));
        return cachedUrl;
    }

    /**
     * Shares the per-user-id cache entry with getSenderPicUrl, so whichever of the two stored last
     * decides the URL returned.
     */
    public String getSenderPicUrlAlt(String userId, String imagePath) {
        String liveUrl = urlFactory.profileUrl80(userId, imagePath, 640);
        String cachedUrl = prefs.getUserUrlById(userId);
        if (cachedUrl == null) {
            prefs.setUserUrlById(userId, liveUrl);
            return liveUrl;
        }
        if (!equalsNullSafe(liveUrl, cachedUrl)) loadAndApply(PictureType.SENDER_USER, liveUrl,
                () -> prefs.getUserUrlById(userId),
                () -> prefs.setUserUrlById(userId, liveUrl));
        return cachedUrl;
    }

    private void loadAndApply(final PictureType picType, String imagePath, final ValueSupplier urlGetter,
                              final Callback2 urlSetter) {
        // An empty or null live URL skips the fetch and is applied at once. For example, a null
        // live URL with a cached "a" stores null and evicts "a". The next call then stores and
        // returns null.
        if (!TextUtils.isEmpty(imagePath)) {
            Fresco.getImagePipeline()
                    .fetchDecodedImage(ImageRequest.fromUri(imagePath), this)
                    .subscribe(new BaseDataSubscriber() {
                        @Override
                        protected void onNewResultImpl(DataSource dataSource) {
                            onImageReady(picType, imagePath, urlGetter, urlSetter);
                        }

                        @Override
                        protected void onFailureImpl(DataSource dataSource) {
                        }
                    }, CallerThreadExecutor.getInstance());
        } else
            onImageReady(picType, imagePath, urlGetter, urlSetter);
    }

    /**
     * The old URL is read before the setter overwrites it, so it can still be evicted. No eviction
     * happens when it already equals the new URL.
     */
    private void onImageReady(final PictureType picType, String imagePath, ValueSupplier urlGetter,
                              Callback2 urlSetter) {
        String oldUrl = (String) urlGetter.call();
        urlSetter.call();
        if (oldUrl != null && !oldUrl.equals(imagePath)) {
            Fresco.getImagePipeline().evictFromCache(Uri.parse(oldUrl));
        }
        bus.post(new PictureEvent(picType));
    }

    /**
     * Inner, non-static class, so each event holds a reference to its loader. The type tells
     * listeners which picture changed.
     */
    public class PictureEvent {
        public final PictureType type;

        public PictureEvent(PictureType type) {
            this.type = type;
        }
    }

    public enum PictureType {
        USER_PIC,
        CLIENT_PIC,
        BANNER,
        COMPANY_LOGO,
        SENDER_USER
    }
}
