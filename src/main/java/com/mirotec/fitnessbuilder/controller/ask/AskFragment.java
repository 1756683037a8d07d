/*
 * Drives the help screen. Users open FAQ, guide or terms pages in WebActivity, or write a fitness
 * question or a technical ticket in NoteActivity. Each compose screen is started for result with
 * an AskType value as its request code, and onActivityResult routes an OK result to sendQuestion
 * or submitTicket. sendQuestion runs on taskRunner under the key "send_question", while
 * submitTicket enqueues a call on supportClient. Results come back as QuestionSentEvent or
 * NetworkErrorEvent, whose handlers dismiss the progress dialog and show a success or error
 * dialog. Dependencies are filled in onCreate and views in onCreateView; onActivityCreated then
 * adapts the views to the user.
 */
package com.mirotec.fitnessbuilder.controller.ask;

import access.AccessChecker;
import org.greenrobot.eventbus.Subscribe;
import app.helpers.DeviceInfo;
import app.helpers.NetworkUtils;
import app.model.UserProfile;
import app.network.WorkoutActionHandler;
import app.data.PreferenceStore;
import app.ui.ProgressDialogFragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.afasdk.CreateSupportTicketResource;
import com.mirotec.fitnessbuilder.afasdk.SupportClient;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.controller.MessageDialogFragment;
import com.mirotec.fitnessbuilder.controller.NoteActivity;
import com.mirotec.fitnessbuilder.view.BrandedTextView;

import org.greenrobot.eventbus.ThreadMode;

