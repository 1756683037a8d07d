/*
 * Shows one client's dashboard: name, photo, last logged workout, counts of workouts, logs,
 * favorites and body stats, and a bar of contact and scheduling actions. The client comes from the
 * arguments or from saved state and is shown at once. A chain of loaders then rereads it from the
 * database: client, workouts, logs, favorites, body stats, each started when the one before
 * finishes. Click handlers bound by the generated view binder push list fragments into the
 * activity's container or start activities, then call goForward. A note edited in NoteActivity
 * comes back through onActivityResult and is saved to the client table, then synced.
 */
package com.mirotec.fitnessbuilder.controller.client;

import org.greenrobot.eventbus.Subscribe;

import app.data.DataSyncManager;

import app.ui.ProgressDialogFragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import javax.inject.Inject;

import app.helpers.DateFormats;
import app.db.tables.Tables;
import app.model.Appointment;
import app.model.UserProfileUpdate;
import app.resources.UserResourcesKt;
import access.AccessChecker;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseActivity;
import com.mirotec.fitnessbuilder.controller.NoteActivity;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.controller.log.LogListFragment;
import com.mirotec.fitnessbuilder.controller.schedule.ScheduleActivity;
import com.mirotec.fitnessbuilder.controller.schedule.ScheduleFragment;
import com.mirotec.fitnessbuilder.controller.stat.BodyStatListFragment;
import com.mirotec.fitnessbuilder.controller.user.UserActivity;
import com.mirotec.fitnessbuilder.controller.user.UserFragment;
import com.mirotec.fitnessbuilder.controller.workout.FavoriteWorkoutListFragment;
import com.mirotec.fitnessbuilder.controller.workout.WorkoutListFragment;
import com.mirotec.fitnessbuilder.service.SyncService;
import com.mirotec.fitnessbuilder.view.FrescoImageView;
import com.mirotec.fitnessbuilder.view.IconTextView;

import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormatter;

public class ClientDashboardFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>
{
    /**
     * Returned as the screen name by getScreenName.
     */
    public static final String CLASS_NAME 						= ClientDashboardFragment.class.getName();

    public static final String EXTRA_CLIENT 				= "client";
    /** Whether to display favorite workouts when opening the client dashboard */
    public static final String EXTRA_SHOW_FAVORITES 		= "extra_show_favorites";
    /** Whether to display workouts when opening the client dashboard */
    public static final String EXTRA_SHOW_WORKOUTS 		= "extra_show_workouts";

    /**
     * Holds the same string as EXTRA_CLIENT. onSaveInstanceState saves the client under
     * EXTRA_CLIENT, and onActivityCreated finds it again under this key.
     */
    private static final String STATE_CLIENT 				= "client";
    /**
     * The loader ids only need to be distinct. onLoadFinished sets the order in which they run,
     * not these values.
     */
    private static final int LOADER_CLIENT 					= 0;
    private static final int LOADER_WORKOUTS 				= 1;
    private static final int LOADER_LOGS 					= 2;

    private static final int LOADER_FAVORITES 				= 3;
    private static final int LOADER_BODY_STATS 				= 4;

    /**
     * Request code for NoteActivity, matched in onActivityResult.
     */
    private static final int REQUEST_EDIT_NOTE 				= 0;

    /**
     * Both are set by getAppComponent().inject in onCreate and are null before that call.
     */
    @Inject AccessChecker accessChecker;
    @Inject DataSyncManager syncManager;

    @Bind(R.id.container_bottom_buttons)LinearLayout		containerBottomButtons;

    @Bind(R.id.button_workouts)			LinearLayout		frameWorkouts;
    @Bind(R.id.button_logs)				LinearLayout		frameLogs;
    @Bind(R.id.textview_client_first_name) TextView			textViewFirstName;
    @Bind(R.id.textview_client_last_name) TextView			textViewLastName;
    @Bind(R.id.textview_last_workout)	TextView			textViewLastWorkout;
    @Bind(R.id.textview_last_workout_name) TextView 		textViewLastWorkoutName;
    @Bind(R.id.textview_last_workout_date) TextView 		textViewLastWorkoutDate;
    @Bind(R.id.image_client)			FrescoImageView	    ivClient;
    @Bind(R.id.tv_workout_count)		IconTextView 		tvWorkoutCount;
    @Bind(R.id.tv_logs_count)			IconTextView 		tvLogsCount;
    @Bind(R.id.tv_favorites_count)		IconTextView 		tvFavoritesCount;
    @Bind(R.id.frame_body_stats) LinearLayout				frameStats;
    @Bind(R.id.tv_stats_count)			IconTextView 		tvStatsCount;

