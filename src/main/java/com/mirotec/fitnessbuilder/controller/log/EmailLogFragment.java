/*
 * Lets the user choose recipients for a workout log and email it. A list of one header plus one
 * editable row per address is backed by the shared emails list. Rows can be filled from saved
 * settings, typed input, the contacts app, a client picker or a group loader. When the log's
 * location is still a generated key, sending first starts a sync and polls every five seconds,
 * then sends once the reloaded log row has a real key. Results arrive as event-bus events, which
 * close the progress dialog and reset the sending state; that state is saved across recreation.
 */
package com.mirotec.fitnessbuilder.controller.log;

import app.network.WorkoutActionHandler;

import app.ui.ProgressDialogFragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.mirotec.fitnessbuilder.R;
import adapter.HeaderFooterAdapter;
import app.db.tables.Tables;
import com.mirotec.fitnessbuilder.controller.MessageDialogFragment;
import loader.GroupEmailsLoader;
import app.model.Appointment;
import app.model.IdUtils;
import app.model.NotificationSettings;
import app.model.ShareRequest2;
import app.model.UserProfileUpdate;
import app.data.PreferenceStore;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.controller.client.SelectClientsActivity;
import com.mirotec.fitnessbuilder.service.SyncService;
import app.helpers.CursorToEndOnFocus;
import app.helpers.EditorDoneListener;
import app.helpers.NetworkUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EmailLogFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>  {

    public static final String className = EmailLogFragment.class.getCanonicalName();
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;

    @Bind(R.id.focus_view)
    View focusView;

    /**
     * The adapter reads and writes the fragment's emails list directly, and an entry's data index
     * is its adapter position minus one for the header.
     */
    private EmailAdapter adapter;

    private RecyclerView.LayoutManager layoutManager;
    /**
     * Its execute method runs the email request in sendEmail.
     */
    @Inject
    PreferenceStore backgroundExecutor;

    /**
     * CONTACT_EMAIL_PICKER_RESULT is both a request code and the loader id that reads the chosen
     * contact's address.
     */
    private static final int CONTACT_PICKER_RESULT = 1;
    private static final int CONTACT_EMAIL_PICKER_RESULT = 2;
    private static final int GROUP_PICKER_RESULT = 3;
    /**
     * Loader id for the workout log row. Together with the constants above, the values 0 to 2 are
     * also reused as item indices in the add-recipient dialog.
     */
    private static final int WORKOUT_LOG_DETAIL = 0;
    private static final int WORKOUT_CONTACT_EMAIL = 2;


    /**
     * Set from the contacts picker result just before the email loader is restarted, and read by
     * onCreateLoader as that loader's query URI.
     */
    private Uri contactUri;
    /**
     * Holds one entry per recipient row as a raw string, which may be null or blank. The adapter
     * edits this list in place, and it is saved to and restored from instance state.
     */
    private ArrayList emails;
    /**
     * Working copy of the user's notification settings. The header checkbox replaces it, and
     * updateSendConfig stores it after a send.
     */
    private NotificationSettings sendConfig;
    private Appointment workoutLog;
    /**
     * True from startSending until resetSendState. The loader callback and the periodic check act
     * only while it is set.
     */
    private boolean processSending;
    private Runnable sendCheckRunnable;
    /**
     * Deadline in epoch milliseconds for the sync-then-send path. It is Long.MIN_VALUE when there
     * is no deadline, and then the periodic check keeps re-posting instead of reporting an error.
     */
    private long sendCheckTime;
    /**
     * Used both as the polling interval and as how far past startSending the deadline is placed.
     */
    private static final long CHECK_SEND_DELAY = 5000;

    @Inject
    WorkoutActionHandler emailSender;

    /**
     * Handles loader id 1, which turns the selected group ids into email strings. The fragment's
     * own callbacks handle the cursor loaders with ids 0 and 2.
     */
    private final LoaderManager.LoaderCallbacks groupsLoaderCallbacks = new LoaderManager.LoaderCallbacks() {
        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            switch (id) {
                case 1:
                    // The ids come from the bundle built in onActivityResult for
                    // GROUP_PICKER_RESULT.
                    ArrayList ids = (ArrayList) args.getSerializable("extra_param_group_ids");
                    return new GroupEmailsLoader(getActivity(), ids);
                default:
                    return null;
            }
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            addEmailsFromLoader(loader, (List) data);
        }

        public void addEmailsFromLoader(Loader loader, List emails) {
            switch (loader.getId()) {
                case 1:
                    // Emails fill consecutive rows starting at the adapter position saved by
                    // onAddUser, and setEmailAt appends any that fall past the end. For example,
                    // start position 2 with three emails fills positions 2, 3 and 4.
                    int firstPosition = getArguments().getInt("extra_selected_position");
                    int counter = 0;
                    for (Iterator iterator = emails.iterator();
                         iterator.hasNext(); ) {
                        String email = (String) iterator.next();
                        adapter.setEmailAt(firstPosition + counter, email);
                        counter++;
                    }

                    // Destroyed once consumed so the same results are not delivered again.
                    LoaderManager.getInstance(EmailLogFragment.this).destroyLoader(1);
            }
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }
    };

    @Override
    public String getScreenName() {
        return className;
    }

    @Override
    protected boolean usesEventBus() {
        return true;
    }

    public EmailLogFragment() {
    }

    /**
     * The log travels in the arguments bundle and is read back in onActivityCreated on first
     * creation.
     */
    public static EmailLogFragment newInstance(Appointment workoutLog) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("workout_log", workoutLog);
        EmailLogFragment fragment = new EmailLogFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    private void pickGroups() {
        // The selection comes back in onActivityResult as EXTRA_SELECTED_GROUPS under
        // GROUP_PICKER_RESULT.
        Intent intent = SelectClientsActivity.createIntent(getContext(), 2);
        startActivityForResult(intent, GROUP_PICKER_RESULT);
    }

    private void pickClients() {
        // The selection comes back as EXTRA_SELECTED_CLIENTS under CONTACT_EMAIL_PICKER_RESULT.
        Intent intent = SelectClientsActivity.createIntent(getContext(), 1);
        startActivityForResult(intent, CONTACT_EMAIL_PICKER_RESULT);
    }

    private void pickContact() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        // Restricting the type to email data makes the returned URI point at an email row, which
        // the CONTACT_EMAIL_PICKER_RESULT loader then queries for its address column.
        intent.setType(ContactsContract.CommonDataKinds.Email.CONTENT_TYPE);
        startActivityForResult(intent, CONTACT_PICKER_RESULT);
    }

    // While sending, re-checks periodically; once the deadline has passed, reports a network or server error
    private void scheduleSendCheck() {
        if (processSending) {
            // Example: startSending at t=1000 sets the deadline to 6000. A check running after
            // 6000 reports NetworkErrorEvent when offline and ErrorEvent otherwise. A deadline of
            // Long.MIN_VALUE fails the first test, so the method only re-posts itself.
            if (sendCheckTime > 0 && System.currentTimeMillis() > sendCheckTime) {
                if (!NetworkUtils.isConnected(getContext())) {
                    onEvent(new WorkoutActionHandler.NetworkErrorEvent(null));
                } else {
                    onEvent(new WorkoutActionHandler.ErrorEvent(null));
                }
            } else {
                // Any pending check is removed first so that at most one is queued, even when
                // onStart calls this again.
                if (sendCheckRunnable != null) {
                    getView().removeCallbacks(sendCheckRunnable);
                }
                sendCheckRunnable = () -> scheduleSendCheck();
                getView().postDelayed(sendCheckRunnable, CHECK_SEND_DELAY);
            }
        }
    }

    /**
     * Called at the end of every outcome, so a later onStart or loader callback does not resume
     * sending.
     */
    private void resetSendState() {
        processSending = false;
        sendCheckTime = Long.MIN_VALUE;
        if (sendCheckRunnable != null) {
            getView().removeCallbacks(sendCheckRunnable);
            sendCheckRunnable = null;
        }
    }

    private ArrayList filterValidEmails(ArrayList emails) {
        return new ArrayList(
                Collections2.filter(emails, email ->
                        !TextUtils.isEmpty((String) email) && isValidEmail(((String) email).replace(" ","")))
        );
    }

    private ArrayList filterInvalidEmails(ArrayList emails) {
        return new ArrayList(
                Collections2.filter(emails, email ->
                        !TextUtils.isEmpty((String) email) && !isValidEmail(((String) email).replace(" ","")))
        );
    }

    private void loadEmailList() {
        emails = new ArrayList();
        if (!hasWorkoutEmail()) {
            emails.addAll(sendConfig.emails);
        } else {
            String ownerEmail = workoutLog.settings.username;
            if (!TextUtils.isEmpty(ownerEmail)) {
                emails.add(ownerEmail);
            }
            String workoutEmail;
            for (Iterator iterator = sendConfig.emailsClientNotify.iterator(); iterator.hasNext(); ) {
                workoutEmail = (String) iterator.next();
                if (!workoutEmail.equalsIgnoreCase(ownerEmail))
                    emails.add(workoutEmail);
            }

        }
        // A single null keeps one empty row on screen to type into.
        if (emails.size() == 0) {
            emails.add(null);
        }
    }

    private boolean hasWorkoutEmail() {
        return !TextUtils.isEmpty(workoutLog.description);
    }

    private boolean isWorkoutLogNotReady() {
        // True when there is no log or its location is not a generated key. In that case
        // startSending sends at once; otherwise it syncs first and waits for the reloaded row.
        return workoutLog == null || !IdUtils.isGeneratedKey(workoutLog.location);
    }

    public void sendEmail() {
        // Sends only when every non-empty entry is valid. Otherwise the validation dialog has
        // already been shown, and the progress dialog and sending state are cleared.
        if (checkNoInvalidEmails()) {
            // Spaces are stripped from each valid address before it becomes a recipient.
            Collection validEmails = Collections2.transform(filterValidEmails(emails), email ->
                            ((String) email).replace(" ", ""));
            ArrayList<String> emailRecipients = Lists.newArrayList(validEmails);
            // A ticked checkbox adds the logged-in user's own email to the listed rows.
            if (sendConfig.emailMeThisLog) {
                emailRecipients.add(getLastLoggedUser().email);
            }

            if (emailRecipients.size() > 0) {
                ProgressDialogFragment.showWithMessage(getFragmentManager(), getString(R.string.common_sending_email));
                ShareRequest2 request = new ShareRequest2.ShareRequestBuilder()
                        .setWorkoutLogServerId(workoutLog.location)
                        .setRecipients(emailRecipients)
                        .build();
                // The location field is passed as the server id. This returns before the request
                // finishes, and the onEvent handlers close the progress dialog.
                backgroundExecutor.execute(() -> emailSender.emailWorkoutLog(request));
                // Stores the current rows and checkbox state as soon as the request is handed off,
                // before its result is known.
                updateSendConfig();
            } else {
                // Reached when every row is empty and the checkbox is off.
                showMessageDialog(0,
                        getString(R.string.common_no_recipients_hint),
                        getString(R.string.common_no_workout_log_hint),
                        R.string.common_ok);
                ProgressDialogFragment.dismissDelayed(getFragmentManager());
                resetSendState();
            }

        } else {
            ProgressDialogFragment.dismissDelayed(getFragmentManager());
            resetSendState();
        }
    }

    public boolean isValidEmail(CharSequence target) {
        // Null and empty input return false; anything else must fully match the platform email
        // pattern.
        return (TextUtils.isEmpty(target)) ? false : Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public boolean checkNoInvalidEmails() {
        // Only the first invalid entry is named in the dialog. The method returns true when there
        // is none, including when every row is empty.
        ArrayList invalidEmails = filterInvalidEmails(emails);
        if (invalidEmails.size() > 0) {
            showMessageDialog(0,
                    getString(R.string.common_invalid_email_hint),
                    String.format(getString(R.string.common_invalid_email_bottom), invalidEmails.get(0)),
                    R.string.common_ok);
        }
        return invalidEmails.size() == 0;
    }

    @Override
    public void onLoadFinished(Loader loader, Cursor cursor) {
        switch (loader.getId()) {
            case WORKOUT_LOG_DETAIL:
                // Runs on each reload of the log row. While a send is pending and the row's
                // location is no longer a generated key, the send goes out.
                if (cursor != null && cursor.moveToFirst()) {
                    this.workoutLog = (Appointment) Tables.WORKOUT_LOG_LIST_VIEW.readOne(cursor);
                    if (processSending && isWorkoutLogNotReady()) {
                        sendEmail();
                    }
                }
                break;
            case CONTACT_EMAIL_PICKER_RESULT:
                // Column 0 is Email.DATA, the address picked in the contacts app.
                if (cursor.moveToFirst()) {
                    String email = cursor.getString(0);
                    if (!TextUtils.isEmpty(email)) {
                        int position = getArguments().getInt("extra_selected_position");
                        adapter.setEmailAt(position, email);
                    }
                }
                // Destroyed so the same contact is not written again on a later delivery.
                LoaderManager.getInstance(this).destroyLoader(CONTACT_EMAIL_PICKER_RESULT);
                break;
        }
        // Rebinds the header at position 0 after either loader.
        adapter.notifyItemChanged(0);
    }

    public void updateSendConfig() {
        // Mirrors loadEmailList. In workout-email mode the non-empty rows minus the owner become
        // the client-notify list; otherwise all non-empty rows replace the saved emails. The
        // result is stored through userManager together with the checkbox value held in
        // sendConfig.
        NotificationSettings.NotificationSettingsBuilder senderConfigBuilder = new NotificationSettings.NotificationSettingsBuilder(sendConfig);
        if (hasWorkoutEmail()) {
            senderConfigBuilder.setEmailsClientNotify(
                    new ArrayList(
                            Collections2.filter(emails, email -> {
                                return !TextUtils.isEmpty((String) email) &&
                                        !((String) email).equalsIgnoreCase(workoutLog.settings.username);
                            })));
        } else {
            senderConfigBuilder.setEmails(new ArrayList(
                    Collections2.filter(emails, email ->
                            !TextUtils.isEmpty((String) email))));
        }
        userManager.setUserSettings(senderConfigBuilder.build());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActionBarCompat().setTitle(R.string.title_email_workout_log);

        // After recreation every field, including an in-progress send, comes from saved state
        // rather than from arguments and preferences.
        if (savedInstanceState != null) {
            this.sendCheckTime = savedInstanceState.getLong("time_for_check_sending", Long.MIN_VALUE);
            this.processSending = savedInstanceState.getBoolean("is_process_sending", false);
            this.workoutLog = savedInstanceState.getParcelable("workout_log");
            this.sendConfig = savedInstanceState.getParcelable("config");
            this.emails = savedInstanceState.getStringArrayList("extra_emails");
        } else {
            Bundle arguments = getArguments();
            this.workoutLog = arguments.getParcelable("workout_log");
            this.sendConfig = userManager.getPreferences();
            loadEmailList();
        }
        // emails must be set before the adapter is built, because the adapter works on that list.
        this.adapter = new EmailAdapter();
        this.adapter.updateItems(this.emails);
        this.recyclerView.setAdapter(this.adapter);

        // Needs workoutLog, because onCreateLoader queries the log row by its startMillis.
        LoaderManager.getInstance(this).initLoader(WORKOUT_LOG_DETAIL, null, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // The URI is stored before restarting the loader, because onCreateLoader reads it.
            if (requestCode == CONTACT_PICKER_RESULT && (contactUri = data.getData()) != null) {
                LoaderManager.getInstance(this).restartLoader(CONTACT_EMAIL_PICKER_RESULT, null, this);
            }
            // Client usernames fill consecutive rows from the saved position. For example,
            // position 1 with two clients writes data rows 0 and 1, overwriting existing entries
            // or appending where the list is shorter.
            if (requestCode == CONTACT_EMAIL_PICKER_RESULT) {
                ArrayList clients = data.getParcelableArrayListExtra("EXTRA_SELECTED_CLIENTS");
                int firstPosition = getArguments().getInt("extra_selected_position");
                int counter = 0;
                for (Iterator iter = clients.iterator(); iter.hasNext(); counter++) {
                    UserProfileUpdate profile = (UserProfileUpdate) iter.next();
                    adapter.setEmailAt(firstPosition + counter, profile.username);
                }
            }
            if (requestCode == GROUP_PICKER_RESULT) {
                ArrayList groups = (ArrayList) data.getSerializableExtra("EXTRA_SELECTED_GROUPS");
                Bundle params = new Bundle();
                params.putSerializable("extra_param_group_ids", groups);
                // Group ids are resolved to emails asynchronously by groupsLoaderCallbacks.
                LoaderManager.getInstance(this).restartLoader(1, params, groupsLoaderCallbacks);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppComponent().inject(this);
        setHasOptionsMenu(true);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Ids other than 0 and 2 get null.
        switch (id) {
            case CONTACT_EMAIL_PICKER_RESULT:
                return new CursorLoader(getActivity(),
                        this.contactUri, new String[]{ContactsContract.CommonDataKinds.Email.DATA},
                        null, null, null);
            case WORKOUT_LOG_DETAIL:
                return Tables.WORKOUT_LOG_LIST_VIEW.queryById(workoutLog.startMillis)
                        .createLoader(getContext());
        }
        return null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_save_delete, menu);
        MenuItem menuItemSave = menu.findItem(R.id.action_save);
        settingsStore.applyMenuColorFromFragment(menuItemSave, this);
        // The save action is hidden for logs with isAllDay set, so sending can't be started from
        // the menu.
        menuItemSave.setVisible(!workoutLog.isAllDay);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_send_workout_log, container, false);
        // Binding fills recyclerView and focusView; onDestroyView clears them again.
        ButterKnife.bind(this, view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WorkoutActionHandler.EmailWorkoutEvent event) {
        ProgressDialogFragment.dismissDelayed(getFragmentManager());
        // A blank response counts as success: a confirmation is shown and the activity finishes
        // 1.5 seconds later if the fragment is still attached. Otherwise the response text is
        // shown as the error.
        if (event.response.isBlank()) {
            MessageDialogFragment.newInstance(0, null, null, R.string.common_email_sent_success)
                    .show(getChildFragmentManager());
            focusView.postDelayed(() -> {
                if (getActivity() != null) {
                    getActivity().finish();
                    goBack();
                }
            }, 1500);
        } else {
            showMessageDialog(0, null, event.response.text, R.string.common_ok);
        }
        // Reached on success and on failure alike.
        resetSendState();
    }

    @Override
    public void onLoaderReset(Loader loader) {}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            startSending();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves every field that onActivityCreated restores, including the sending flag and
        // deadline, so a pending send survives recreation.
        outState.putBoolean("is_process_sending", processSending);
        outState.putLong("time_for_check_sending", sendCheckTime);
        outState.putParcelable("workout_log", workoutLog);
        outState.putParcelable("config", sendConfig);
        outState.putStringArrayList("extra_emails", emails);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the periodic check when the fragment is visible again. onStop only removes the
        // callback and leaves processSending set.
        scheduleSendCheck();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (sendCheckRunnable != null) {
            getView().removeCallbacks(sendCheckRunnable);
        }
    }

    public void startSending() {
        // Set first because every path relies on it: the error handlers clear it, and the loader
        // callback and periodic check act only while it is true. Offline goes straight to the
        // network error; a log not waiting on a generated key is sent now; otherwise a sync
        // starts, a five-second deadline is set and the check is posted.
        processSending = true;
        if (!NetworkUtils.isConnected(getActivity())) {
            onEvent(new WorkoutActionHandler.NetworkErrorEvent(null));
        } else if (isWorkoutLogNotReady()) {
            sendEmail();
        } else {
            ProgressDialogFragment.showWithMessage(getFragmentManager(), getString(R.string.common_sending_email));
            sendCheckTime = System.currentTimeMillis() + CHECK_SEND_DELAY;
            sendCheckRunnable = () -> scheduleSendCheck();
            getView().postDelayed(sendCheckRunnable, CHECK_SEND_DELAY);
            SyncService.startSync(getActivity());
        }
    }

    public void showAddRecipientDialog() {
        int listPlacesId;
        // The dialog shows three, two or one options depending on whether the user has groups or
        // clients. The chosen index maps by value: 0 picks a contact, 1 picks groups and 2 picks
        // clients.
        if (getLastLoggedUser().hasGroups()) {
            listPlacesId = R.array.common_add_recipients_three_options;
        } else {
            if (getLastLoggedUser().hasClients()) {
                listPlacesId = R.array.common_add_recipients_two_options;
            } else {
                listPlacesId = R.array.common_add_recipients_one_option;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setItems(listPlacesId, (dialog, which) -> {
            switch (which) {
                case WORKOUT_LOG_DETAIL:
                    pickContact();
                    return;
                case CONTACT_PICKER_RESULT:
                    pickGroups();
                    return;
                case WORKOUT_CONTACT_EMAIL:
                    pickClients();
                    return;
                default:
                    return;
            }
        });
        builder.setNegativeButton(R.string.common_cancel, null);
        AlertDialog clientDialog = builder.show();
        settingsStore.colorDialogButtons(clientDialog);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WorkoutActionHandler.NetworkErrorEvent event) {
        ProgressDialogFragment.dismissDelayed(getFragmentManager());
        showMessageDialog(0, getString(R.string.common_network_error), getString(R.string.common_email_error_hint), R.string.common_ok);
        resetSendState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WorkoutActionHandler.ErrorEvent event) {
        ProgressDialogFragment.dismissDelayed(getFragmentManager());
        showMessageDialog(0,
                getString(R.string.common_email_sending_error),
                getString(R.string.common_email_server_error_hint), R.string.common_ok);
        resetSendState();
    }

    /**
     * Position 0 is the header holding the checkbox, and each later position shows the emails
     * entry at that position minus one.
     */
    public class EmailAdapter extends HeaderFooterAdapter {

        public EmailAdapter() {
            super(EmailLogFragment.this.getContext(), true, false);
        }

        @Override
        public void bindHeader(RecyclerView.ViewHolder holder) {
            updateHeader((ViewHolderHeader) holder);
        }

        private void updateHeader(ViewHolderHeader holder) {
            holder.checkBoxEmailMeLog.setChecked(sendConfig.emailMeThisLog);
        }

        @Override
        public void bindItem(RecyclerView.ViewHolder holder, int listOffset) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Setting the text fires the holder's text watcher, which writes the same value back
            // into emails.
            viewHolder.emailEditText.setText((String) emails.get(listOffset));
            // The first row shows the add button instead of delete, so it can't be removed from
            // its own row.
            if (listOffset == 0) {
                viewHolder.btnDelete.setVisibility(View.GONE);
                viewHolder.btnAddEmail.setVisibility(View.VISIBLE);
            } else {
                viewHolder.btnDelete.setVisibility(View.VISIBLE);
                viewHolder.btnAddEmail.setVisibility(View.GONE);
            }
        }

        @Override
        public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
            View view = inflater.inflate(R.layout.list_item_workout_log, parent, false);
            return new ViewHolderHeader(view);
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.list_item_email, parent, false);
            return new ViewHolder(view);
        }

        public void addEmail(String email) {
            emails.add(email);
            // With the header present, the new entry at data index size-1 sits at adapter position
            // size.
            notifyItemInserted(emails.size());
        }

        /**
         * Takes an adapter position. Example with the header: position 3 and two emails gives data
         * index 2, past the end, so the email is appended and insertion is reported at 3 - 1 + 1 =
         * 3.
         */
        public void setEmailAt(int position, String email) {
            int offset = (hasHeader() ? 1 : 0);
            int dataPosition = position - offset;
            if (dataPosition < emails.size()) {
                emails.set(dataPosition, email);
                notifyItemChanged(position);
                return;
            }
            emails.add(email);
            notifyItemInserted(emails.size() - 1 + offset);
            return;
        }

        public void removeEmail(int position) {
            // Negative positions such as RecyclerView.NO_POSITION are ignored. The removal notice
            // is sent before the list changes, and the entry is removed only if its index exists.
            if (position >= 0) {
                int offset = (hasHeader() ? 1 : 0);
                notifyItemRemoved(position);
                if (emails.size() > (position - offset)) {
                    emails.remove(position - offset);
                }
            }
        }

        /**
         * Each row writes its edits straight into emails through its own text watcher.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements TextWatcher {

            @Bind(R.id.editText)
            public EditText emailEditText;

            @Bind(R.id.delete)
            public View btnDelete;

            @Bind(R.id.add_email)
            public View btnAddEmail;

            @Bind(R.id.btn_add)
            public View btnAddUser;

            @OnClick(R.id.delete)
            public void onDeleteItem() {
                removeEmail(getAdapterPosition());
            }

            @OnClick(R.id.btn_add)
            public void onAddUser() {
                // The row position is stored in the fragment's arguments so a picker result,
                // arriving later in onActivityResult or a loader, knows which row to fill first.
                getArguments().putInt("extra_selected_position", getAdapterPosition());
                showAddRecipientDialog();
            }

            @OnClick(R.id.add_email)
            public void onAddEmail() {
                // A blank row is added only when every current entry is valid; otherwise the
                // invalid-address dialog appears.
                if (checkNoInvalidEmails()) {
                    addEmail(null);
                }
            }

            public ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
                btnDelete.setBackground(ResourcesCompat.getDrawable(getResources(),
                        R.drawable.ic_delete_white, getActivity().getTheme()));
                btnAddUser.setBackground(ResourcesCompat.getDrawable(getResources(),
                        R.drawable.ic_person, getActivity().getTheme()));
                DrawableCompat.setTint(btnDelete.getBackground(),
                        ContextCompat.getColor(getActivity(), R.color.app_text_tertiary));
                DrawableCompat.setTint(btnAddUser.getBackground(),
                        ContextCompat.getColor(getActivity(), R.color.app_text_tertiary));
                emailEditText.setOnEditorActionListener(new EditorDoneListener(getActivity()));
                emailEditText.addTextChangedListener(this);
                emailEditText.setOnFocusChangeListener(new CursorToEndOnFocus());
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                int position = getAdapterPosition() - 1;// minus one for the header item
                // Every change replaces the entry, so emails holds what the row shows when
                // sendEmail or onSaveInstanceState reads it.
                emails.set(position, editable.toString());
            }
        }

        public class ViewHolderHeader extends RecyclerView.ViewHolder {

            @Bind(R.id.display_checkbox)
            CheckBox checkBoxEmailMeLog;

            @Bind(R.id.display_email_also_send_to)
            TextView textViewEmailAlsoSendTo;

            @OnClick(R.id.display_checkbox)
            void onCheckBoxEmailMeLog(){
                // Only the in-memory copy changes. It reaches stored settings through
                // updateSendConfig after a send and is shown again on rebind by updateHeader.
                sendConfig = new NotificationSettings.NotificationSettingsBuilder(sendConfig)
                        .setEmailMeThisLog(checkBoxEmailMeLog.isChecked()).build();
                return;
            }

            public ViewHolderHeader(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
