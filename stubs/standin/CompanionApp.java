/* Stand-in for the companion app that single sign-on goes through; see the class comment. */
package standin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.mirotec.fitnessbuilder.R;

import java.util.UUID;

/**
 * Stand-in for the companion app the single sign-on goes through. Under the host (Robolectric) it
 * installs the companion package and adds the companion's Android account: the user data (partner
 * key, club) and an auth token holding the identity JSON the app's login parses. The identity is
 * registered with the backend stand-in, which decides the member's access.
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
        installPackage(context.getPackageManager());
        String ssoToken = UUID.randomUUID().toString();
        backend.registerIdentity(API_KEY, ssoToken, userId, email, firstName, lastName);

        JsonObject identity = new JsonObject();
        identity.addProperty("externalUserId", userId);
        identity.addProperty("externalProviderName", "companion");
        identity.addProperty("accessToken", ssoToken);
        identity.addProperty("tokenType", "bearer");
        identity.addProperty("status", "Enabled");
        identity.addProperty("ssoStatus", "Enabled");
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

    /** The host's package manager learns of the package the way Robolectric installs one. */
    private static void installPackage(PackageManager packageManager) {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        try {
            Object shadow = Class.forName("org.robolectric.Shadows").getMethod("shadowOf", PackageManager.class).invoke(null, packageManager);
            shadow.getClass().getMethod("installPackage", PackageInfo.class).invoke(shadow, info);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("The companion stand-in runs under Robolectric only", e);
        }
    }
}
