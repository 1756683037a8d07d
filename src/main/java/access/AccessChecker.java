/*
 * Declares what a product answers about the signed-in user and the app: per-profile checks on
 * access, restrictions, branding and badges, app-wide feature flags, and the URIs, bundles and
 * intents that open its login, profile, chat, upgrade and account-editing screens. Profile-based
 * checks take a UserProfile, while the client-profile URI and chat intent take a
 * UserProfileUpdate. onReleased is the one method that returns nothing.
 */
package access;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.model.UserProfile;
import app.model.UserProfileUpdate;

/**
 * What the signed-in user may do and where the product's own account screens are.
 * Implemented by {@link app.product.BaseProvider}.
 */
public interface AccessChecker {

    boolean isAllowed(UserProfile profile);

    boolean isRestricted(UserProfile profile);

    boolean isContactRestricted(UserProfile profile);

    boolean isPairTrainingEnabled(UserProfile profile);

    boolean isMessagingEnabled();

    boolean isLoginAvailable();

    boolean hasBranding(UserProfile profile);

    boolean isAfmsUser(UserProfile profile);

    boolean isWorkoutsApp();

    boolean isDeprecationEnabled();

    boolean isOffline();

    boolean isClubEnabled();

    String getClubId();

    String getFacebookPage();

    String[] getBadgeLabels(UserProfile profile);

    Uri getProfileUri();

    Uri getClientProfileUri(UserProfileUpdate profile);

    Bundle getAppBundle();

    Bundle getTermsBundle();

    Bundle getBannerConfig();

    Bundle getDeprecationConfig();

    /**
     * The intent builders that take a Context are createPlusIntent, createEmailEditIntent,
     * createPasswordEditIntent and getLoginIntent; getChatIntent builds from a profile update
     * alone.
     */
    Intent getLoginIntent(Context context);

    Intent getChatIntent(UserProfileUpdate profile);

    Intent createPlusIntent(Context context);

    Intent createEmailEditIntent(Context context);

    Intent createPasswordEditIntent(Context context);

    void onReleased();
}