import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AskFragment extends BaseFragment {

    public static final String CLASS_NAME = AskFragment.class.getName();

    /**
     * This and the next three dependencies are filled by getAppComponent().inject in onCreate or
     * through AskFragmentInjector's setters. They are null until then.
     */
    PreferenceStore taskRunner;

    WorkoutActionHandler questionSender;

    AccessChecker appConfig;

    SupportClient supportClient;

    @Bind(R.id.fitness_header_view)
    View fitnessHeaderView;
    @Bind(R.id.fitness_message_view)
    View fitnessMessageView;
    @Bind(R.id.fitness_buttons)
    View fitnessButtons;
    @Bind(R.id.fitness_faq_button)
    View fitnessFaqButton;
    @Bind(R.id.fitness_ask_button)
    View fitnessAskButton;
    @Bind(R.id.support_faq_button)
    View supportFaqButton;
    @Bind(R.id.support_ask_button)
    View supportAskButton;
    @Bind(R.id.divider)
    View divider;
    @Bind(R.id.app_version_text_view)
    TextView appVersionTextView;
    @Bind(R.id.guide_button)
    BrandedTextView guideButton;

    public AskFragment() { }

    /**
     * Each value doubles as the startActivityForResult request code, so the two values must stay
     * distinct.
     */
    public enum AskType {
        FITNESS(0), TECHNICAL(1);

        public final int value;

        AskType(int value) {
            this.value = value;
        }

        /**
         * Linear search over the constants. Any value other than 0 or 1 returns null.
         */
        public static AskType buildByValue(int value) {
            for (AskType item : AskType.values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return null;
        }
    }

    @Override
    public String getScreenName() {
        return CLASS_NAME;
    }

    @OnClick(R.id.fitness_faq_button)
    public void onFitnessFaqButtonClick() {
        openWebPage("https://www.mirotec.com/fitnessbuilder/fitnessfaq", getString(R.string.fitness_faq_title));
    }

    @OnClick(R.id.support_faq_button)
    public void onSupportFaqButtonClick() {
        // isAfmsUser swaps in a separate resource page. onGuideButtonClick applies the same rule.
        final String faqUrl = appConfig.isAfmsUser(getLastLoggedUser()) ? "https://resourcecenter.sebrands.com/afms" : "https://www.mirotec.com/fitnessbuilder/supportfaq-android";
        openWebPage(faqUrl, getString(R.string.support_faq_title));
    }

    @OnClick(R.id.fitness_ask_button)
    public void onFitnessAskButtonClick() {
        final UserProfile profile = getLastLoggedUser();

        // Free users get showGetPlusAccessDialog instead, and no compose screen opens.
        if (profile.isFree()) {
            showGetPlusAccessDialog();
        } else {
            openNoteScreen(getString(R.string.ask_fitness_title), AskType.FITNESS.value);
        }
    }

    @OnClick(R.id.guide_button)
    public void onGuideButtonClick() {
        final UserProfile profile = getLastLoggedUser();
        final String faqUrl = appConfig.isAfmsUser(profile) ? "https://resourcecenter.sebrands.com/afms" : "https://www.mirotec.com/fitnessbuilder/guide-android";
        openWebPage(faqUrl, getString(R.string.guide_title));
    }

    @OnClick(R.id.support_ask_button)
    public void onSupportAskButtonClick() {
        openNoteScreen(getString(R.string.ask_support_title), AskType.TECHNICAL.value);
    }

    /**
     * requestCode picks the compose variant. FITNESS passes "subject", no hint and false; anything
     * else passes the technical hint, an empty string and true. The same code comes back in
     * onActivityResult.
     */
    private void openNoteScreen(String title, int requestCode) {
        if (requestCode == AskType.FITNESS.value) {
            startActivityForResult(NoteActivity.createIntentFull(getActivity(), title, null, true, null, null, getString(R.string.send), "subject", false), requestCode);
        } else {
            startActivityForResult(NoteActivity.createIntentFull(getActivity(), title, null, true, getResources().getString(R.string.ask_technical_hint), null, getString(R.string.send), "", true), requestCode);
        }
        goForward();
    }

    private void openWebPage(String url, String title) {
        startActivity(WebActivity.newIntent(getActivity(), url, title));
        goForward();
    }

    /**
     * "title" from the terms bundle is rendered as HTML. The view becomes clickable only when a
     * "url" key exists, and that URL is read again at click time to open the terms page.
     */
    private void bindAppVersion() {
        final Bundle data = appConfig.getTermsBundle();

        appVersionTextView.setText(Html.fromHtml(data.getString("title")));

        boolean appUrlAvailable = data.containsKey("url");
        appVersionTextView.setClickable(appUrlAvailable);
        if (appUrlAvailable) {
            appVersionTextView.setOnClickListener(view -> openWebPage(data.getString("url"), getString(R.string.terms_title)));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActionBarCompat().setTitle(R.string.ask_title);

        bindAppVersion();

        boolean isAfms = appConfig.isAfmsUser(getLastLoggedUser());

        // isAfmsUser hides the whole fitness section. Other users get the primary selector on the
        // two fitness buttons instead.
        if (isAfms) {
            fitnessHeaderView.setVisibility(View.GONE);
            fitnessMessageView.setVisibility(View.GONE);
            fitnessButtons.setVisibility(View.GONE);
        } else {
            fitnessFaqButton.setBackground(settingsStore.createPrimarySelector());
            fitnessAskButton.setBackground(settingsStore.createPrimarySelector());
        }

        // On non-English devices, the FAQ and guide links are hidden, while the ask buttons and
        // the terms link stay.
        if (!DeviceInfo.isEnglish()) {
            fitnessFaqButton.setVisibility(View.GONE);
            supportFaqButton.setVisibility(View.GONE);
            guideButton.setVisibility(View.GONE);
        }

        // Both support buttons are styled for every user, since neither branch above hides them.
        supportFaqButton.setBackground(settingsStore.createPrimarySelector());
        supportAskButton.setBackground(settingsStore.createPrimarySelector());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled compose screens and any request code other than the two AskType values are
        // ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == AskType.FITNESS.value) {
                sendQuestion(data.getStringExtra("extra_text"), AskType.FITNESS);
            } else if (requestCode == AskType.TECHNICAL.value) {
                String subject = data.getStringExtra("extra_subject");
                String svg = data.getStringExtra("extra_text");
                // The text extra becomes the ticket description and the subject extra its subject,
                // matching submitTicket's parameter order.
                submitTicket(svg, subject);
            }
        }
    }

    /**
     * Builds a ticket from the last logged user and device details, then sends it asynchronously.
     * The progress dialog shown here is dismissed by whichever event handler receives the outcome.
     */
    void submitTicket(String description, String subject) {
        final UserProfile profile = getLastLoggedUser();
        String infoAppName = null;
        String infoHomePage = null;

        // Without branding, the product name and home page go into the request as null.
        if (profile.branding != null) {
            infoAppName = profile.branding.productName;
            infoHomePage = profile.branding.homePageUrl;
        }

        // An access level with no case below keeps the empty string.
        String product = "";
        switch (profile.accessLevel) {
            case FREE:
                product = "Free";
                break;
            case PLUS:
                product = "Plus";
                break;
            case STANDARD:
                product = "Standard";
                break;
            case PRO:
                product = "Pro";
                break;
            case GRANDFATHER:
                product = "Grandfather";
                break;
            case PT:
                product = "PT";
                break;
        }

        final String application = appConfig.isWorkoutsApp() ? "workouts" : "fitnessBuilder";

        CreateSupportTicketResource request = new CreateSupportTicketResource(profile.email, subject, description,
            application, CreateSupportTicketResource.UserType.Companion.byUser(profile),
            DeviceInfo.getCountry2(), getString(R.string.app_title), DeviceInfo.getVersionLabel(requireActivity()),
            "Android", android.os.Build.VERSION.RELEASE, DeviceInfo.getDeviceModel() + " " + DeviceInfo.getScreenSize(requireActivity()) + DeviceInfo.getScreenDensity(requireActivity()), profile.userId, Collections.emptyList(), product, infoAppName, infoHomePage);

        // When offline, the built request is dropped and the error handler is called directly,
        // before any progress dialog has been shown.
        if (!NetworkUtils.isConnected(getActivity())) {
            onEvent(new WorkoutActionHandler.NetworkErrorEvent(null));
            return;
        }

        ProgressDialogFragment.showWithoutMessage(requireFragmentManager());
        // Non-2xx responses are treated the same as transport failures. The result goes through
        // the bus, to this screen as it is when the reply comes (it may have been recreated).
        supportClient.createTicket(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    eventBus.post(new WorkoutActionHandler.QuestionSentEvent());
                } else {
                    eventBus.post(new WorkoutActionHandler.NetworkErrorEvent(null));
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                eventBus.post(new WorkoutActionHandler.NetworkErrorEvent(null));
            }
        });
    }

    public void sendQuestion(String question, AskType type) {
        // Null or empty text returns with no feedback at all.
        if (TextUtils.isEmpty(question)) return;

        // Shown before the connectivity check, so the direct error call below dismisses it again
        // when offline.
        ProgressDialogFragment.showWithoutMessage(requireFragmentManager());

        if (!NetworkUtils.isConnected(getActivity())) {
            onEvent(new WorkoutActionHandler.NetworkErrorEvent(null));
            return;
        }

        // The "send_question" key must match the one checked in showQuestionDialog. That match is
        // what lets the progress dialog reflect the running task.
        taskRunner.run(() -> questionSender.sendSupportQuestion(question, type.value), "send_question");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_ask, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onStart() {
        // Refreshed on every start, so a recreated screen shows the progress dialog again while
        // the task still runs and hides it once the task has ended.
        showQuestionDialog();
        super.onStart();
    }

    // Reflects the state of a pending question task in the progress dialog
    private void showQuestionDialog() {
        ProgressDialogFragment.showOrDismiss(requireFragmentManager(), taskRunner.isTaskRunning("send_question"));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PreferenceStore.TaskRunnerEvent event) {
        // Any task runner event re-checks the task state, which hides the progress dialog when the
        // send finishes.
        showQuestionDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WorkoutActionHandler.QuestionSentEvent event) {
        // The progress dialog is dismissed in every case. The success dialog appears only while
        // the fragment is visible.
        ProgressDialogFragment.dismissDelayed(requireFragmentManager());
        if (isVisible()) new AskSuccessDialog().showDialog(requireFragmentManager());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WorkoutActionHandler.NetworkErrorEvent event) {
        // Reached from the bus (a failed or non-2xx ticket reply) and also by direct calls from
        // the offline checks. The error dialog appears only while visible.
        ProgressDialogFragment.dismissDelayed(requireFragmentManager());
        if (isVisible()) {
            MessageDialogFragment.newInstance(0, getString(R.string.ask_error_title), getString(R.string.ask_error_message), R.string.ok).show(getChildFragmentManager());
        }
    }
}