    @Bind(R.id.btn_client_profile)		FrameLayout 		btnClientProfile;
    @Bind(R.id.btn_client_notes)		FrameLayout 		btnClientNotes;
    @Bind(R.id.btn_email_client)		FrameLayout 		btnEmailClient;
    @Bind(R.id.btn_chat)				FrameLayout btnChat;
    @Bind(R.id.btn_call_client)			FrameLayout 		btnCallClient;
    @Bind(R.id.divider_client_email)	View			 	emailDivider;
    @Bind(R.id.divider_client_chat)		View			 	chatDivider;
    @Bind(R.id.btn_pair_training)		FrameLayout			btnPairTraining;
    @Bind(R.id.divider_pair_training)	View			 	pairTrainingDivider;

    @Bind(R.id.divider_client_call)		View			 	callDivider;
    @Bind(R.id.img_bottom_profile)		ImageView  		imgBottomProfile;
    @Bind(R.id.img_bottom_note)		    ImageView  		imgBottomNote;
    @Bind(R.id.img_bottom_call)		    ImageView  		imgBottomCallClient;
    @Bind(R.id.img_bottom_email)		ImageView  		imgBottomEmailClient;
    @Bind(R.id.img_bottom_chat)		    ImageView		imgBottomChat;
    @Bind(R.id.img_pair_training)		ImageView  		imgPairTraining;
    @Bind(R.id.img_favorite)		    ImageView  		imgFavorite;

    /**
     * The current client, read by every loader query and click handler. It is replaced when
     * LOADER_CLIENT returns a row and when a note is saved.
     */
    private UserProfileUpdate 								client;
    /**
     * Kept across onDestroyView, so the layout is inflated once per fragment instance and rebound
     * on each onCreateView.
     */
    private View 										cachedView;
    /**
     * Needs a Context, so it is built in onCreate rather than here. It holds the output of
     * DateFormats.timeFormatter and is printed second in showLastWorkout.
     */
    private DateTimeFormatter 							dateFormatter;

    /**
     * Holds DateFormats.longDateFormatter output and is printed first in the last-workout date
     * line.
     */
    private DateTimeFormatter 							timeFormatter 		= DateFormats.longDateFormatter();


    public ClientDashboardFragment()
    {

    }

    private void openStats()
    {
        // Body stats need gender, a positive height and a birthday. If any is missing, a
        // non-cancelable dialog makes the user either complete the profile or skip. Example:
        // height 0 fails !(height > 0) and shows the dialog even when gender and birthday are set.
        if (client.gender == null || !(client.height > 0) || client.birthday == null)
        {
            settingsStore.colorDialogButtons(new AlertDialog.Builder(getActivity())

                            .setMessage(getString(R.string.info_more_client_information_for_stats, getString(UserResourcesKt.goalStringRes(getLastLoggedUser())).toLowerCase()))
                            .setPositiveButton(R.string.button_continue, (dialog, which) -> {
                                // A non-null profile URI is opened by whatever app handles
                                // ACTION_VIEW. Only when it is null is the in-app UserFragment
                                // pushed instead.
                                Uri uri = accessChecker.getClientProfileUri(client);
                                if (uri != null) {
                                    Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(webIntent);
                                }
                                else
                                {
                                    ((BaseActivity)getActivity()).replaceFragment(R.id.fragment_container, UserFragment.newInstance(client), true);
                                    goForward();
                                }
                            })
                            .setNegativeButton(R.string.button_skip, (dialog, which) -> openBodyStats())
                            .setCancelable(false)
                            .show());

        }
        else
        {
            openBodyStats();
        }
    }

