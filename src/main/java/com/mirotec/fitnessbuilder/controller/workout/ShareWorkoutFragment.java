/*
 * Lets the user send a workout plan to a list of email addresses, with an optional comment, a
 * challenge message and two sharing options. onCreateView binds the list. onActivityCreated
 * restores or creates the recipient list, the share settings and the request, attaches
 * EmailAdapter (header, one row per address, footer), and starts cursor loaders: loader 4 waits
 * for the workout's server title, and loader 0 fetches the cover image and then starts loader 1
 * for the exercise count. Recipients come from typing, the contact picker (loader 3) or the client
 * and group pickers (loader 2). Each picker writes from the row position saved in the fragment
 * arguments. The share action validates the addresses, hands the request to shareManager through
 * executor, and reacts to the result events on the main thread.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import app.session.AppPreferences;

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
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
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
import butterknife.OnItemSelected;

import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.controller.client.SelectClientsActivity;
import com.mirotec.fitnessbuilder.view.FrescoImageView;

import app.network.WorkoutActionHandler;

import app.data.PreferenceStore;

import app.db.tables.Tables;

import app.helpers.CursorToEndOnFocus;
import app.helpers.EditorDoneListener;

import app.model.Group;
import app.model.IdUtils;
import app.model.Program;
import app.model.Settings;
import app.model.ShareRequest;
import app.model.UserProfileUpdate;
import app.model.Plan;
import app.model.Workout2;

import com.mirotec.fitnessbuilder.controller.MessageDialogFragment;

import adapter.HeaderFooterAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import loader.GroupEmailsLoader;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the cursor callbacks for loaders 0, 1, 3 and 4; loader 2 yields a list of strings and
 * uses groupLoaderCallbacks instead.
 */
public class ShareWorkoutFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {



    /**
     * Also returned as the screen name by getScreenName.
     */
    public static final String TAG = ShareWorkoutFragment.class.getName();





    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Takes focus when requestFocusView is called, and also runs the delayed finish after a
     * successful share.
     */
    @Bind(R.id.focusView)
    View focusView;



    /**
     * Filled by getAppComponent().inject in onCreate. shareManager sends the share request, and
     * executor is handed that call in shareWorkout.
     */
    WorkoutActionHandler shareManager;
    PreferenceStore executor;

    protected AppPreferences helper;

    /**
     * Recipient rows in display order; emails index i is adapter position i + 1 because the header
     * sits at 0. Entries may be null or blank, and the filters skip them. The adapter reads this
     * same list, and it is saved in onSaveInstanceState.
     */
    private ArrayList<String> emails;
    private String exercisesText;
    /**
     * notificationsEnabled drives the public checkbox and the makePublic flag; privateProfile
     * drives the notify checkbox and the notifySender flag. The object is replaced on each
     * checkbox tap and stored through userManager after a share.
     */
    private Settings shareConfig;
    /**
     * Set by loader 0; null when no group row exists, which hides the header image for non-system
     * workouts.
     */
    private Workout2 coverImage;
    private RecyclerView.LayoutManager layoutManager;
    private EmailAdapter emailAdapter;
    /**
     * Collects the comment and the challenge message from the footer. It is rebuilt on each change
     * and serves as the base of the request in shareWorkout.
     */
    private ShareRequest shareRequest;
    /**
     * Read from the activity intent in onActivityCreated. Its title holds the server key once
     * known (see hasUrl), and loader 4 replaces it with a rebuilt copy.
     */
    private Plan workout;
    /**
     * Null until onCreateOptionsMenu runs; setProgressVisible checks it before invalidating the
     * menu.
     */
    private Menu optionsMenu;

    /**
     * Starts the list with a single entry, the extra_email argument or null, so the list always
     * has a first row with the add button. With no extras the list is [null], shown as an empty
     * field.
     */
    private ArrayList<String> initEmails() {
        this.emails = new ArrayList<>();
        emails.add(getArguments().getString("extra_email", null));
        return emails;
    }

