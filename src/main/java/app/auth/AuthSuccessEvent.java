package app.auth;

import android.app.Activity;
import android.content.Intent;

import app.model.UserProfile;

/**
 * A user is signed in. AuthEventHandler stores the profile, starts the sync and opens the app
 * from the given activity, with the intents to show on top (may be null).
 */
public class AuthSuccessEvent {
    public final UserProfile user;
    public final Activity activity;
    public final Intent[] intents;

    public AuthSuccessEvent(UserProfile user, Activity activity) {
        this(user, activity, null);
    }

    public AuthSuccessEvent(UserProfile user, Activity activity, Intent[] intents) {
        this.user = user;
        this.activity = activity;
        this.intents = intents;
    }
}
