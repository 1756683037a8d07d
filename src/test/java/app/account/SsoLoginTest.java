/*
 * Drives the single sign-on through the companion account from end to end. setUp injects a bare
 * activity with the app component, which gives it the account controller as navigator and the
 * event bus. Each test installs a companion account on the backend, signs in on a worker thread
 * and reads the single event the controller posts.
 */
package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.auth.AuthSuccessEvent;
import app.model.UserProfile;
import app.sso.SsoLoginDisabled;

import com.google.gson.JsonObject;
import com.mirotec.fitnessbuilder.App;
import com.mirotec.fitnessbuilder.BackendTest;
import com.mirotec.fitnessbuilder.Host;
import com.mirotec.fitnessbuilder.controller.BaseActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.CompanionApp;

/**
 * The quiet single sign-on through the companion account, run by the real App and its component
 * against the backend and companion stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class SsoLoginTest extends BackendTest {
    private Application app;
    private Screen screen;
    private final Events events = new Events();

    /** A screen as the login screen is one: the component injects its fields. */
    public static class Screen extends BaseActivity {
        @Override
        public int getLayoutId() {
            return 0;
        }

        AccountController controller() {
            return (AccountController) navigator;
        }

        EventBus bus() {
            return eventBus;
        }
    }

    /** What the controller posts. */
    public static class Events {
        /**
         * The controller posts from the login thread while the test reads from its own thread, so
         * the list must tolerate concurrent access.
         */
        final List<Object> posted = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onEvent(AuthSuccessEvent event) {
            posted.add(event);
        }

        @Subscribe
        public void onEvent(SsoLoginDisabled event) {
            posted.add(event);
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The activity is only built, not created, so the component's injection is the only setup
        // it gets.
        screen = Robolectric.buildActivity(Screen.class).get();
        App.getAppComponent(app).injectAppController(screen);
        // The subscriber is registered before any sign-in so that no event is missed.
        screen.bus().register(events);
    }

    /** Signs in as the login screen does: off the main thread, with itself as the activity. */
    private Object signIn() throws Exception {
        Thread login = new Thread(() -> screen.controller().performSsoLogin(screen, null));
        login.start();
        // The join waits at most 30 seconds; the assert then fails if no event arrived, or if more
        // than one did.
        login.join(30_000);
        assertEquals(1, events.posted.size());
        return events.posted.get(0);
    }

    @Test
    public void paidMemberSignsInWithTheStoredProfile() throws Exception {
        // install returns the SSO token that the signed-in profile must carry.
        String ssoToken = CompanionApp.install(app, Host.backend, "2001", "paid@example.com", "Pat", "Paid");
        // Granting access level PLUS to user 2001 is what separates this case from the refused
        // one.
        Host.backend.setAccessLevel("2001", UserProfile.AccessLevel.PLUS.id);

        AuthSuccessEvent event = (AuthSuccessEvent) signIn();
        JsonObject stored = Host.backend.user("2001");
        UserProfile user = event.user;
        assertEquals("2001", user.userId);
        assertEquals("paid@example.com", user.email);
        assertEquals("Pat", user.firstName);
        assertEquals("Paid", user.lastName);
        assertEquals(UserProfile.AccessLevel.PLUS, user.accessLevel);
        // The profile's auth token must equal the one the backend stored for this user, read back
        // after sign-in.
        assertEquals(stored.get("authentication_token").getAsString(), user.authToken);
        assertEquals(ssoToken, user.ssoToken);
        assertSame(screen, event.activity);
    }

    @Test
    public void unpaidMemberIsRefused() throws Exception {
        // No access level is set for this user, and the controller posts SsoLoginDisabled instead
        // of a success event.
        CompanionApp.install(app, Host.backend, "2002", "free@example.com", "Fran", "Free");

        assertTrue(signIn() instanceof SsoLoginDisabled);
    }
}