    /**
     * Fills the header from client without touching the counts. It runs once with the argument
     * copy and again after LOADER_CLIENT reads the row.
     */
    private void populateClient(UserProfileUpdate client)
    {
        getActionBarCompat().setTitle(String.format(getResources().getString(R.string.client_activity_title), client.firstName));

        // The first-name view gets firstName only when lastName exists. Without a last name it is
        // cleared, and the first name moves to the last-name view below. Example: firstName "F"
        // and lastName null give an empty first line and "F".
        String lastName = client.lastName != null ? client.firstName : null;
        textViewFirstName.setText(lastName);

        lastName = client.lastName != null ? client.lastName : client.firstName;
        textViewLastName.setText(lastName);
        textViewLastWorkout.setText(R.string.client_last_workout);

        // Cleared so the lines stay empty until LOADER_LOGS calls showLastWorkout.
        textViewLastWorkoutName.setText(null);
        textViewLastWorkoutDate.setText(null);

        // getDimension returns pixels as a float. The cast truncates it, and the same value is
        // used for the width and height of the square image.
        int imageSize = (int)getResources().getDimension(R.dimen.image_square_size);
        ivClient.loadImageWithSize(tracker.getClientPicUrl(client), imageSize, imageSize);

    }

    /**
     * Only an appointment that has a photo fills the three lines. A null appointment, or one
     * without a photo, resets them to the plain last-workout label with an empty name and date.
     */
    private void showLastWorkout(Appointment appointment)
    {
        if (appointment != null && appointment.photo  != null)
        {
            textViewLastWorkout.setText(R.string.client_last_photo);
            textViewLastWorkoutName.setText(appointment.photo.text);
            // Joins timeFormatter's text, a space and dateFormatter's text, both applied to
            // scheduledAt. A null scheduledAt leaves the date empty.
            textViewLastWorkoutDate.setText(appointment.scheduledAt != null ? String.format("%1$s %2$s", timeFormatter.print(appointment.scheduledAt), dateFormatter.print(appointment.scheduledAt)) : null);
        }
        else
        {
            textViewLastWorkout.setText(R.string.client_last_workout);
            textViewLastWorkoutName.setText(null);
            textViewLastWorkoutDate.setText(null);
        }
    }

    /**
     * Packs the client and both flags into the arguments so they survive recreation.
     * onActivityCreated reads the flags and then clears them.
     */
    public static ClientDashboardFragment newInstance(UserProfileUpdate client, boolean showWorkouts, boolean showFavorites)
    {
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_CLIENT, client);
        args.putBoolean(EXTRA_SHOW_FAVORITES, showFavorites);
        args.putBoolean(EXTRA_SHOW_WORKOUTS, showWorkouts);

        ClientDashboardFragment fragment = new ClientDashboardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Pushes the body stats list for this client onto the back stack in the activity's fragment
     * container.
     */
    private void openBodyStats()
    {
        ((BaseActivity)getActivity()).replaceFragment(R.id.fragment_container, BodyStatListFragment.newInstance(client), true);
        goForward();
    }

