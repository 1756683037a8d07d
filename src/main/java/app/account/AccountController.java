/*
 * Connects the app to the first device account of a configured type in the Android AccountManager.
 * It reads that account's user data and an auth token holding the signed-in member as JSON, and
 * turns them into a session identity used for status checks and a quiet SSO login. Login outcomes
 * and the deprecation check are reported as EventBus posts, not return values. The deprecation
 * check fetches release data and the billing country in parallel, stores the combined result in
 * AppPreferences, and currentProfile reads it back. The constructor registers an account listener
 * that onReleased removes; the other overrides supply URIs, intents and setup bundles.
 */
package app.account;

import app.sso.SsoLoginDisabled;
import app.sso.SsoLoginFailed;
import app.auth.AuthSuccessEvent;
import app.sso.TimerScheduler;

import app.model.Deprecation;
import app.model.DeprecationItem;
import app.model.LoginRequest;
import app.model.StoreCountry;
import app.model.UserProfile;
import app.model.UserProfileUpdate;
import app.network.WorkoutActionHandler;
import app.product.BaseProvider;
import app.session.AppPreferences;
import app.helpers.BillingCountryFetcher;
import app.helpers.DeviceInfo;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OnAccountsUpdateListener;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mirotec.fitnessbuilder.App;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.api.AnonymousApi;
import com.mirotec.fitnessbuilder.api.ApiErrorException;
import com.mirotec.fitnessbuilder.controller.BaseActivity;
import com.mirotec.fitnessbuilder.product.af.controller.AnytimeFitnessLoginActivity;
import com.mirotec.fitnessbuilder.product.af.model.ExternalAccount;

import org.greenrobot.eventbus.EventBus;
import app.logging.Logger;
import app.events.DataRefreshEvent;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;

import org.joda.time.DateTime;

import retrofit2.Response;

/**
 * Provides facilities for managing store user account.
 */
public class AccountController extends BaseProvider implements OnAccountsUpdateListener {

    /**
     * Application context, used for string resources, the AccountManager lookup and the billing
     * country fetch.
     */
    private final Context context;
    private final Gson gson;
    /**
     * Event bus that every outcome is posted to; neither performSsoLogin nor checkDeprecation
     * returns its result.
     */
    private final EventBus store;
    private final AnonymousApi api;
    /**
     * Holds the stored deprecation banner fields, which checkDeprecation clears and rewrites and
     * currentProfile reads.
     */
    private final AppPreferences profileStore;
    private final AccountManager accountManager;

    public AccountController(
            App context,
            Gson gson,
            EventBus store,
            AnonymousApi api,
            AppPreferences profileStore
    ) {
        this.context = context;
        this.gson = gson;
        this.store = store;
        this.api = api;
        this.accountManager = AccountManager.get(context);
        this.profileStore = profileStore;
        // Only logs; the controller still works with no account, and lookups then yield null or
        // NoIdentity. This message goes through dispatch at INFO, so with the sink at WARN it
        // reaches only planted trees.
        if(findAccount() == null) {
            Logger.info("No AFM accounts on the device.");
        }
        try {
            // A null handler delivers callbacks on the main thread, and true makes AccountManager
            // call onAccountsUpdated once right away with the current accounts. A failure here is
            // logged, and the controller is then built without the listener.
            accountManager.addOnAccountsUpdatedListener(this, null, true);
        } catch (Exception e) {
            Logger.error(e, "Add account update listener exception");
        }
    }

    @Override
    public void onAccountsUpdated(Account[] accounts) {
        // The passed array is ignored and accounts are queried again by this provider's type;
        // TimerScheduler is posted only when none of that type remain.
        if (findAccount() == null)
            store.post(new TimerScheduler());
    }

    @Override
    public int getSortOrder() {
        return 0;
    }

    public boolean isCurrentUser(UserProfile profile) {
        SessionIdentity identity = loadIdentity();
        // Only an active identity can match, and isActive ensures member is non-null before its
        // externalUserId is compared with the profile's userId.
        return identity != null && identity.isActive() && identity.member.externalUserId.equals(profile.userId);
    }