    /**
     * Keeps non-empty entries whose space-stripped form matches the email pattern; the kept
     * strings still contain their spaces, which shareWorkout strips. Null and empty entries are
     * left out both here and in filterInvalidEmails.
     */
    private ArrayList<String> filterValidEmails(ArrayList<String> emails) {
        Collection<String> validEmails = Collections2.filter(emails, input -> !TextUtils.isEmpty(input) && isValidEmail(input.replace(" ", "")));
        return new ArrayList<>(validEmails);
    }

    private ArrayList<String> filterInvalidEmails(ArrayList<String> emails) {
        Collection<String> invalidEmails = Collections2.filter(emails, input -> !TextUtils.isEmpty(input) && !isValidEmail(input.replace(" ", "")));
        return new ArrayList<>(invalidEmails);
    }

    /**
     * True once the workout title is not a generated key. It enables the share action and decides
     * whether loader 4 has to run; workout must already be set.
     */
    private boolean hasUrl() {
        return !IdUtils.isGeneratedKey(workout.title);
    }

    /**
     * Puts the workout into the arguments and copies only extra_email from extras.
     * onActivityCreated reads the workout from the activity intent instead.
     */
    public static ShareWorkoutFragment newInstance(Plan workout, Bundle extras) {

        Bundle args = new Bundle();

        args.putParcelable("workout", workout);
        if (extras != null) {
            args.putString("extra_email", extras.getString("extra_email"));
        }

        ShareWorkoutFragment fragment = new ShareWorkoutFragment();
        fragment.setArguments(args);
        return fragment;
    }



    /**
     * Passes 2 to the client selector and uses request code 3; the result carries the selected
     * group ids, which onActivityResult resolves to emails.
     */
    private void pickClients() {
        Intent intent = SelectClientsActivity.createIntent(getContext(), 2);
        startActivityForResult(intent, 3);
    }

    /**
     * Request code 2: the result carries user profiles whose usernames are written into rows.
     */
    private void pickUsers() {
        Intent intent = SelectClientsActivity.createIntent(getContext(), 1);
        startActivityForResult(intent, 2);
    }

    /**
     * Opens the system contact picker limited to email entries; request code 1 returns a contact
     * URI that loader 3 then queries.
     */
    private void pickContact() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        intent.setType(ContactsContract.CommonDataKinds.Email.CONTENT_TYPE);
        startActivityForResult(intent, 1);
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    @Override
    protected boolean usesEventBus() {
        return true;
    }

    /**
     * Moves focus onto focusView, taking it away from whichever field holds it.
     */
    public void requestFocusView() {
        focusView.requestFocus();
    }

