package app.sso;

/**
 * The quiet single sign-on did not succeed; the login screen retries through the companion app.
 */
public class SsoLoginFailed {
    public final Exception error;

    public SsoLoginFailed() {
        this(null);
    }

    public SsoLoginFailed(Exception error) {
        this.error = error;
    }
}
