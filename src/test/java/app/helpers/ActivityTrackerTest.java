/*
 * Checks that ActivityTracker follows Robolectric activities through their lifecycles: which
 * activity is current, when the app counts as in the background, and when the listener's two
 * callbacks fire. One activity is launched, a second is started before the first stops, and then
 * both are stopped and destroyed.
 */
package app.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityTrackerTest {

    @Test
    public void followsTheLaunchedActivityIntoTheBackground() {
        Application app = RuntimeEnvironment.getApplication();
        // calls[0] counts startBackgroundSync and calls[1] counts onAppStopped.
        int[] calls = new int[2];
        ActivityTracker.init(app).addListener(new ActivityTracker.Listener() {
            @Override
            public void startBackgroundSync() {
                calls[0]++;
            }

            @Override
            public void onAppStopped() {
                calls[1]++;
            }
        });
        ActivityTracker tracker = ActivityTracker.getInstance(app);
        // With no activity started yet, the app counts as in the background.
        assertTrue(tracker.isInBackground());

        // setup runs create, start and resume, after which the activity is current and one
        // background sync has started.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertSame(controller.get(), tracker.getCurrentActivity());
        assertFalse(tracker.isInBackground());
        assertEquals(1, calls[0]);

        // Moving to a second activity keeps the app in the foreground.
        ActivityController<Activity> next = Robolectric.buildActivity(Activity.class).create().start();
        controller.pause().stop();
        next.resume();
        assertSame(next.get(), tracker.getCurrentActivity());
        assertFalse(tracker.isInBackground());
        assertEquals(1, calls[0]);
        assertEquals(0, calls[1]);

        // Once the last started activity stops, the app is in the background and onAppStopped
        // fires once, but the stopped activity stays current.
        next.pause().stop();
        assertTrue(tracker.isInBackground());
        assertEquals(1, calls[1]);
        assertSame(next.get(), tracker.getCurrentActivity());

        // Destroying another activity leaves the current one in place; destroying the current one
        // clears it.
        controller.destroy();
        assertSame(next.get(), tracker.getCurrentActivity());
        next.destroy();
        assertNull(tracker.getCurrentActivity());
    }
}