    /**
     * Null and empty input fail without reaching the pattern.
     */
    public boolean isValidEmail(CharSequence email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The dialog names only the first invalid entry. The method returns true when none are
     * invalid, which includes a list of only blank rows.
     */
    public boolean validateEmails() {
        List<String> invalidEmails = filterInvalidEmails(emails);

        if (invalidEmails.size() > 0) {
            showMessageDialog(0, getString(R.string.str_invalid_emails), String.format(getString(R.string.str_invalid_email), invalidEmails.get(0)), R.string.str_ok);
        }

        return invalidEmails.size() == 0;
    }





    /**
     * Dispatches on the loader id. After any case, position 0 (the header) is refreshed, because
     * it shows data from loaders 0, 1 and 4.
     */
    @Override
    public void onLoadFinished(Loader loader, Cursor data) {

        switch (loader.getId()) {

            // Once the re-read record has a title that is not a generated key, the local workout
            // takes it, the progress bar hides and the loader is destroyed. While the title is
            // still generated, the loader stays alive, so a later delivery can complete the step.
            case 4: // workout

                String url;

                if (data.moveToFirst()) {
                    Plan cWorkout = (Plan) Tables.WORKOUT_TABLE.readOne(data);
                    url = cWorkout.title;

                    if (url != null && !IdUtils.isGeneratedKey(url)) {
                        // Rebuilds rather than mutating, so the other fields of the intent's
                        // workout are kept.
                        workout = new Plan.Builder(workout).withTitle(url).build();
                        setProgressVisible(false);

                        LoaderManager.getInstance(this).destroyLoader(4);
                    }
                }
                break;
            // Loader 1 starts only after the group arrives. initLoader reuses an existing loader,
            // so repeated deliveries do not restart the exercise query.
            case 0: // workout group

                Group group = (Group) Tables.WORKOUT_SCREEN_IMAGES_JOIN.readFirst(data);
                coverImage = group != null ? group.location : null;

                LoaderManager.getInstance(this).initLoader(1, null, this);

                break;

            case 1: // exercises

                // The exercise count is the number of rows; for example, 3 rows pick the plural
                // form for 3 with the number filled in.
                int count = data.getCount();
                exercisesText = String.format(getResources().getQuantityString(R.plurals.str_exercises, count, count));
                break;

            // Column 0 is the Email.DATA projection from onCreateLoader. The address goes into the
            // row position saved by onAddUser, and the loader is then destroyed so the next pick
            // starts fresh.
            case 3: // contact

                if (data.moveToFirst()) {
                    String email = data.getString(0);
                    if (!TextUtils.isEmpty(email)) {
                        emailAdapter.setEmailAt(getArguments().getInt("extra_selected_position"), email);
                    }
                }

                LoaderManager.getInstance(this).destroyLoader(3);
                break;
        }

        emailAdapter.notifyItemChanged(0); // refresh header
    }

    /**
     * Runs after onCreateView, so recyclerView is already bound. With saved state, emails,
     * settings and request come from the bundle written in onSaveInstanceState; otherwise they
     * come from the arguments, userManager and an empty builder.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActionBarCompat().setTitle(R.string.title_share_a_pump);

        workout = getActivity().getIntent().getParcelableExtra("workout");

        emails = savedInstanceState != null ? savedInstanceState.getStringArrayList("extra_emails") : initEmails();
        shareConfig = savedInstanceState != null ? savedInstanceState.getParcelable("extra_config") : userManager.getSkinfoldSettings();

        shareRequest = savedInstanceState != null ? savedInstanceState.getParcelable("extra_share_workout_request") : new ShareRequest.ShareRequestBuilder().build();

        emailAdapter = new EmailAdapter();
        // The adapter reads emails directly, so both hold the same list.
        emailAdapter.updateItems(emails);

        recyclerView.setAdapter(emailAdapter);

        // Without a server title, progress shows and loader 4 waits for one; onPrepareOptionsMenu
        // keeps the share action disabled until then.
        if (hasUrl()) {
            setProgressVisible(false);
        } else {
            setProgressVisible(true);

            // load workout
            LoaderManager.getInstance(this).initLoader(4, null, this);
        }

        // The cover-image loader always starts, and it chains the exercise loader.
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    /**
     * Only RESULT_OK results are handled. Request codes 1, 2 and 3 come from pickContact,
     * pickUsers and pickClients.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == 1) {
                Uri contactUri = data.getData();

                Bundle args = new Bundle();
                args.putString("extra_selected_contact_uri", contactUri.toString());

                // start contact query
                LoaderManager.getInstance(this).restartLoader(3, args, this);
            }

            if (requestCode == 2) {
                // Users fill rows one after another from the saved adapter position. With two
                // emails and saved position 2, three users write index 1, then append at indexes 2
                // and 3, because setEmailAt appends past the end.
                ArrayList<UserProfileUpdate> users = data.getParcelableArrayListExtra("EXTRA_SELECTED_CLIENTS");
                int selectedPosition = getArguments().getInt("extra_selected_position");

                // attach to current EditText
                for (UserProfileUpdate user : users) {
                    emailAdapter.setEmailAt(selectedPosition, user.username);
                    selectedPosition++; // increment
                }
            }

            if (requestCode == 3) {
                // The group ids go to loader 2 through groupLoaderCallbacks, since that loader
                // yields strings instead of a cursor.
                ArrayList<Long> groupIds = (ArrayList<Long>) data.getSerializableExtra("EXTRA_SELECTED_GROUPS");

                Bundle args = new Bundle();
                args.putSerializable("extra_param_group_ids", groupIds);

                // load the emails of the selected groups
                LoaderManager.getInstance(this).restartLoader(2, args, groupLoaderCallbacks);
            }
        }
    }

    // region Picker

    private final LoaderManager.LoaderCallbacks groupLoaderCallbacks = new LoaderManager.LoaderCallbacks<List<String>>() {
        // Only id 2 is recognised; any other id returns null.
        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            Loader loader = null;

            switch (id) {

                case 2:

                    ArrayList<Long> groupIds = (ArrayList<Long>) args.getSerializable("extra_param_group_ids");

                    loader = new GroupEmailsLoader(ShareWorkoutFragment.this.getActivity(), groupIds);
                    break;
            }

            return loader;
        }

        @Override
        public void onLoadFinished(Loader<List<String>> loader, List<String> data) {
            onGroupsLoaded(loader, data);
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }


        // Fills rows one after another from the saved position, as the users result does, then
        // destroys loader 2 so a later pick restarts it with new ids.
        public void onGroupsLoaded(Loader loader, List<String> data) {

            switch (loader.getId()) {

                case 2:

                    int selectedPosition = getArguments().getInt("extra_selected_position");

                    // attach to current EditText
                    for (String email : data) {
                        emailAdapter.setEmailAt(selectedPosition, email);
                        selectedPosition++; // increment
                    }

                    LoaderManager.getInstance(ShareWorkoutFragment.this).destroyLoader(2);

                    break;

            }
        }

    };

    // endregion Picker

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection has to come before anything uses shareManager, executor or userManager.
        // Enabling the options menu makes the share action appear.
        super.onCreate(savedInstanceState);

        getAppComponent().inject(this);
        setHasOptionsMenu(true);
    }

    /**
     * Loaders 4, 0 and 1 query by the workout, so they need workout set, which onActivityCreated
     * does before starting them. Loader 3 needs the URI in args; any other id returns null.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Loader loader = null;

        switch (id) {

            case 4:
                loader = Tables.WORKOUT_TABLE.findById(workout.sequence).createLoader(getContext());
                break;

            case 0:
                loader = Tables.WORKOUT_SCREEN_IMAGES_JOIN.buildQueryForWorkout(workout).createLoader(getContext());
                break;

            case 1:
                loader = Tables.WORKOUT_SCREEN_IMAGES_JOIN.buildQueryForWorkoutFiltered(workout, Workout2.MediaType2.EXERCISE).createLoader(getContext());
                break;

            case 3:
                Uri contactUri = Uri.parse(args.getString("extra_selected_contact_uri"));
                loader = new CursorLoader(getActivity(), contactUri, new String[]{ ContactsContract.CommonDataKinds.Email.DATA }, null, null, null);
                break;
        }

        return loader;
    }

    /**
     * Keeping the menu lets setProgressVisible know it exists before invalidating it.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        optionsMenu = menu;
        inflater.inflate(R.menu.menu_share_workout, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Binds views before onActivityCreated attaches the adapter. Fixed size tells the RecyclerView
     * that its own size does not depend on its rows.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_share_workout, container, false);
        ButterKnife.bind(this, rootView);

        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(getContext());

        recyclerView.setLayoutManager(layoutManager);

        return rootView;
    }

    /**
     * Clears the bound views after the view is torn down; the view holders bind separately.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * A blank response means success: a dialog shows, and after 1500 ms the activity is finished
     * if the fragment is still attached. Any other response text is shown as the error.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WorkoutActionHandler.ShareWorkoutEvent event) {
        ProgressDialogFragment.dismissDelayed(getFragmentManager());

        if (event.response.isBlank()) {
            MessageDialogFragment.newInstance(0, null, null, R.string.share_workout_success).show(getChildFragmentManager());

            // Posting on focusView ties the delay to that view. The activity check skips the
            // finish if the fragment detached in the meantime.
            focusView.postDelayed(() -> {

                if (getActivity() != null) {
                    getActivity().finish();
                    goBack();
                }

            }, 1500);

        } else {
            showMessageDialog(0, null, event.response.text, R.string.str_ok);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_share:
                shareWorkout();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs again after setProgressVisible invalidates the menu, so the share action becomes
     * enabled once the title is known.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_share).setEnabled(hasUrl());
        settingsStore.applyMenuColorFromFragment(menu.findItem(R.id.action_share), this);

        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Saves the three values that onActivityCreated restores; the workout is not saved here
     * because it is read from the intent.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putStringArrayList("extra_emails", emails);
        outState.putParcelable("extra_config", shareConfig);
        outState.putParcelable("extra_share_workout_request", shareRequest);

        super.onSaveInstanceState(outState);
    }

    public void shareWorkout() {
        if (validateEmails()) {

            // filter validated and removes white spaces
            ArrayList<String> validEmails = Lists.newArrayList(Collections2.transform(filterValidEmails(emails), s -> s.replace(" ", "")));

            if (validEmails.size() > 0) {
                ProgressDialogFragment.showWithMessage(getFragmentManager(), getString(R.string.str_processing));

                // makePublic comes from notificationsEnabled and notifySender from privateProfile,
                // the same fields the public and notify checkboxes write.
                ShareRequest.ShareRequestBuilder request = new ShareRequest.ShareRequestBuilder(shareRequest)
                        .setMakePublic(shareConfig.notificationsEnabled)
                        .setNotifySender(shareConfig.privateProfile);

                // System workouts are identified by remoteId as the device id; other workouts by
                // the server key held in title.
                if (workout.origin == Plan.Origin.SYSTEM) {
                    request.setPumpDeviceId(String.valueOf(workout.remoteId));
                } else {
                    request.setWorkoutServerId(workout.title);
                }

                request.setRecipients(validEmails)
                        .setMale(true)
                        .build();

                // The lambda builds the request when executor runs it; the outcome arrives through
                // the onEvent handlers.
                executor.execute(() -> shareManager.shareWorkout(request.build()));

                // save config
                userManager.setSkinfoldSettings(shareConfig);

            } else {
                showMessageDialog(0, getString(R.string.str_no_valid_email), getString(R.string.str_valid_email_message), R.string.str_ok);
            }
        }
    }

    // region picker

    public void showPickerDialog() {
        // The menu array depends on the user type. In every array, item 0 opens the contact
        // picker, 1 the client and group picker, and 2 the user picker, so the order of each array
        // has to match the switch below.
        int emailMenu;

        if (getLastLoggedUser().isPrime()) {
            emailMenu = R.array.email_menu_all_prime;
        } else if (getLastLoggedUser().isClient()) {
            emailMenu = R.array.email_menu_client;
        } else {
            emailMenu = R.array.email_menu_user;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setItems(emailMenu, (dialog, which) -> {

            switch (which) {

                case 0:
                    ShareWorkoutFragment.this.pickContact();
                    break;

                case 1:
                    ShareWorkoutFragment.this.pickClients();
                    break;

                case 2:
                    ShareWorkoutFragment.this.pickUsers();
                    break;
            }
        });

        builder.setNegativeButton(R.string.str_cancel, null);

        // show() returns the dialog, so its buttons can be coloured once it is on screen.
        settingsStore.colorDialogButtons(builder.show());
    }

    // endregion picker

    // region adapter

    public void setProgressVisible(boolean visible) {
        // Invalidating the menu only after it exists makes onPrepareOptionsMenu refresh the share
        // action. The progress bar is looked up in the activity layout, not in this fragment's
        // view.
        if (optionsMenu != null) {
            getActivity().invalidateOptionsMenu();
        }
        getActivity().findViewById(R.id.progressBar).setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WorkoutActionHandler.NetworkErrorEvent event) {
        ProgressDialogFragment.dismissDelayed(getFragmentManager());
        showMessageDialog(0, getString(R.string.str_error), getString(R.string.str_share_workout_error), R.string.str_ok);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WorkoutActionHandler.ErrorEvent event) {
        ProgressDialogFragment.dismissDelayed(getFragmentManager());
        showMessageDialog(0, getString(R.string.str_server_error), getString(R.string.str_server_error_message), R.string.str_ok);
    }

    /**
     * Lays out a header, one row per emails entry, then a footer, so adapter position p maps to
     * emails index p - 1. It reads the fragment's state directly instead of keeping its own copy.
     */
    public class EmailAdapter extends HeaderFooterAdapter {




        public EmailAdapter() {
            super(ShareWorkoutFragment.this.getContext(), true, true);
        }

        /**
         * Restores the footer widgets from shareConfig and shareRequest, so a rebound footer shows
         * current values. setText fires afterTextChanged, which writes the same comment back.
         */
        private void populateFooter(ViewHolderFooter holder) {

            holder.checkBoxPublic.setChecked(shareConfig.notificationsEnabled);
            holder.checkBoxNotify.setChecked(shareConfig.privateProfile);
            holder.editTextInstruction.setText(shareRequest.comment);
            holder.selectInstruction(shareRequest.challengeMessage);
        }

        /**
         * System workouts show the program subtitle and title, the day text, the exercise count
         * and the owner image. Other workouts show only their text as the title, plus the cover
         * image from loader 0.
         */
        private void populateHeader(ViewHolderHeader holder) {

            if (workout.origin == Plan.Origin.SYSTEM) {
                holder.textViewExercises.setText(exercisesText);

                StringBuilder builder = new StringBuilder();
                Program program = null;

                // A program with several rounds gives subtitle + round text + owner title, a
                // single-round program gives only the subtitle, and no program gives only the
                // owner title.
                if (workout.owner != null) {
                    program = workout.owner.program;

                    if (program != null) {
                        builder.append(workout.owner.program.subtitle);

                        if (program.hasMultipleRounds()) {
                            builder.append(getString(R.string.str_round));
                        }
                    }

                    if (program == null || program.hasMultipleRounds()) {
                        builder.append(workout.owner.title);
                    }
                }

                holder.textViewTitle.setText(builder);
                holder.textViewWorkoutDay.setText(workout.text);

                // The owner label is used as the image URL; null hides the image but keeps its
                // space.
                String imageUrl = workout.owner != null ? workout.owner.getLabel() : null;

                if (imageUrl != null) {
                    holder.productImageView.loadImage(imageUrl);
                    holder.productImageView.setVisibility(View.VISIBLE);
                } else {
                    holder.productImageView.setVisibility(View.INVISIBLE);
                }

                holder.textViewExercises.setText(exercisesText);

            } else {
                holder.textViewTitle.setText(workout.text);
                holder.textViewWorkoutDay.setVisibility(View.GONE);

                if (coverImage != null) {
                    holder.productImageView.loadImage(coverImage.getImage(ShareWorkoutFragment.this.getLastLoggedUser(), ShareWorkoutFragment.this.userManager.getGender()));
                    holder.productImageView.setVisibility(View.VISIBLE);
                } else {
                    holder.productImageView.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void bindFooter(RecyclerView.ViewHolder viewHolder) {
            populateFooter((ViewHolderFooter) viewHolder);
        }

        @Override
        public void bindHeader(RecyclerView.ViewHolder viewHolder) {
            populateHeader((ViewHolderHeader) viewHolder);
        }

        /**
         * The first row shows the add button and hides delete, so it cannot be deleted from the
         * UI; later rows show delete instead.
         */
        @Override
        public void bindItem(RecyclerView.ViewHolder viewHolder, int position) {
            ViewHolder holder = (ViewHolder) viewHolder;

            holder.emailEditText.setText(emails.get(position));

            if (position == 0) {
                holder.btnDelete.setVisibility(View.GONE);
                holder.btnAddEmail.setVisibility(View.VISIBLE);

            } else {
                holder.btnDelete.setVisibility(View.VISIBLE);
                holder.btnAddEmail.setVisibility(View.GONE);

            }
        }

        @Override
        public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent) {
            View view = inflater.inflate(R.layout.layout_share_footer, parent, false);
            return new ViewHolderFooter(view);
        }

        @Override
        public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
            View view = inflater.inflate(R.layout.layout_share_header, parent, false);
            return new ViewHolderHeader(view);
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.layout_share_row, parent, false);
            return new ViewHolder(view);
        }

        /**
         * After appending, emails.size() equals the new row's adapter position because the header
         * is at 0. With 2 entries, appending gives size 3 and inserts at position 3, since rows
         * sit at 1 to 3.
         */
        public void addEmail(String email) {
            emails.add(email);
            notifyItemInserted(emails.size());
        }

        /**
         * position is an adapter position. Inside the list it replaces and refreshes the entry; at
         * or past the end it appends. With 2 entries, position 3 maps to index 2 and appends at
         * position 3, and position 5 appends the same way.
         */
        public void setEmailAt(int position, String email) {
            int adapterPosition = position - (hasHeader() ? 1 : 0);

            if (adapterPosition < emails.size()) {
                emails.set(adapterPosition, email);
                notifyItemChanged(position);
            } else {
                emails.add(email);
                notifyItemInserted(emails.size() - 1 + (hasHeader() ? 1 : 0));
            }
        }

        /**
         * index is an adapter position; the header offset turns it into the emails index.
         */
        public void removeEmail(int index) {
            int adapterPosition = index - (hasHeader() ? 1 : 0);
            notifyItemRemoved(index);
            emails.remove(adapterPosition);
        }





        /**
         * Display only; populateHeader fills these views each time the header is bound.
         */
        public class ViewHolderHeader extends RecyclerView.ViewHolder {

            @Bind(R.id.imageViewProduct)
            FrescoImageView productImageView;

            @Bind(R.id.textViewPumpWorkoutTitle)
            TextView textViewTitle;

            @Bind(R.id.textViewWorkoutDay)
            TextView textViewWorkoutDay;

            @Bind(R.id.textViewExercises)
            TextView textViewExercises;

            public ViewHolderHeader(View itemView) {
                super(itemView);

                ButterKnife.bind(this, itemView);

            }

        }

        /**
         * Watches the comment field and mirrors its text into shareRequest.
         */
        public class ViewHolderFooter extends RecyclerView.ViewHolder implements TextWatcher {

            @Bind(R.id.spinnerInstruction)
            Spinner spinnerInstruction;
            @Bind(R.id.editTextInstruction)
            EditText editTextInstruction;

            @Bind(R.id.checkboxPublic)
            CheckBox checkBoxPublic;

            @Bind(R.id.checkboxNotify)
            CheckBox checkBoxNotify;
            /**
             * Holds the share_spinner_menu strings; selectInstruction and
             * onInstructionItemSelected both read these items.
             */
            private final ArrayAdapter instructionAdapter;

            public ViewHolderFooter(View view) {
                super(view);

                // Binding has to come first, because the listener setup below uses the bound
                // fields.
                ButterKnife.bind(this, view);

                editTextInstruction.setOnEditorActionListener(new EditorDoneListener(ShareWorkoutFragment.this.getActivity()));
                editTextInstruction.addTextChangedListener(this);

                ShareWorkoutFragment.this.settingsStore.tintPrimary(spinnerInstruction.getBackground());

                instructionAdapter = new ArrayAdapter<>(ShareWorkoutFragment.this.getContext(), R.layout.spinner_page_adapter, R.id.spinnerTextView, ShareWorkoutFragment.this.getResources().getStringArray(R.array.share_spinner_menu));

                spinnerInstruction.setAdapter(instructionAdapter);
            }

            /**
             * Selects the item equal to message. Null or empty selects item 0, and a message not
             * in the list leaves the selection as it is.
             */
            public void selectInstruction(String message) {
                if (!TextUtils.isEmpty(message)) {

                    if (instructionAdapter != null) {
                        for (int i = 0; i < instructionAdapter.getCount(); i++) {
                            if (message.equals(instructionAdapter.getItem(i))) {
                                spinnerInstruction.setSelection(i);
                                break;
                            }
                        }
                    }
                } else {
                    spinnerInstruction.setSelection(0);
                }
            }

            // region listener

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            /**
             * Each edit rebuilds shareRequest with the full comment text.
             */
            @Override
            public void afterTextChanged(Editable editable) {
                shareRequest = new ShareRequest.ShareRequestBuilder(shareRequest).setComment(editable.toString()).build();
            }

            /**
             * Explains the public option in a dialog; it changes no state.
             */
            @OnClick(R.id.iconPublic)
            public void onPublicInfo() {
                showMessageDialog(0, getString(R.string.str_publish_workout), getString(R.string.share_workout_message), R.string.str_ok);
            }

            // endregion listener

            @OnItemSelected(R.id.spinnerInstruction)
            void onInstructionItemSelected(int position) {
                // The chosen string becomes the challenge message sent with the share.
                String message = (String) instructionAdapter.getItem(position);
                shareRequest = new ShareRequest.ShareRequestBuilder(shareRequest).setChallengeMessage(message).build();
            }

            @OnClick(R.id.checkboxPublic)
            public void onCheckBoxPublic() {
                // Stores the new checked state; it only reaches the server and the saved settings
                // when shareWorkout runs.
                shareConfig = new Settings.SettingsBuilder(shareConfig).setNotificationsEnabled(checkBoxPublic.isChecked()).build();
            }

            @OnClick(R.id.checkboxNotify)
            public void onCheckBoxNotify() {
                shareConfig = new Settings.SettingsBuilder(shareConfig).setPrivateProfile(checkBoxNotify.isChecked()).build();
            }
        }



        /**
         * One email row; whatever is typed goes straight into the matching emails entry.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements TextWatcher {

            @Bind(R.id.editTextEmail)
            public EditText emailEditText;

            @Bind(R.id.newEmailAddressButton)
            public View btnAddEmail;

            @Bind(R.id.newContactButton)
            public View btnAddUser;

            @Bind(R.id.deleteEmailButton)
            public View btnDelete;

            /**
             * Each row gets its own red and green round backgrounds, both tinted with the same
             * colour.
             */
            public ViewHolder(View itemView) {
                super(itemView);

                ButterKnife.bind(this, itemView);

                btnDelete.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.circle_red, getActivity().getTheme()));
                btnAddUser.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.circle_green, getActivity().getTheme()));

                DrawableCompat.setTint(btnDelete.getBackground(), ContextCompat.getColor(getActivity(), R.color.share_button_tint));
                DrawableCompat.setTint(btnAddUser.getBackground(), ContextCompat.getColor(getActivity(), R.color.share_button_tint));

                emailEditText.setOnEditorActionListener(new EditorDoneListener(ShareWorkoutFragment.this.getActivity()));
                emailEditText.addTextChangedListener(this);
                emailEditText.setOnFocusChangeListener(new CursorToEndOnFocus());
            }

            // region listener

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            /**
             * Writes the edit into this row's emails entry, so validation and sharing see the text
             * as typed. Binding through setText also passes through here.
             */
            @Override
            public void afterTextChanged(Editable editable) {
                // must position -1 because we have a header
                emails.set(getAdapterPosition() - 1, editable.toString());
            }

            @OnClick(R.id.deleteEmailButton)
            public void onDeleteItem() {
                // Passes the adapter position; removeEmail takes off the header offset.
                removeEmail(getAdapterPosition());
            }

            @OnClick(R.id.newEmailAddressButton)
            public void onAddEmail() {
                // A new empty row is added only when no existing entry is invalid; otherwise the
                // invalid-email dialog shows.
                if (validateEmails()) {
                    addEmail(null);
                }
            }

            @OnClick(R.id.newContactButton)
            public void onAddUser() {
                // Saves this row's adapter position in the fragment arguments. The contact, user
                // and group results read it and fill this row and the ones after it.
                ShareWorkoutFragment.this.getArguments().putInt("extra_selected_position", getAdapterPosition());
                ShareWorkoutFragment.this.showPickerDialog();
            }

        }
    }

    // endregion adapter

}