    @Override
    public void onReleased() {
        super.onReleased();
        try {
            // Pairs with the registration in the constructor; without it AccountManager would keep
            // calling onAccountsUpdated on this released controller.
            accountManager.removeOnAccountsUpdatedListener(this);
        } catch (Exception e) {
            Logger.error(e, "Remove account update listener exception");
        }
    }

    @Override
    public String getClubId(){
        Account account = findAccount();
        // Reads the club_id user data of the first matching account; the result is null when there
        // is no account or the key is unset.
        return account != null ? accountManager.getUserData(account, "club_id") : null;
    }

    @Override
    public boolean isAllowed(UserProfile profile) {
        return true;
    }

    public AccountStatus getIdentityStatus() {
        // Stays NoIdentity unless a member was parsed. An active identity gives Success, and an
        // inactive one maps ssoStatus MembershipInactive or Disabled; any other inactive case
        // stays NoIdentity. For example, a member with ssoStatus Enabled but an empty access token
        // is not active, so it yields NoIdentity.
        AccountStatus status = AccountStatus.NoIdentity;
        SessionIdentity identity = loadIdentity();
        if (identity != null && identity.member != null) {
            ExternalAccount ssoIdentity = identity.member;
            if (identity.isActive()) {
                status = AccountStatus.Success;
            } else {
                if ("MembershipInactive".equals(ssoIdentity.ssoStatus))
                    status = AccountStatus.MembershipInactive;
                else if ("Disabled".equals(ssoIdentity.ssoStatus))
                    status = AccountStatus.NoAccess;
            }
        }
        return status;
    }

    @Override
    public String getHelpUrl() {
        return null;
    }

    /**
     * Performs a quiet SSO login with user-data on a device.
     */
    public void performSsoLogin(BaseActivity activity, Intent[] intents) {
        // Blocks on the AccountManager token call and on a synchronous Retrofit execute, so it has
        // to run off the main thread.
        SessionIdentity identity = loadIdentity();
        if (identity != null && identity.isActive()) {
            String accessToken = identity.getAccessToken();
            LoginRequest request = new LoginRequest
                    .LoginRequestBuilder(identity.getApiKey(), accessToken)
                    .build();
            try {
                // execute() runs the request on this thread; body() is null for an unsuccessful
                // response, which leads to the SsoLoginFailed branch below.
                UserProfile profile = api.authenticateSSO(request).execute().body();
                if (profile != null) {
                    if (profile.hasPaidAccess()) {
                        // The returned profile is rebuilt with the access token from the local
                        // identity; the caller's activity and intents travel with the event.
                        store.post(new AuthSuccessEvent(withAccessToken(profile, accessToken), activity, intents));
                    } else {
                        store.post(new SsoLoginDisabled());
                    }
                } else {
                    store.post(new SsoLoginFailed());
                }
            } catch (ApiErrorException e) {
                Logger.error(e, "API error.");
                store.post(new SsoLoginFailed(e));
            } catch (IOException e) {
                Logger.error(e, "Transport error.");
                // Transport failures are posted as a generic error event instead of
                // SsoLoginFailed, so subscribers can tell a network problem from a rejected login.
                store.post(new WorkoutActionHandler.ErrorEvent(e));
            }
        } else {
            // Covers no account, no parsed member and any missing key or token; in these cases no
            // request is sent.
            store.post(new SsoLoginFailed());
        }
    }

    public void checkDeprecation() {
            // Clearing first means a failed fetch leaves no stale banner stored, and
            // currentProfile then returns its defaults.
            resetProfile();

            // supplyAsync fetches the release data on the common pool while the billing country is
            // obtained in parallel, and StoreCountry::forCountry combines both into a Deprecation.
            // join blocks the calling thread until that finishes.
            Deprecation deprecation = CompletableFuture.supplyAsync(this::fetchDeprecation)
                    .thenCombineAsync(
                            BillingCountryFetcher.INSTANCE.getCountryCodeAsync(context),
                            StoreCountry::forCountry
                    )
                    .handle((result, error) -> {
                        // Any failure in either branch or in the combiner is logged and turned
                        // into null, so join does not throw for it.
                        if(error == null) {
                            return result;
                        } else {
                            Logger.error(error, "Error during processing deprecation data");
                            return null;
                        }
                    })
                    .exceptionally(error -> {
                        Logger.error(error, "Error during processing deprecation data");
                        return null;
                    }).join();

            // A null result, from an error or from the combiner, posts a refresh with false and
            // leaves the cleared preferences as they are.
            if(deprecation == null) {
                Logger.debug("No deprecation found");
                store.post(new DataRefreshEvent(false));
                return;
            }
            Logger.debug("Deprecation found: " + deprecation);

            applyDeprecation(deprecation);

            // Preferences are written before the event is posted.
            store.post(new DataRefreshEvent(deprecation.isDeprecated()));
    }

