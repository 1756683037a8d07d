/*
 * Builds profile, banner, logo and thumbnail image URLs for the session's current profile. Most
 * methods first ask accessChecker whether that profile has branding. If it does, they use the
 * image endpoint keyed by an id and the session's brandId; bannerUrl instead returns null, and
 * logoUrl never asks. Otherwise they build a path under an imagePath and return null when a needed
 * part is empty. Every URL except the unbranded thumbnailUrl and profileUrl80 paths carries
 * lastRefresh as its unixtime value, so the strings stay identical until refreshTimestamp moves
 * it.
 */
package app.helpers;

import app.network.BackendUrl;

import android.text.TextUtils;

import access.AccessChecker;
import app.model.UserProfile;
import app.model.UserProfileUpdate;
import app.session.MeasurementPresenter;

public class ProfileImageUrls {

    public final AccessChecker accessChecker;
    public final MeasurementPresenter session;
    /**
     * Wall-clock time in milliseconds. It is set at construction and changed only by
     * refreshTimestamp.
     */
    private long lastRefresh;

    public ProfileImageUrls(AccessChecker accessChecker, MeasurementPresenter session) {
        this.session = session;
        this.accessChecker = accessChecker;
        this.lastRefresh = System.currentTimeMillis();
    }

    private long getLastRefresh() {
        return lastRefresh;
    }

    public String bannerUrl(final int bannerDeviceHeight) {
        // A branded profile gets no banner URL at all.
        if (accessChecker.hasBranding(session.getProfile())) {
            return null;
        }
        if (session.getProfile() != null && !TextUtils.isEmpty(session.getProfile().imagePath)) {
            // For example, imagePath "/p/7" with height 300 gives
            // <base>/p/7/banner/300/banner.jpg?unixtime=<lastRefresh>.
            return String.format(
                    BackendUrl.of("https://app.example", "") + "%1$s/banner/%2$s/banner.jpg?unixtime=%3$s",
                    session.getProfile().imagePath,
                    bannerDeviceHeight,
                    getLastRefresh()
            );
        }
        return null;
    }

    /**
     * The private-label branch reads session.getUserSettings().brandId, so a private label must be set.
     * updated_at changes the URL whenever the client's image changes, independent of lastRefresh.
     */
    public String clientProfileUrl(final UserProfileUpdate uf, final int size) {
        if (accessChecker.hasBranding(session.getProfile())) {
            // The branded branch needs no imagePath, because it identifies the client by
            // uf.userId.
            return String.format(
                    BackendUrl.of("https://app.example", "") + "/image/client_profile/%1$s/?private_label_id=%2$s&size=%3$s&updated_at=%4$s&unixtime=%5$s",
                    uf.userId,
                    session.getUserSettings().brandId,
                    size,
                    String.valueOf(uf.updatedAt),
                    getLastRefresh()
            );
        }
        // The plain branch requires both the session profile's imagePath and the client's
        // imagePath; if either is empty, the method returns null.
        if (session.getProfile() != null && !TextUtils.isEmpty(session.getProfile().imagePath) && !TextUtils.isEmpty(uf.imagePath)) {
            return String.format(
                    BackendUrl.of("https://app.example", "") + "%1$s/client/%2$d/%3$s?updated_at=%4$s&unixtime=%5$s",
                    session.getProfile().imagePath,
                    size,
                    uf.imagePath,
                    String.valueOf(uf.updatedAt),
                    getLastRefresh()
            );
        }
        return null;
    }

    public String logoUrl(final int deviceWidth) {
        UserProfile profile = session.getProfile();
        // There is no branding check here, so a branded profile with an imagePath still gets a
        // logo URL.
        if (profile != null && !TextUtils.isEmpty(profile.imagePath)) {
            return String.format(
                    BackendUrl.of("https://app.example", "") + "%1$s/logo/%2$s/logo.png?unixtime=%3$s",
                    profile.imagePath,
                    deviceWidth,
                    getLastRefresh()
            );
        }
        return null;
    }

    public String userProfileUrl(final int size) {
        if (accessChecker.hasBranding(session.getProfile())) {
            // In this branch size goes into the query string, whereas in the plain branch below it
            // becomes a path segment.
            return String.format(
                    BackendUrl.of("https://app.example", "") + "/image/user_profile/%1$s/?private_label_id=%2$s&size=%3$s&unixtime=%4$s",
                    session.getProfile().userId,
                    session.getUserSettings().brandId,
                    size,
                    getLastRefresh()
            );
        }
        if (session.getProfile() != null && !TextUtils.isEmpty(session.getProfile().imagePath)) {
            return String.format(
                    BackendUrl.of("https://app.example", "") + "%1$s/profile/%2$s/pic.jpg?unixtime=%3$s",
                    session.getProfile().imagePath,
                    size,
                    getLastRefresh()
            );
        }
        return null;
    }

    public String thumbnailUrl(String pk, String profileId, int size) {
        if (accessChecker.hasBranding(session.getProfile())) {
            return String.format(
                    BackendUrl.of("https://app.example", "") + "/image/user_profile/%1$s/?private_label_id=%2$s&size=%3$s&unixtime=%4$s",
                    pk,
                    session.getUserSettings().brandId,
                    size,
                    getLastRefresh()
            );
        }
        // pk and size are used only by the branded branch. The plain branch always requests the
        // 80-size file under profileId, with no unixtime value.
        if (TextUtils.isEmpty(profileId)) {
            return null;
        }
        return String.format(BackendUrl.of("https://app.example", "") + "%1$s/80/pic.jpg", profileId);
    }

    public String profileUrl80(String pk, String profileId, int size) {
        if (accessChecker.hasBranding(session.getProfile())) {
            return String.format(
                    BackendUrl.of("https://app.example", "") + "/image/user_profile/%1$s/?private_label_id=%2$s&size=%3$s&unixtime=%4$s",
                    pk,
                    session.getUserSettings().brandId,
                    size,
                    getLastRefresh()
            );
        }
        if (TextUtils.isEmpty(profileId)) {
            return null;
        }
        // Differs from thumbnailUrl only by the /profile segment, e.g.
        // <base><profileId>/profile/80/pic.jpg.
        return String.format(BackendUrl.of("https://app.example", "") + "%1$s/profile/80/pic.jpg", profileId);
    }

    public void refreshTimestamp() {
        long currentTimeMillis = System.currentTimeMillis();
        // lastRefresh moves only when more than 60000 ms separate now from its current value, in
        // either direction. For example, 59 s later keeps the old URLs and 61 s later produces new
        // ones; the absolute value also covers a clock set backwards.
        if (Math.abs(currentTimeMillis - lastRefresh) > 60000L) {
            lastRefresh = currentTimeMillis;
        }
    }
}
