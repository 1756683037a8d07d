/*
 * Drives the help screen as a signed-in member would, through the shared Host test harness and the
 * fake backend from BackendTest. It checks what the screens show and what reaches the backend's
 * outbox. Each test starts with help(), which signs a member in at a given access level and opens
 * the drawer's ask entry. The test then taps one control and follows the screen that control
 * starts. The support-ticket test also parks a helper thread on the backend object's monitor, so
 * the ticket is sent across a recreation of the main screen.
 */
package com.mirotec.fitnessbuilder.controller.ask;

import static com.mirotec.fitnessbuilder.controller.Member.drawer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import app.model.UserProfile;
import app.network.WorkoutActionHandler;

import com.google.gson.JsonObject;
import com.mirotec.fitnessbuilder.BackendTest;
import com.mirotec.fitnessbuilder.Host;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.Member;
import com.mirotec.fitnessbuilder.controller.NoteActivity;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Help and support from the drawer's ask entry: the web pages, a fitness question and a support ticket. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest extends BackendTest {
    private final Host host = new Host();

    /**
     * Lets work posted by the last taps, such as a send still in flight, run out before the next
     * test starts.
     */
    @After public void finish() { host.settle(); }

    @Test
    public void faqGuideAndVersionPagesOpen() {
        MainActivity main = help("6001", UserProfile.AccessLevel.PLUS);
        // The two arrays run in parallel: the button at index i must open the page at index i, so
        // a new button needs its page at the same position.
        int[] buttons = {R.id.fitnessFaqButton, R.id.supportFaqButton, R.id.guideButton, R.id.appVersionTextView};
        String[] pages = {"https://www.mirotec.com/fitnessbuilder/fitnessfaq", "https://www.mirotec.com/fitnessbuilder/supportfaq-android",
                "https://www.mirotec.com/fitnessbuilder/guide-android", "https://www.gym-partner.example/terms/android"};
        for (int i = 0; i < buttons.length; i++) {
            // Each button must be shown and laid out with a real height, so a button hidden or
            // collapsed by the layout fails here instead of being tapped.
            assertTrue(main.findViewById(buttons[i]).isShown() && main.findViewById(buttons[i]).getHeight() > 0);
            host.tap(main.findViewById(buttons[i]));
            WebActivity web = host.next(WebActivity.class);
            WebView view = web.findViewById(R.id.webView);
            // The shadow WebView records the last URL handed to it, which is the page the help
            // screen asked for.
            assertEquals(pages[i], shadowOf(view).getLastLoadedUrl());
        }
    }

    @Test
    public void askAFitnessQuestion() {
        MainActivity main = help("6002", UserProfile.AccessLevel.PLUS);
        host.tap(main.findViewById(R.id.fitnessAskButton));
        NoteActivity note = host.next(NoteActivity.class);
        // Done starts disabled and enables only once the note holds text and settling has let the
        // screen react to it.
        assertFalse(done(note).isEnabled());
        ((EditText) note.findViewById(R.id.note_text)).setText("How often should I train legs?");
        host.settle();
        assertTrue(done(note).isEnabled());
        Member.action(host, note, "Send");
        // Delivers the note screen's result back to the main screen, as a finished activity's
        // result would arrive.
        Member.returnResult(host, note, main);
        // The send happens after the result is handled, so the test polls until the fake backend
        // has recorded a message.
        host.until(() -> !Host.backend.outbox().isEmpty());
        JsonObject question = Host.backend.outbox().get(0);
        assertEquals("question", question.get("kind").getAsString());
        // Checks with startsWith rather than equals, so the sent question may carry text after
        // what the member typed.
        assertTrue(question.get("question").getAsString().startsWith("How often should I train legs?"));
        successShownAndClosed(main);
    }

    /** A blank one is refused; a filled one reaches the backend with the member's address. */
    @Test
    public void fileASupportTicket() throws Exception {
        MainActivity main = help("6003", UserProfile.AccessLevel.PRO);
        host.tap(main.findViewById(R.id.supportAskButton));
        NoteActivity note = host.next(NoteActivity.class);
        ((EditText) note.findViewById(R.id.subject_text)).setText("Sync");
        // a blank ticket cannot be sent
        ((EditText) note.findViewById(R.id.note_text)).setText("  ");
        host.settle();
        // Two spaces count as blank, so whitespace alone keeps Done disabled.
        assertFalse(done(note).isEnabled());
        ((EditText) note.findViewById(R.id.note_text)).setText("My logs do not appear");
        host.settle();
        // the server answers only once the device has turned and the new screen listens
        AskFragment asked = (AskFragment) main.getSupportFragmentManager().findFragmentByTag(AskFragment.CLASS_NAME);
        // Reads the fragment's private event bus by reflection, so the helper thread can tell when
        // the recreated screen has subscribed.
        EventBus bus = ReflectionHelpers.getField(asked, "eventBus");
        CountDownLatch held = new CountDownLatch(1);
        // Holds Host.backend's monitor while the old fragment is still added or no subscriber for
        // QuestionSentEvent exists, and gives up after 30 seconds; Thread.yield keeps the spin
        // from hogging the processor.
        new Thread(() -> {
            synchronized (Host.backend) {
                held.countDown();
                long end = System.currentTimeMillis() + 30_000;
                while ((asked.isAdded() || !bus.hasSubscriberForEvent(WorkoutActionHandler.QuestionSentEvent.class))
                        && System.currentTimeMillis() < end) Thread.yield();
            }
        }).start();
        // Waits until the thread owns the monitor, so Send cannot reach the backend before the
        // hold starts.
        held.await();
        Member.action(host, note, "Send");
        Member.returnResult(host, note, main);
        // Recreating the main screen detaches the old fragment and registers the new one, and
        // together these end the helper thread's loop.
        host.recreate(main);
        // Matches on the kind, the address built from the user id and the exact description, so
        // only the filled ticket can satisfy the wait.
        host.until(() -> Host.backend.outbox().stream().anyMatch(m -> "support_ticket".equals(m.get("kind").getAsString())
                && "6003@example.com".equals(m.get("email").getAsString()) && "My logs do not appear".equals(m.get("description").getAsString())));
        // the turned screen shows the success (its check mark), which closes itself soon after
        host.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ivCheck) != null);
    }

    /** The success dialog shows its check mark and closes itself. */
    private void successShownAndClosed(MainActivity main) {
        // The dialog fragment is tagged with its class name and is added only after the send, so
        // the test waits for it.
        host.until(() -> main.getSupportFragmentManager().findFragmentByTag(AskSuccessDialog.class.getName()) != null);
        Dialog dialog = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(AskSuccessDialog.class.getName())).getDialog();
        ImageView check = dialog.findViewById(R.id.ivCheck);
        assertNotNull(check.getDrawable());
        assertTrue(check.isShown() && check.getHeight() > 0);
        // The chronometer is present but has zero height, so only the check mark takes space.
        assertEquals(0, dialog.findViewById(R.id.chronometer).getHeight());
        // Polling until the dialog stops showing proves it closes without a tap.
        host.until(() -> !dialog.isShowing());
    }

    /**
     * Finds the done item in the note screen's toolbar menu; its enabled state says whether the
     * note can be sent.
     */
    private static MenuItem done(NoteActivity note) {
        return ((Toolbar) note.findViewById(R.id.toolb)).getMenu().findItem(R.id.menu_done);
    }

    /**
     * Each test passes its own user id, which keeps its records apart in the backend's per-user
     * stores.
     */
    private MainActivity help(String userId, UserProfile.AccessLevel level) {
        MainActivity main = Member.signIn(host, userId, level);
        drawer(host, main, "ask");
        return main;
    }
}
