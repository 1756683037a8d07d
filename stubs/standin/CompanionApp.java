/* Stand-in for the companion app that single sign-on goes through; see the class comment. */
package standin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.mirotec.fitnessbuilder.R;

import java.util.UUID;

/**
 * Stand-in for the companion app the single sign-on goes through. Under the host (Robolectric) it
 * installs the companion package (with a launcher activity, and the authenticator of its account
 * type) and adds the companion's Android account: the user data (partner key, club) and an auth
 * token holding the identity JSON the app's login parses, with the member's single sign-on status
 * there. The identity is registered with the backend stand-in, which decides the member's access.
 */
public final class CompanionApp {
    public static final String PACKAGE = "com.anytimefitness.app";
    public static final String API_KEY = "stand-in-partner-key";
    /** User-data key of the partner key and auth-token type, as the app's AccountController reads them. */
    static final String API_KEY_DATA = "MiroTecApiKey";
    static final String TOKEN_TYPE = "MiroTec";

    private CompanionApp() {
    }

    /** Installs the companion app signed in as the given member; returns the member's single sign-on token. */
    public static String install(Context context, BackendServer backend, String userId, String email, String firstName, String lastName) {
        return install(context, backend, userId, email, firstName, lastName, "Enabled");
    }

    /** Installs the companion app with no member signed in there (no identity). */
    public static void installSignedOut(Context context) {
        installPackage(context);
    }

    /**
     * Installs the companion app signed in as the given member with the given single sign-on status
     * there ("Enabled", "Disabled" for no access, "MembershipInactive"); returns the member's token.
     */
    public static String install(Context context, BackendServer backend, String userId, String email, String firstName, String lastName, String ssoStatus) {
        installPackage(context);
        String ssoToken = UUID.randomUUID().toString();
        backend.registerIdentity(API_KEY, ssoToken, userId, email, firstName, lastName);

        JsonObject identity = new JsonObject();
        identity.addProperty("externalUserId", userId);
        identity.addProperty("externalProviderName", "companion");
        identity.addProperty("accessToken", ssoToken);
        identity.addProperty("tokenType", "bearer");
        identity.addProperty("status", "Enabled");
        identity.addProperty("ssoStatus", ssoStatus);
        identity.addProperty("externalEmail", email);
        identity.addProperty("externalFullName", firstName + " " + lastName);

        AccountManager accounts = AccountManager.get(context);
        Account account = new Account(email, context.getString(R.string.session_account_type_store));
        Bundle userData = new Bundle();
        userData.putString(API_KEY_DATA, API_KEY);
        userData.putString("club_id", "1");
        accounts.addAccountExplicitly(account, null, userData);
        accounts.setAuthToken(account, TOKEN_TYPE, identity.toString());
        return ssoToken;
    }

    /**
     * The host's package manager learns of the package (and its launcher activity) the way
     * Robolectric installs one, and its account manager of the companion's authenticator.
     */
    private static void installPackage(Context context) {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        ComponentName launcher = new ComponentName(PACKAGE, PACKAGE + ".MainActivity");
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        AuthenticatorDescription authenticator = new AuthenticatorDescription(
                context.getString(R.string.session_account_type_store), PACKAGE, 0, 0, 0, 0);
        try {
            Object packages = shadowOf(PackageManager.class, context.getPackageManager());
            packages.getClass().getMethod("installPackage", PackageInfo.class).invoke(packages, info);
            packages.getClass().getMethod("addActivityIfNotPresent", ComponentName.class).invoke(packages, launcher);
            packages.getClass().getMethod("addIntentFilterForActivity", ComponentName.class, IntentFilter.class)
                    .invoke(packages, launcher, main);
            Object accounts = shadowOf(AccountManager.class, AccountManager.get(context));
            accounts.getClass().getMethod("addAuthenticator", AuthenticatorDescription.class).invoke(accounts, authenticator);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("The companion stand-in runs under Robolectric only", e);
        }
    }

    private static <T> Object shadowOf(Class<T> type, T real) throws ReflectiveOperationException {
        return Class.forName("org.robolectric.Shadows").getMethod("shadowOf", type).invoke(null, real);
    }
}
