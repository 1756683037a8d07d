package app.auth;

/**
 * Ends the session: AuthEventHandler stops the services, clears the user's data and restarts at
 * the login screen.
 */
public class LogoutEvent {
}
