package app.sso;

/**
 * The companion account signed in, but the member has no paid access.
 */
public class SsoLoginDisabled {
}