    /**
     * True only when messaging is disabled, the logged user is not contact-restricted and the
     * device reports telephony. A device without telephony never shows the call button.
     */
    private boolean canCallClient()
    {
        return !accessChecker.isMessagingEnabled()
                && !accessChecker.isContactRestricted(getLastLoggedUser())
                && getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    private void tintDrawable(Drawable drawable, int colorResId)
    {
        // mutate gives this drawable its own state, so the tint does not spread to other views
        // that share the same drawable resource.
        drawable.mutate();
        DrawableCompat.setTint(drawable, ContextCompat.getColor(getActivity(), colorResId));
    }

    /**
     * Colors the bar with the primary color from settings. Every icon is tinted white except the
     * favorite icon, which is tinted orange.
     */
    private void applyBottomBarTint()
    {
        containerBottomButtons.setBackgroundColor(settingsStore.getPrimaryColor());

        tintDrawable(imgBottomProfile.getDrawable(), R.color.white);
        tintDrawable(imgBottomNote.getDrawable(), R.color.white);
        tintDrawable(imgPairTraining.getDrawable(), R.color.white);

        tintDrawable(imgBottomChat.getDrawable(), R.color.white);
        tintDrawable(imgBottomEmailClient.getDrawable(), R.color.white);
        tintDrawable(imgBottomCallClient.getDrawable(), R.color.white);
        tintDrawable(imgFavorite.getDrawable(), R.color.orange);
    }

    /**
     * Shows the progress dialog while syncManager reports a sync, and dismisses it otherwise.
     */
    private void showSyncProgress()
    {
        ProgressDialogFragment.showOrDismiss(getFragmentManager(), syncManager.isSyncing());
    }

    /**
     * goForward runs only after startActivity returns. Any exception, such as no app handling the
     * intent, skips it and shows the given message instead.
     */
    private void startIntentOrToast(Intent intent, int messageResId)
    {
        try
        {
            startActivity(intent);
            goForward();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            showShortToast(messageResId);
        }
    }

    /**
     * The note text is stored through setEmailAddress. onClientNotesButtonClick passes the same
     * emailAddress field to NoteActivity, so edits round-trip through that field.
     */
    private void saveNote(final String text)
    {
        // The rebuilt copy goes to client, so the screen uses it at once. It also goes to a final
        // local that the background task captures, so later changes to client do not alter what is
        // written.
        final UserProfileUpdate result = client = (UserProfileUpdate) new UserProfileUpdate.Builder(client)
                .setEmailAddress(text)
                .setLastModified(LocalDateTime.now())
                .build();
        // The row is updated first, and the sync is started only after that write.
        syncManager.execute((context, contentResolver, eventPoster) -> {
            // update user on app
            Tables.CLIENT_TABLE.updateNotes(result)
                    .execute(contentResolver);

            // Sync updated user to API
            SyncService.startSync(context);
        });
    }

    @Override
    public String getScreenName() {
        return CLASS_NAME;
    }

    /**
     * LOADER_BODY_STATS ends the chain. Every other case restarts the next loader, so a new
     * delivery from an earlier loader reruns all the later ones.
     */
    @Override
    public void onLoadFinished(Loader loader, Cursor data)
    {
        // Loaders run one after another: each finished loader starts the next one
        switch (loader.getId())
        {
            case LOADER_BODY_STATS:
            {
                // Each count is the cursor's row count: a cursor with 3 rows shows "3".
                tvStatsCount.setText(String.valueOf(data.getCount()));
                break;
            }
            case LOADER_FAVORITES:
            {
                tvFavoritesCount.setText(String.valueOf(data.getCount()));
                LoaderManager.getInstance(this).restartLoader(LOADER_BODY_STATS, null, this);
                break;
            }
            case LOADER_CLIENT:
            {
                // An empty cursor keeps the existing client, and populateClient still runs with
                // it.
                if (data.moveToFirst()) {
                    client = (UserProfileUpdate) Tables.CLIENT_TABLE.readOne(data);
                }
                populateClient(client);
                LoaderManager.getInstance(this).restartLoader(LOADER_WORKOUTS, null, this);
                break;
            }
            case LOADER_WORKOUTS:
            {
                tvWorkoutCount.setText(String.valueOf(data.getCount()));
                LoaderManager.getInstance(this).restartLoader(LOADER_LOGS, null, this);
                break;
            }
            case LOADER_LOGS:
            {
                tvLogsCount.setText(String.valueOf(data.getCount()));
                // readFirst is given the whole log cursor. Its result, which may be null, decides
                // the last-workout lines through showLastWorkout.
                Appointment lastLog = (Appointment) Tables.WORKOUT_LOG_LIST_VIEW.readFirst(data);
                showLastWorkout(lastLog);
                LoaderManager.getInstance(this).restartLoader(LOADER_FAVORITES, null, this);
                break;
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // A fresh start reads the argument. A recreation reads the copy saved in
        // onSaveInstanceState, which includes any note saved since.
        client = savedInstanceState == null ? getArguments().getParcelable(EXTRA_CLIENT) : (UserProfileUpdate) savedInstanceState.getParcelable(STATE_CLIENT);

        boolean showFavorites = getArguments().getBoolean(EXTRA_SHOW_FAVORITES);
        if (showFavorites)
        {
            // The flag is cleared in the arguments so a recreated fragment does not push the
            // favorites list again. When both flags are true, favorites is pushed first and
            // workouts on top of it.
            getArguments().putBoolean(EXTRA_SHOW_FAVORITES, false);
            ((BaseActivity)getActivity()).replaceFragment(R.id.fragment_container, FavoriteWorkoutListFragment.newInstance(client), true);
        }

        boolean showWorkouts = getArguments().getBoolean(EXTRA_SHOW_WORKOUTS);
        if (showWorkouts)
        {
            getArguments().putBoolean(EXTRA_SHOW_WORKOUTS, false);
            ((BaseActivity)getActivity()).replaceFragment(R.id.fragment_container, WorkoutListFragment.newInstance(client), true);
        }

        populateClient(client);
        // restartLoader replaces any earlier loader with this id, so the query runs again with the
        // current client.
        LoaderManager.getInstance(this).restartLoader(LOADER_CLIENT, null, this);
        applyBottomBarTint();


        // Email shows only when messaging is disabled. Chat is hidden only when messaging is
        // disabled and the user is contact-restricted, so with messaging enabled chat always
        // shows. Each divider follows its button.
        btnEmailClient.setVisibility(accessChecker.isMessagingEnabled() ? View.GONE : View.VISIBLE);
        emailDivider.setVisibility(accessChecker.isMessagingEnabled() ? View.GONE : View.VISIBLE);
        btnChat.setVisibility(!accessChecker.isMessagingEnabled() && accessChecker.isContactRestricted(getLastLoggedUser()) ? View.GONE : View.VISIBLE);
        chatDivider.setVisibility(!accessChecker.isMessagingEnabled() && accessChecker.isContactRestricted(getLastLoggedUser()) ? View.GONE : View.VISIBLE);

        // The call button and its divider follow canCallClient. The pair training button and its
        // divider follow isPairTrainingEnabled.
        btnCallClient.setVisibility(canCallClient() ? View.VISIBLE : View.GONE);
        callDivider.setVisibility(canCallClient() ? View.VISIBLE : View.GONE);
        btnPairTraining.setVisibility(accessChecker.isPairTrainingEnabled(getLastLoggedUser()) ? View.VISIBLE : View.GONE);
        pairTrainingDivider.setVisibility(accessChecker.isPairTrainingEnabled(getLastLoggedUser()) ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only RESULT_OK is handled, so a cancelled note edit leaves the client unchanged.
        if (resultCode == Activity.RESULT_OK)
        {
            switch (requestCode)
            {
                case REQUEST_EDIT_NOTE:
                    // The edited text comes back in the "extra_text" extra.
                    saveNote(data.getStringExtra("extra_text"));
                    break;
            }
        }
    }

    /**
     * An empty imagePath opens the profile editor on the phone number. Otherwise imagePath is
     * dialed: "123" becomes the URI "tel:123", and ACTION_DIAL only opens the dialer with that
     * number.
     */
    @OnClick(R.id.btn_call_client)
    public void onCallClientClick()
    {
        if (TextUtils.isEmpty(((UserProfileUpdate)client).imagePath))
        {
            ((BaseActivity)getActivity()).replaceFragment(R.id.fragment_container, UserFragment.newInstance(client, UserFragment.EditMode.PHONE_NUMBER), true);
        }
        else
        {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + client.imagePath));
            startIntentOrToast(intent, R.string.no_dialer_app_available);
        }

    }

    @OnClick(R.id.btn_chat)
    public void onChatClick()
    {
        // With messaging enabled, the chat intent from accessChecker is always used. Only when
        // messaging is disabled and imagePath is empty does it open the phone number editor.
        if (TextUtils.isEmpty(((UserProfileUpdate)client).imagePath) && !accessChecker.isMessagingEnabled())
        {
            ((BaseActivity)getActivity()).replaceFragment(R.id.fragment_container, UserFragment.newInstance(client, UserFragment.EditMode.PHONE_NUMBER), true);
        }
        else
        {
            Intent chatIntent = accessChecker.getChatIntent(client);

            startIntentOrToast(chatIntent, R.string.no_chat_app_available);
        }
    }

    @OnClick(R.id.btn_client_notes)
    public void onClientNotesButtonClick()
    {
        // The title is formatted with the first name, and the editor starts with the text from
        // emailAddress. The result arrives in onActivityResult under REQUEST_EDIT_NOTE.
        Intent noteIntent = NoteActivity.createIntent(getActivity(), String.format(getResources().getString(R.string.client_notes_activity_title), ((UserProfileUpdate)client).firstName), ((UserProfileUpdate)client).emailAddress, false);
        startActivityForResult(noteIntent, REQUEST_EDIT_NOTE);

        goForward();
    }

    /**
     * Shares onUserClick, so the profile button and the user frame open the same screen.
     */
    @OnClick(R.id.btn_client_profile)
    public void onClientProfileButtonClick()
    {
        onUserClick();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Injection comes first because accessChecker and syncManager are used from
        // onActivityCreated and onStart onward.
        getAppComponent().inject(this);

        dateFormatter = DateFormats.timeFormatter(getContext());
    }

    /**
     * Each id maps to one table query, filtered by client, client.userId or client.updatedAt. An
     * unknown id returns null.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args)
    {
        switch (id)
        {
            case LOADER_BODY_STATS:
            {
                return Tables.BODY_STATS_TABLE.queryByClient(client).createLoader(getActivity());
            }
            case LOADER_FAVORITES:
            {
                return Tables.FAVORITE_WORKOUT_TABLE.getByUser(client.userId).createLoader(getActivity());
            }
            case LOADER_CLIENT:
            {
                // The client row is looked up by client.updatedAt.
                return Tables.CLIENT_TABLE.queryById(client.updatedAt).createLoader(getActivity());
            }
            case LOADER_WORKOUTS:
            {
                return Tables.WORKOUT_TABLE2.getUnsharedByClient(client.userId).createLoader(getActivity());
            }
            case LOADER_LOGS:
            {
                return Tables.WORKOUT_LOG_LIST_VIEW.queryActiveForClient(client.userId).createLoader(getActivity());
            }
        }

        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The layout is inflated only on the first call. Later calls return the cached view.
        if (cachedView == null)
        {
            cachedView = inflater.inflate(R.layout.fragment_dashboard_client, container, false);
        }

        // Bound on every call, because onDestroyView unbinds and that nulls the fields.
        ButterKnife.bind(this, cachedView);
        return cachedView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        ButterKnife.unbind(this);

    }

    @OnClick(R.id.btn_email_client)
    public void onEmailClientButtonClick()
    {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:")); // only email apps should handle this

        // An empty username becomes "", so the recipient array always holds exactly one entry.
        String email = TextUtils.isEmpty(((UserProfileUpdate)client).username) ? "" : ((UserProfileUpdate)client).username;
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});

        startIntentOrToast(emailIntent, R.string.no_email_app_available);
    }

    /**
     * Delivered on the main thread, where the dialog can be shown or dismissed. The event's
     * contents are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataSyncManager.ExercisesChangedEvent event)
    {
        showSyncProgress();
    }

    /**
     * Pushes the favorites list for this client, the same screen that EXTRA_SHOW_FAVORITES opens
     * on start.
     */
    @OnClick(R.id.button_favorite)
    public void onFavoritesClick()
    {
        ((BaseActivity)getActivity()).replaceFragment(R.id.fragment_container, FavoriteWorkoutListFragment.newInstance(client), true);
        goForward();
    }

    /**
     * Left empty because each case in onLoadFinished reads counts or rows at once and keeps no
     * cursor.
     */
    @Override
    public void onLoaderReset(Loader loader)
    {

    }

    /**
     * Unlike the other list screens, the log list gets only the client's userId.
     */
    @OnClick(R.id.button_logs)
    public void onLogsClick()
    {
        ((BaseActivity)getActivity()).replaceFragment(R.id.fragment_container, LogListFragment.newInstance(((UserProfileUpdate)client).userId), true);
        goForward();
    }

    /**
     * Pair training and remote training both open ScheduleActivity for this client and differ only
     * in ScheduleMode.
     */
    @OnClick(R.id.btn_pair_training)
    public void onPairTrainingButtonClick()
    {
        startActivity(ScheduleActivity.createIntent(getContext(), ScheduleFragment.ScheduleMode.CLIENT_PAIR_TRAINING, client, null));
        goForward();
    }

    @OnClick(R.id.frame_remote_training)
    public void onRemoteTrainingClick()
    {
        startActivity(ScheduleActivity.createIntent(getActivity(), ScheduleFragment.ScheduleMode.CLIENT_REMOTE_TRAINING, client, null));
        goForward();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Saves the current client, including note edits and the row read by LOADER_CLIENT.
        outState.putParcelable(EXTRA_CLIENT, client);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart()
    {
        // Checks the sync state on every start, so the dialog appears if a sync is already
        // running.
        showSyncProgress();
        super.onStart();
    }

    @OnClick(R.id.frame_body_stats)
    public void onStatsClick()
    {
        // Goes through openStats, so missing profile data triggers the prompt before the stats
        // list opens.
        openStats();
    }

    @OnClick(R.id.frame_user)
    public void onUserClick()
    {
        startActivity(UserActivity.createIntentForClient(getContext(), client));
        goForward();
    }

    @OnClick(R.id.button_workouts)
    public void onWorkoutClick()
    {
        ((BaseActivity)getActivity()).replaceFragment(R.id.fragment_container, WorkoutListFragment.newInstance(client), true);
        // Runs after the workout list for this client has been pushed onto the back stack.
        goForward();
    }

}
