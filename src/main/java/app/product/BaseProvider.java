package app.product;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import access.AccessChecker;
import com.mirotec.fitnessbuilder.R;
import app.model.UserProfile;
import app.model.UserProfileUpdate;

/**
 * Base of a product's provider: the product says who may do what and where its account screens
 * are; the rest of the checks follow from that here.
 */
public abstract class BaseProvider implements AccessChecker {

    public abstract int getSortOrder();

    public abstract String getHelpUrl();

    public abstract Bundle getLayoutBundle();

    public abstract Intent getSetupIntent(Context context);

    @Override
    public abstract boolean isAllowed(UserProfile profile);

    @Override
    public abstract boolean isLoginAvailable();

    @Override
    public abstract boolean hasBranding(UserProfile profile);

    @Override
    public abstract String getClubId();

    @Override
    public abstract String[] getBadgeLabels(UserProfile profile);

    @Override
    public abstract Uri getProfileUri();

    @Override
    public abstract Uri getClientProfileUri(UserProfileUpdate profile);

    @Override
    public abstract Bundle getAppBundle();

    @Override
    public abstract Bundle getTermsBundle();

    @Override
    public abstract Intent getLoginIntent(Context context);

    @Override
    public abstract Intent getChatIntent(UserProfileUpdate profile);

    /**
     * Called when the provider is no longer used.
     */
    @Override
    public void onReleased() {
    }

    @Override
    public boolean isRestricted(UserProfile profile) {
        return !isAllowed(profile);
    }

    @Override
    public boolean isContactRestricted(UserProfile profile) {
        return !isAllowed(profile);
    }

    /**
     * Pair training is a PRO feature.
     */
    @Override
    public boolean isPairTrainingEnabled(UserProfile profile) {
        return profile != null && profile.isPro() && isAllowed(profile);
    }

    @Override
    public boolean isMessagingEnabled() {
        return false;
    }

    @Override
    public boolean isAfmsUser(UserProfile profile) {
        return false;
    }

    /**
     * A product that signs in through its partner app is the workouts app, and its store account
     * carries the deprecation notice.
     */
    @Override
    public boolean isWorkoutsApp() {
        return isLoginAvailable();
    }

    @Override
    public boolean isDeprecationEnabled() {
        return isLoginAvailable();
    }

    @Override
    public boolean isOffline() {
        return false;
    }

    @Override
    public boolean isClubEnabled() {
        return getClubId() != null;
    }

    @Override
    public String getFacebookPage() {
        return null;
    }

    @Override
    public Bundle getBannerConfig() {
        return new Bundle();
    }

    /**
     * Home inflates the retirement notice from "layout" whether or not it shows.
     */
    @Override
    public Bundle getDeprecationConfig() {
        Bundle bundle = new Bundle(1);
        bundle.putInt("layout", R.layout.view_deprecation_notice);
        return bundle;
    }

    /**
     * Plus access is had through the partner app; null when there is none or it is not installed.
     */
    @Override
    public Intent createPlusIntent(Context context) {
        Bundle app = getAppBundle();
        return app != null ? context.getPackageManager().getLaunchIntentForPackage(app.getString("package")) : null;
    }

    @Override
    public Intent createEmailEditIntent(Context context) {
        return new Intent(Intent.ACTION_VIEW, getProfileUri());
    }

    @Override
    public Intent createPasswordEditIntent(Context context) {
        return new Intent(Intent.ACTION_VIEW, getProfileUri());
    }
}