    public Deprecation currentProfile() {
        // Missing values fall back to an empty region and to new DateTime(0L), the epoch instant
        // in the default time zone. The global flag is passed without a default. Right after
        // resetProfile, for example, this gives region "" with both dates at 1970-01-01T00:00Z.
        String region = profileStore.getDeprecationBannerRegion() != null ? profileStore.getDeprecationBannerRegion() : "";
        DateTime startDate = profileStore.getDeprecationBannerStartDate() != null ? profileStore.getDeprecationBannerStartDate() : new DateTime(0L);
        DateTime endDate = profileStore.getDeprecationBannerEndDate() != null ? profileStore.getDeprecationBannerEndDate() : new DateTime(0L);
        Boolean global = profileStore.getDeprecationGlobal();
        return new Deprecation(global, new DeprecationItem(region, startDate, endDate));
    }

    private void resetProfile() {
        profileStore.edit()
                .clearDeprecationBanner()
                .apply();
    }

    private void applyDeprecation(Deprecation deprecation) {
        // All five values are written in a single edit and apply, taken from the global flag and
        // the single DeprecationItem.
        profileStore.edit()
                .setDeprecationGlobal(deprecation.getGlobal())
                .setDeprecationBannerRegion(deprecation.getDeprecationItem().getRegion())
                .setDeprecationBannerStartDate(deprecation.getDeprecationItem().getStartDate())
                .setDeprecationBannerEndDate(deprecation.getDeprecationItem().getEndDate())
                .apply();
    }

    public StoreCountry fetchDeprecation() {
        try {
            // Runs synchronously. A non-2xx response or any exception gives null, and an exception
            // is also logged as a warning.
            Response<StoreCountry> deprecationResponse = api.deprecationData("release").execute();
            if (deprecationResponse.isSuccessful())
                return deprecationResponse.body();
        } catch (Exception e) {
            Logger.warn(e, "Pull deprecation error");
        }
        return null;
    }

    /**
     * Returns null only when no account of this type exists; otherwise it returns an identity
     * whose key or member may be null.
     */
    private SessionIdentity loadIdentity() {
        ExternalAccount ssoIdentity = null;
        Account account = findAccount();
        String apiKey = null;
        if (account != null) {
            try {
                // Read before the token, so a failure while fetching the token still keeps the key
                // in the returned identity.
                apiKey = accountManager.getUserData(account, "MiroTecApiKey");
                // With notifyAuthFailure set, a token needing user input posts a notification and
                // returns null. The token is parsed as ExternalAccount JSON.
                String authToken = accountManager.blockingGetAuthToken(account, "MiroTec", true);
                // A null or empty token leaves member null, which makes isActive false.
                if (!TextUtils.isEmpty(authToken))
                    ssoIdentity = gson.fromJson(authToken, ExternalAccount.class);
            } catch (OperationCanceledException | IOException | AuthenticatorException e) {
                Logger.error(e, "Unable to get mirotec integration.");
            }
            return new SessionIdentity(apiKey, ssoIdentity);
        }
        return null;
    }

    @Override
    public boolean isLoginAvailable() {
        return true;
    }

    @Override
    public Uri getProfileUri() {
        return Uri.parse("af.member://profile");
    }

    @Override
    public Uri getClientProfileUri(UserProfileUpdate profile) {
        // A positive createdAt is written into the URI as a decimal, e.g. 42 gives
        // .../client/42/profile; zero or a negative value gives null.
        return profile.createdAt > 0L ? Uri.parse(String.format("af.member://client/%1$d/profile", profile.createdAt)) : null;
    }

