package app.helpers;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.mirotec.fitnessbuilder.R;

/**
 * Sends the member to the companion app, where the subscription is managed. The companion app is
 * the one that owns the sign-in account type; without its launcher the store page opens instead.
 */
public final class SubscriptionNotifier {

    public static final SubscriptionNotifier INSTANCE = new SubscriptionNotifier();

    private SubscriptionNotifier() {
    }

    public void show(Context context) {
        String accountType = context.getString(R.string.session_account_type_store);
        for (AuthenticatorDescription authenticator : AccountManager.get(context).getAuthenticatorTypes()) {
            if (accountType.equals(authenticator.type)) {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(authenticator.packageName);
                if (intent == null) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + authenticator.packageName));
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return;
            }
        }
    }
}
