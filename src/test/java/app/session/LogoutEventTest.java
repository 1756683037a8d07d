/*
 * Runs a real NoteActivity under Robolectric and checks two things: a screen that has no handler
 * of its own joins the event bus only while it is started, and BaseActivity's logoutAndRestart
 * clears the stored profile and logged-in user, then starts the login screen in a cleared task.
 * Each test must call openScreen first. It sets the app and services fields the assertions read,
 * and it starts the screen.
 */
package app.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.model.UserProfile;

import com.mirotec.fitnessbuilder.App;
import com.mirotec.fitnessbuilder.controller.BaseActivity;
import com.mirotec.fitnessbuilder.controller.NoteActivity;
import com.mirotec.fitnessbuilder.product.af.controller.AnytimeFitnessLoginActivity;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

/**
 * A screen's logout reaches the handler App.onCreate registers on the component's bus.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutEventTest {

    private App app;
    /**
     * Read only for its injected eventBus, userRepository and preferences fields, which the
     * assertions use.
     */
    private AuthEventHandler services;

    /**
     * setup() takes the screen through create, start and resume, so it is already started when
     * this returns.
     */
    private ActivityController<NoteActivity> openScreen() {
        app = (App) RuntimeEnvironment.getApplication();
        // a probe injected like the App's own handler, to reach the shared singletons
        services = new AuthEventHandler(app);
        App.getAppComponent(app).injectActivityPresenter(services);
        return Robolectric.buildActivity(NoteActivity.class, NoteActivity.createIntent(app, "Note", "", false)).setup();
    }

    @Test
    public void screenWithNoHandlerRegistersOnTheBusWhileStarted() {
        ActivityController<NoteActivity> screen = openScreen();
        assertTrue(services.eventBus.isRegistered(screen.get()));
        // Pause comes before stop, as in the real lifecycle. Once stopped, the screen must have
        // left the bus.
        screen.pause().stop();
        assertFalse(services.eventBus.isRegistered(screen.get()));
    }

    @Test
    public void logoutAndRestartClearsTheSessionAndRestartsAtLogin() throws Exception {
        ActivityController<NoteActivity> screen = openScreen();
        // Sets a profile after the screen has started, so the logout has a stored session to
        // clear.
        services.userRepository.setProfile2(new UserProfile.Builder()
                .setUserId("1001").setEmail("member@example.com").build());
        ShadowApplication shadowApp = shadowOf(app);
        // Each getNextStartedActivity call removes one queued intent. Draining the queue here
        // leaves only the intents that the logout starts.
        while (shadowApp.getNextStartedActivity() != null) {
            // drop what the screen's start launched
        }

        // Looked up on BaseActivity, where it is declared, and made accessible before the call.
        Method logout = BaseActivity.class.getDeclaredMethod("logoutAndRestart");
        logout.setAccessible(true);
        logout.invoke(screen.get());
        // Runs what is queued on the main looper, so work the logout posted is done before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(services.userRepository.getProfile());
        assertNull(services.preferences.getLoggedInUser());
        // the handler's restart clears the task; the screen's own start carries no flags
        int clearTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        Intent restart = null;
        // Drains every started intent and keeps the last one that carries both flags.
        for (Intent i; (i = shadowApp.getNextStartedActivity()) != null; ) {
            if ((i.getFlags() & clearTask) == clearTask) {
                restart = i;
            }
        }
        assertNotNull(restart);
        assertEquals(AnytimeFitnessLoginActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(screen.get().isFinishing());
    }
}
