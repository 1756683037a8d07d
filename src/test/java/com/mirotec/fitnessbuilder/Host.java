package com.mirotec.fitnessbuilder;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;

import app.model.UserProfile;
import app.network.BackendUrl;

import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.db.DBProvider;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowStatFs;

import standin.BackendServer;
import standin.CompanionApp;

/**
 * The host's part that Robolectric leaves out, as a device does it: the content provider is created
 * before the first screen, the data partition has free space, and every service the app starts runs
 * (create, onStartCommand, destroy on stopService or stopSelf). Screens are started from the intents
 * the app starts, and the member signs in by tapping the launcher's button.
 */
public final class Host {
    public static BackendServer backend;

    public final Application app = RuntimeEnvironment.getApplication();
    private final Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<>();
    private final Map<Activity, ActivityController<? extends Activity>> activities = new HashMap<>();

    /** Starts the backend stand-in and points the app at it; before the App starts (a @BeforeClass). */
    public static void startBackend() throws Exception {
        backend = BackendServer.start();
        System.setProperty(BackendUrl.PROPERTY, backend.url());
    }

    public static void stopBackend() {
        backend.stop();
        System.clearProperty(BackendUrl.PROPERTY);
    }

    /** The device's start: free space on the data partition, then the provider on a fresh database. */
    public Host() {
        // as in a new process, taps are on: a tap's debounce is lifted by a task that the previous
        // test's looper may not have run
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        DBProvider provider = Robolectric.setupContentProvider(DBProvider.class);
        provider.onEvent(new DBProvider.DatabaseResetEvent());
    }

    /** Runs the main looper and the started services, letting background work go on, until done() holds. */
    public void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            // the host's clock goes on as the real one does, so frames and delayed tasks run
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // after the looper, as on a device: what a service posted before stopping itself is
            // handled before its onDestroy runs
            runServices();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the app settle: the looper and the services run for a while. */
    public void settle() {
        long end = System.currentTimeMillis() + 300;
        until(() -> System.currentTimeMillis() > end && services.isEmpty());
    }

    private void runServices() {
        ShadowApplication shadow = shadowOf(app);
        Intent intent;
        while ((intent = shadow.getNextStartedService()) != null) {
            ServiceController<? extends Service> service = services.get(intent.getComponent());
            if (service == null) {
                Class<? extends Service> type = classOf(intent.getComponent(), Service.class);
                service = Robolectric.buildService(type, intent).create();
                services.put(intent.getComponent(), service);
            }
            service.withIntent(intent).startCommand(0, 1);
        }
        while ((intent = shadow.getNextStoppedService()) != null) {
            ServiceController<? extends Service> service = services.remove(intent.getComponent());
            if (service != null) {
                service.destroy();
            }
        }
        services.values().removeIf(service -> {
            if (shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
                return true;
            }
            return false;
        });
    }

    /**
     * Taps a view as a member does: a view off the screen is scrolled to, the view must be shown in
     * its window with a size, and a touch down and up at its centre goes to that window (what the
     * touch reaches is the app's). Then the app settles.
     */
    public void tap(View view) {
        touch(view, false);
    }

    /** Presses a view and holds it as a member does for a long press (as tap does, held past the long-press time). */
    public void press(View view) {
        touch(view, true);
    }

    private void touch(View view, boolean hold) {
        Rect shown = new Rect();
        if (!view.getGlobalVisibleRect(shown) || shown.height() < view.getHeight() || shown.width() < view.getWidth()) {
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            settle();
        }
        String name = view.getId() == View.NO_ID ? view.toString() : app.getResources().getResourceEntryName(view.getId());
        assertTrue("shown with a size: " + name, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = view.getRootView();
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        assertTrue("in its window: " + name, x >= 0 && y >= 0 && x < window.getWidth() && y < window.getHeight());
        long down = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
            window.dispatchTouchEvent(event);
            event.recycle();
            if (hold && action == MotionEvent.ACTION_DOWN) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
            }
        }
        settle();
    }

    /** Taps the row at a position of a list as a member does, the list scrolled to it first. */
    public void tapItem(AdapterView<?> list, int position) {
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
            settle();
        }
        tap(list.getChildAt(position - list.getFirstVisiblePosition()));
    }

    /** Starts, as the system would, the next activity the app started, and waits for it to settle. */
    public <T extends Activity> T next(Class<T> expected) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue("an activity was started", intent != null);
        assertTrue("started " + intent, intent.getComponent() != null);
        assertTrue("started " + intent.getComponent() + ", not " + expected.getName(),
                expected.getName().equals(intent.getComponent().getClassName()));
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
        activities.put(controller.get(), controller);
        settle();
        return controller.get();
    }

    /** The member leaves the screen and comes back to it (stop, then restart: start and resume). */
    public void leaveAndReturn(Activity activity) {
        activities.get(activity).pause().stop().restart().resume();
        settle();
    }

    /** The device turns: the screen is recreated from its saved state (its dialogs with it); returns the new screen. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T recreate(T activity) {
        ActivityController<T> controller = (ActivityController<T>) activities.remove(activity);
        controller.recreate();
        activities.put(controller.get(), controller);
        settle();
        return controller.get();
    }

    /** The launcher's screen, from the manifest's MAIN intent. */
    public Activity launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity login = Robolectric.buildActivity(classOf(launch.getComponent(), Activity.class), launch).setup().get();
        settle();
        return login;
    }

    /** Signs a member of the given level in by tapping the launcher's button; returns the login screen. */
    public Activity signIn(String userId, UserProfile.AccessLevel level) {
        CompanionApp.install(app, backend, userId, userId + "@example.com", "Sam", "Member" + userId);
        backend.setAccessLevel(userId, level.id);
        Activity login = launch();
        until(() -> login.findViewById(R.id.buttonAction).getVisibility() == View.VISIBLE);
        tap(login.findViewById(R.id.buttonAction));
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        return login;
    }

    private static <T> Class<? extends T> classOf(ComponentName component, Class<T> type) {
        try {
            return Class.forName(component.getClassName()).asSubclass(type);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
