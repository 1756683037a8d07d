package app.auth;

/**
 * Asks for a logout, for example when a screen finds no session; AuthEventHandler turns it into a
 * LogoutEvent.
 */
public class LogoutRequestEvent {
}
