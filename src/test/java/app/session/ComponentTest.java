/*
 * Injects two separate AuthEventHandler instances through the component that App builds and checks
 * that both receive the same event bus, user repository, theme colors, analytics and club
 * settings. Because the instances are shared, a post from one handler reaches subscribers
 * registered by the other. The club settings must also be an AccountController.
 */
package app.session;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mirotec.fitnessbuilder.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.account.AccountController;

/**
 * The component as the App builds it: every target gets the same bus, session and presenter, so a
 * post from one reaches the subscribers of another.
 */
@RunWith(RobolectricTestRunner.class)
public class ComponentTest {

    @Test
    public void injectedTargetsShareTheAppSingletons() {
        App app = (App) RuntimeEnvironment.getApplication();
        // The component comes from the App that Robolectric creates, so these are the same
        // bindings the running app uses.
        ViewInjector component = App.getAppComponent(app);
        AuthEventHandler first = new AuthEventHandler(app);
        AuthEventHandler second = new AuthEventHandler(app);
        component.injectActivityPresenter(first);
        component.injectActivityPresenter(second);

        assertNotSame(first, second);
        assertNotNull(first.eventBus);
        assertSame(first.eventBus, second.eventBus);
        assertSame(first.userRepository, second.userRepository);
        assertSame(first.themeColors, second.themeColors);
        assertSame(first.analytics, second.analytics);
        // Beyond being shared, clubSettings is bound to AccountController, so handlers see the
        // account controller's settings.
        assertTrue(first.clubSettings instanceof AccountController);
        assertSame(first.clubSettings, second.clubSettings);
    }
}