    @Override
    public String[] getBadgeLabels(UserProfile profile) {
        // The result always has two entries. The first is always null; the second is the localized
        // level text for PLUS or PRO, and null for any other level or none.
        String levelText = null;
        if (profile.accessLevel != null) {
            switch (profile.accessLevel) {
                case PLUS:
                    levelText = context.getString(R.string.af_access_level_plus);
                    break;
                case PRO:
                    levelText = context.getString(R.string.af_access_level_pro);
                    break;
            }
        }
        return new String[]{null, levelText};
    }

    @Override
    public Bundle getAppBundle() {
        // The capacity hint matches the two entries put below.
        final Bundle bundle = new Bundle(2);
        bundle.putString("title", context.getString(R.string.app_text_anytime_fitness));
        bundle.putString("package", "com.anytimefitness.app");
        return bundle;
    }

    @Override
    public Bundle getTermsBundle() {
        // Two format arguments for the title string: a club name string and the app's version
        // label.
        Object[] args = {
                context.getString(R.string.setup_club_text_anytime_fitness),
                DeviceInfo.getVersionLabel(context)};
        final Bundle bundle = new Bundle(3);
        bundle.putString("title", context.getString(R.string.setup_fragment_af_window_title, args));
        bundle.putString("url", "https://www.gym-partner.example/terms/android");
        bundle.putInt("layout", R.layout.fragment_setup_terms);
        return bundle;
    }

    @Override
    public Bundle getLayoutBundle() {
        final Bundle bundle = new Bundle(1);
        bundle.putInt("layout", R.layout.fragment_app_setup);
        return bundle;
    }

    @Override
    public Intent getLoginIntent(Context context) {
        return AnytimeFitnessLoginActivity.createIntent(context);
    }


    @Override
    public Intent getChatIntent(UserProfileUpdate profile) {
        // Same createdAt rule as getClientProfileUri: only a positive value yields an ACTION_VIEW
        // intent for the chat URI, and anything else gives null.
        if(profile.createdAt > 0L) {
            // "af.member://client/%1$d/chat"
            return new Intent(Intent.ACTION_VIEW,
                    Uri.parse(String.format("af.member://client/%1$d/chat", profile.createdAt)));
        } else {
            return null;
        }
    }

    @Override
    public Intent getSetupIntent(Context context) {
        return null;
    }

    @Override
    public boolean hasBranding(UserProfile profile) {
        return profile != null && profile.branding != null;
    }

    private Account findAccount() {
        try {
            // Uses the account type from a string resource. When there are several accounts, only
            // the first one AccountManager returns is used; any exception is logged and treated as
            // no account.
            Account[] accounts = accountManager.getAccountsByType(accountType());
            return accounts.length > 0 ? accounts[0] : null;
        }catch (Exception e) {
            Logger.error(e, "Get account exception");
        }
        return null;
    }

    private String accountType() {
        return context.getString(R.string.session_account_type_store);
    }

    private UserProfile withAccessToken(UserProfile profile, String token) {
        // Copies the profile through its builder with the SSO token set.
        return new UserProfile.Builder(profile).setSsoToken(token).build();
    }


    /**
     * Pairs the account's stored key with the member parsed from its auth token; either may be
     * null.
     */
    private static class SessionIdentity {
        private final String apiKey;
        private final ExternalAccount member;

        SessionIdentity(String apiKey, ExternalAccount member) {
            this.apiKey = apiKey;
            this.member = member;
        }

        public String getAccessToken() {
            // Null when no member was parsed.
            return member != null ? member.accessToken : null;
        }

        public String getApiKey() {
            return apiKey;
        }

        public boolean isActive() {
            // Active needs all four: a non-empty key, a parsed member whose isEnabled is true, a
            // non-empty access token, and ssoStatus exactly Enabled (case-sensitive).
            return !TextUtils.isEmpty(apiKey) && (member != null && member.isEnabled()) && !TextUtils.isEmpty(member.accessToken) && "Enabled".equals(member.ssoStatus);
        }
    }

    /**
     * Result of getIdentityStatus; NoAccess corresponds to ssoStatus Disabled.
     */
    public enum AccountStatus {
        NoIdentity,
        MembershipInactive,
        NoAccess,
        Success
    }
}
