/*
 * Lets the user pick image size, layout and paper type for a workout or a workout log, asks for a
 * printable HTML page and hands it to the Android print framework. onClickPrint starts the flow.
 * If the item still has a locally generated id, it starts a sync and polls every 30 seconds; the
 * print request goes out once a loader delivers a row with a server id, and an error is shown once
 * the deadline passes. Otherwise startPrintFlow sends the request at once. The HTML arrives
 * through the PrintWorkoutEvent subscriber and is loaded into an off-screen WebView, whose
 * page-finished callback calls doPrint to open the system print dialog. The printing flag,
 * deadline, pending close, both items and printOptions go into saved state, so a recreated screen
 * picks up where it left off.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import app.db.tables.Tables;
import com.mirotec.fitnessbuilder.controller.MessageDialogFragment;
import app.helpers.NetworkUtils;
import app.model.Appointment;
import app.model.IdUtils;
import app.model.Plan;
import app.model.PrintConfig;
import app.network.WorkoutActionHandler;
import app.data.PreferenceStore;
import app.ui.ProgressDialogFragment;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.service.SyncService;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PrintWorkoutFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Also returned as the screen name.
     */
    public final static String fragmentTag = PrintWorkoutFragment.class.getName();

    /**
     * Only the loader whose item was supplied in the arguments is started.
     */
    private static final int LOADER_WORKOUT = 1;
    private static final int LOADER_WORKOUT_LOG = 2;

    @Bind(R.id.workout_layout_square1)
    CheckBox cbLayoutOptions1;

    @Bind(R.id.workout_layout_square2)
    CheckBox cbLayoutOptions2;

    @Bind(R.id.workout_layout_square3)
    CheckBox cbLayoutOptions3;

    @Bind(R.id.workout_layout_square4)
    CheckBox cbLayoutOptions4;

    @Bind(R.id.workout_print_paper_size1_checkbox)
    CheckBox cbPaperSize1;

    @Bind(R.id.workout_print_paper_size2_checkbox)
    CheckBox cbPaperSize2;

    @Bind(R.id.workout_layout_square1_layout)
    View layoutOptions1;
    @Bind(R.id.workout_layout_square2_layout)
    View layoutOptions2;
    @Bind(R.id.workout_layout_square3_layout)
    View layoutOptions3;
    @Bind(R.id.workout_layout_square4_layout)
    View layoutOptions4;

    @Bind(R.id.workout_print_paper_size1_layout)
    View paperSize1;

    @Bind(R.id.workout_print_paper_size2_layout)
    View paperSize2;

    @Bind(R.id.workout_print_size_large_layout)
    View printLayoutSizeLarge;

    @Bind(R.id.workout_print_size_medium_layout)
    View printLayoutSizeMedium;

    @Bind(R.id.workout_print_size_small_layout)
    View printLayoutSizeSmall;

    @Bind(R.id.workout_print_size_large_image)
    ImageView printSizeLargeImage;

    @Bind(R.id.workout_print_size_medium_image)
    ImageView printSizeMediumImage;

    @Bind(R.id.workout_print_size_small_image)
    ImageView printSizeSmallImage;


    /**
     * Never added to the layout. It only renders the received HTML and produces the print adapter.
     */
    private WebView webView;

    private Plan workout;
    private Appointment workoutLog;
    /**
     * Wall-clock deadline in milliseconds for the sync wait. Only a positive value counts as a
     * deadline; resetPrintState sets Long.MIN_VALUE, and the field starts at 0, so in both cases
     * checkPrintStatus just keeps repolling while printing is true.
     */
    private long timeForCheckPrint;
    /**
     * True from the print click until a result or error event calls resetPrintState.
     */
    private boolean printing = false;
    /**
     * Set once the print dialog has been opened, so that coming back to this screen closes it.
     */
    private boolean pendingClose = false;

    @Inject
    WorkoutActionHandler printPresenter;

    @Inject
    PreferenceStore scheduler;

    /**
     * Current selection of layout, image size and paper type. Each setter replaces it with a copy
     * instead of changing it, so it must be non-null before any setter runs.
     */
    private PrintConfig printOptions;




    /**
     * Uses the same primary-color list for all three size icons.
     */
    private void tintSizeImages() {

        DrawableCompat.setTintList(printSizeLargeImage.getDrawable(), settingsStore.createTextColorList(R.color.color_primary));
        DrawableCompat.setTintList(printSizeMediumImage.getDrawable(), settingsStore.createTextColorList(R.color.color_primary));
        DrawableCompat.setTintList(printSizeSmallImage.getDrawable(), settingsStore.createTextColorList(R.color.color_primary));
    }

    /**
     * Runs from onResume. After doPrint hands off to the system print UI, returning here finishes
     * the host activity.
     */
    private void finishIfPending() {
        if (pendingClose) {
            getActivity().finish();
        }
    }

    @Override
    public String getScreenName() {
        return fragmentTag;
    }

    @Override
    protected boolean usesEventBus() {
        return true;
    }

    /**
     * Polls while a sync-dependent print is pending. Example: clicking at 1,000,000 ms sets the
     * deadline to 1,030,000. The check posted for 30 s later runs at about 1,030,000. If the clock
     * is past the deadline, an error event is raised: NetworkErrorEvent when offline, ErrorEvent
     * otherwise. If not, the check is reposted for another 30 s.
     */
    private void checkPrintStatus() {
        if (printing) {

            if (timeForCheckPrint > 0 && System.currentTimeMillis() > timeForCheckPrint) {
                if (!NetworkUtils.isConnected(getContext())) {
                    onEvent(new WorkoutActionHandler.NetworkErrorEvent(null));
                } else {
                    onEvent(new WorkoutActionHandler.ErrorEvent(null));
                }
            } else {
                // Drops any earlier post first, so at most one check is queued after this point.
                if (checkPrintTask != null) {
                    getView().removeCallbacks(checkPrintTask);
                }
                checkPrintTask = () -> checkPrintStatus();
                getView().postDelayed(checkPrintTask, 30000);
            }
        }
    }

    /**
     * Kept in fields so that onStop can remove them from the view's queue.
     */
    private Runnable loadHtmlTask = null;
    private Runnable checkPrintTask = null;

    /**
     * Keeps the latest row for each item. If a print is waiting and the row now carries server
     * ids, the request is sent from here instead of waiting for the poll deadline.
     */
    @Override
    public void onLoadFinished(Loader loader, Cursor cursor) {

        switch (loader.getId()) {
            case LOADER_WORKOUT:
                if (cursor != null && cursor.moveToFirst()) {
                    workout = (Plan) Tables.WORKOUT_TABLE.readOne(cursor);
                    if (printing && (hasPendingSync())) {
                        startPrintFlow();
                    }
                }
                break;
            case LOADER_WORKOUT_LOG:
                if (cursor != null && cursor.moveToFirst()) {
                    workoutLog = (Appointment) Tables.WORKOUT_LOG_LIST_VIEW.readOne(cursor);
                    if (printing && (hasPendingSync())) {
                        startPrintFlow();
                    }
                }
                break;
        }
    }

    private void clearPaperSizeChecks() {
        cbPaperSize1.setChecked(false);
        cbPaperSize2.setChecked(false);
    }

    /**
     * Deselects all three rows so that setPrintSize can select at most one.
     */
    private void clearPrintSizeSelection() {
        printLayoutSizeLarge.setSelected(false);
        printLayoutSizeMedium.setSelected(false);
        printLayoutSizeSmall.setSelected(false);
    }

    private void clearLayoutOptionChecks() {
        cbLayoutOptions1.setChecked(false);
        cbLayoutOptions2.setChecked(false);
        cbLayoutOptions3.setChecked(false);
        cbLayoutOptions4.setChecked(false);
    }


    /**
     * Skipped when the host activity is gone or finishing. The title comes from getWorkoutName and
     * is used both as the job name and as the adapter's document name. The print attributes are
     * left empty, so the print dialog supplies its defaults.
     */
    private void doPrint() {

        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) return;

        String title = getWorkoutName();
        PrintDocumentAdapter adapter = webView.createPrintDocumentAdapter(title);
        PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
        printManager.print(title, adapter, new PrintAttributes.Builder().build());

        pendingClose = true;
    }

    /**
     * Ends the flow: clears the flag, sets the deadline to a non-positive value and drops any
     * queued status check.
     */
    private void resetPrintState() {

        printing = false;
        timeForCheckPrint = Long.MIN_VALUE;
        if (checkPrintTask != null) {
            getView().removeCallbacks(checkPrintTask);
            checkPrintTask = null;
        }
    }

    /**
     * The log's name wins when both items are present; an empty string is returned when neither
     * is.
     */
    private String getWorkoutName() {

        if (workoutLog != null && workoutLog.photo != null) return workoutLog.photo.text;
        if (workout != null) return workout.text;
        return "";
    }

    /**
     * A log is checked first. Plan origin SYSTEM maps to WORKOUT and BROADCAST maps to
     * BROADCAST_WORKOUT; any other origin maps to CUSTOM_WORKOUT. Returns null when neither item
     * is set.
     */
    private PrintConfig.WorkoutType getWorkoutSource() {

        if (workoutLog != null) return PrintConfig.WorkoutType.WORKOUT_LOG;
        if (workout != null) {
            if (workout.origin == Plan.Origin.SYSTEM) return PrintConfig.WorkoutType.WORKOUT;
            if (workout.origin == Plan.Origin.BROADCAST) return PrintConfig.WorkoutType.BROADCAST_WORKOUT;
            return PrintConfig.WorkoutType.CUSTOM_WORKOUT;
        }
        return null;
    }

    /**
     * Must stay in step with getWorkoutSource, since both are sent together in startPrintFlow.
     */
    private String getWorkoutId() {

        if (workoutLog != null) return workoutLog.location;
        if (workout != null) return Plan.stripBroadcastKey(workout.title);
        return null;
    }

    /**
     * A fresh WebView is created on each onActivityCreated. Every page that finishes loading
     * triggers doPrint, so each HTML load opens one print dialog.
     */
    private void setupWebView() {

        webView = new WebView(getActivity());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                doPrint();
            }
        });
    }

    // Returns false while the workout log or workout still has a locally generated id
    private boolean hasPendingSync() {

        if (workoutLog != null && IdUtils.isGeneratedKey(workoutLog.location)) {
            return false;
        }
        if ((workout != null && IdUtils.isGeneratedKey(workout.title))) {
            return false;
        }
        return true;
    }






    /**
     * The argument key "workout" is the one onActivityCreated reads back.
     */
    public static PrintWorkoutFragment newInstanceForWorkout(Plan plan) {
        Bundle args = new Bundle();
        args.putParcelable("workout", plan);

        PrintWorkoutFragment fragment = new PrintWorkoutFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The argument key "workout_log" is the one onActivityCreated reads back.
     */
    public static PrintWorkoutFragment newInstanceForWorkoutLog(Appointment workoutLog) {
        Bundle args = new Bundle();
        args.putParcelable("workout_log", workoutLog);

        PrintWorkoutFragment fragment = new PrintWorkoutFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The four layout rows map to IMAGE_ONLY, TRACKING, TIP and TRACKING_TIP in that order.
     */
    @OnClick(R.id.workout_layout_square1_layout)
    public void onClickLayoutOption1() {
        setLayoutOption(PrintConfig.PrintOptions.IMAGE_ONLY);
    }

    @OnClick(R.id.workout_layout_square2_layout)
    public void onClickLayoutOption2() {
        setLayoutOption(PrintConfig.PrintOptions.TRACKING);
    }


    @OnClick(R.id.workout_layout_square3_layout)
    public void onClickLayoutOption3() {
        setLayoutOption(PrintConfig.PrintOptions.TIP);
    }


    @OnClick(R.id.workout_layout_square4_layout)
    public void onClickLayoutOption4() {
        setLayoutOption(PrintConfig.PrintOptions.TRACKING_TIP);
    }

    /**
     * Paper row 1 is LETTER and row 2 is A4.
     */
    @OnClick(R.id.workout_print_paper_size1_layout)
    public void onClickPaperSize1() {
        setPaperSize(PrintConfig.PaperType.LETTER);
    }


    @OnClick(R.id.workout_print_paper_size2_layout)
    public void onClickPaperSize2() {
        setPaperSize(PrintConfig.PaperType.A4);
    }

    /**
     * The progress dialog is shown before the network check. The offline path raises
     * NetworkErrorEvent, which dismisses the dialog again and resets state.
     */
    @OnClick(R.id.workout_print_create_pdf_button)
    public void onClickPrint() {

        printing = true;

        ProgressDialogFragment.showOrDismiss(getFragmentManager(), true);
        if (!NetworkUtils.isConnected(getContext())) {
            onEvent(new WorkoutActionHandler.NetworkErrorEvent(null));
            return;
        }
        // Ids are already known by the server, so printing can start right away
        if (hasPendingSync()) {
            startPrintFlow();
        } else {
            // Otherwise start a sync and check again later
            timeForCheckPrint = System.currentTimeMillis() + 30000;
            // Both the deadline and the first check are set 30 s ahead, so the first check
            // normally lands at or just after the deadline.
            checkPrintTask = () -> checkPrintStatus();
            getView().postDelayed(checkPrintTask, 30000);
            SyncService.startSync(getContext());
        }
    }

    /**
     * The three size rows map to LARGE, MEDIUM and SMALL.
     */
    @OnClick(R.id.workout_print_size_large_layout)
    public void onClickPrintSize1() {
        setPrintSize(PrintConfig.ImageSize.LARGE);
    }

    @OnClick(R.id.workout_print_size_medium_layout)
    public void onClickPrintSize2() {
        setPrintSize(PrintConfig.ImageSize.MEDIUM);
    }

    @OnClick(R.id.workout_print_size_small_layout)
    public void onClickPrintSize3() {
        setPrintSize(PrintConfig.ImageSize.SMALL);
    }


    /**
     * Saves the chosen options through userManager; onActivityCreated reads them back on the next
     * fresh open. The request runs on the injected scheduler rather than the calling thread, and
     * the outcome is handled by the onEvent subscribers.
     */
    private void startPrintFlow() {
        userManager.setTrackingSettings(printOptions);

        scheduler.execute(() -> printPresenter.printWorkout(getWorkoutId(), getWorkoutSource(), printOptions));
    }

    /**
     * A null or unmatched size leaves every row deselected, but it is still stored in
     * printOptions.
     */
    private void setPrintSize(PrintConfig.ImageSize imageSize) {

        clearPrintSizeSelection();

        if (imageSize != null) {
            switch (imageSize) {
                case SMALL:
                    printLayoutSizeSmall.setSelected(true);
                    break;
                case MEDIUM:
                    printLayoutSizeMedium.setSelected(true);
                    break;
                case LARGE:
                    printLayoutSizeLarge.setSelected(true);
                    break;
                default:
                    break;
            }
        }
        printOptions = printOptions.copy(printOptions.getPrintOptions(), imageSize, printOptions.getPaperType());
    }

    /**
     * Same pattern as setPrintSize, applied to the two paper checkboxes.
     */
    private void setPaperSize(PrintConfig.PaperType paperType) {

        clearPaperSizeChecks();

        if (paperType != null) {
            switch (paperType) {
                case LETTER:
                    cbPaperSize1.setChecked(true);
                    break;
                case A4:
                    cbPaperSize2.setChecked(true);
                    break;
                default:
                    break;
            }
        }
        printOptions = printOptions.copy(printOptions.getPrintOptions(), printOptions.getImageSize(), paperType);
    }

    /**
     * Same pattern again, for the four layout checkboxes.
     */
    private void setLayoutOption(PrintConfig.PrintOptions printOptionsValue) {

        clearLayoutOptionChecks();
        if (printOptionsValue != null) {
            switch (printOptionsValue) {
                case IMAGE_ONLY:
                    cbLayoutOptions1.setChecked(true);
                    break;
                case TRACKING:
                    cbLayoutOptions2.setChecked(true);
                    break;
                case TIP:
                    cbLayoutOptions3.setChecked(true);
                    break;
                case TRACKING_TIP:
                    cbLayoutOptions4.setChecked(true);
                    break;
                default:
                    break;
            }
        }
        printOptions = printOptions.copy(printOptionsValue, printOptions.getImageSize(), printOptions.getPaperType());
    }

    /**
     * Injection happens here so that printPresenter and scheduler are set before onActivityCreated
     * or any click can use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppComponent().inject(this);
    }

    /**
     * Arguments supply the items first. Saved state then overrides the items and print state;
     * without saved state, printOptions comes from the stored settings.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActionBarCompat().setTitle(R.string.workout_print_title);
        workout = getArguments() != null ? (Plan) getArguments().getParcelable("workout") : null;
        workoutLog = getArguments() != null ? (Appointment) getArguments().getParcelable("workout_log") : null;
        if (savedInstanceState != null) {
            timeForCheckPrint = savedInstanceState.getLong("time_for_check_print", Long.MIN_VALUE);
            printing = savedInstanceState.getBoolean("is_process_printing", false);
            pendingClose = savedInstanceState.getBoolean("pending_close", false);
            workout = savedInstanceState.getParcelable("workout");
            workoutLog = savedInstanceState.getParcelable("workout_log");
            printOptions = savedInstanceState.getParcelable("print_options");
        } else {
            printOptions = userManager.getTrackingSettings();
        }

        tintSizeImages();

        // These calls need printOptions to be set, which the branch above guarantees. They also
        // sync the checkboxes and selected rows with the restored values.
        setPrintSize(printOptions.getImageSize());
        setLayoutOption(printOptions.getPrintOptions());
        setPaperSize(printOptions.getPaperType());

        // Created before the loaders start, because a loader callback can lead to a print request
        // whose result loads HTML into this WebView.
        setupWebView();

        // restartLoader is used instead of initLoader so the row is read again from the database,
        // picking up ids replaced by a sync.
        if (workout != null) {
            LoaderManager.getInstance(this).restartLoader(LOADER_WORKOUT, null, this);
        }
        if (workoutLog != null) {
            LoaderManager.getInstance(this).restartLoader(LOADER_WORKOUT_LOG, null, this);
        }
    }

    /**
     * Only called for ids whose item is non-null, because onActivityCreated starts each loader
     * only under that condition. Any other id gets null.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        switch (id) {
            case LOADER_WORKOUT:
                return Tables.WORKOUT_TABLE.findById(workout.sequence).createLoader(getContext());
            case LOADER_WORKOUT_LOG:
                return Tables.WORKOUT_LOG_LIST_VIEW.queryById(workoutLog.startMillis).createLoader(getContext());
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound right after inflation; the fields stay null until this point.
        View view = inflater.inflate(R.layout.fragment_print, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unbinding nulls every view field, so the setters and clear helpers must not run after
        // this.
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * The HTML is loaded 1.5 s after the dialog is shown, through a task that onStop can cancel.
     * The isAdded check stops a late task from touching a detached fragment. resetPrintState ends
     * polling because the result has arrived.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WorkoutActionHandler.PrintWorkoutEvent event) {

        ProgressDialogFragment.dismissDelayed(getFragmentManager());
        MessageDialogFragment.newInstance(0, null, null, R.string.workout_print_pdf_being_created)
                .show(getChildFragmentManager());

        // Load the received HTML after a short delay; printing starts once the page has loaded
        loadHtmlTask = () -> {
            if (getActivity() != null && isAdded()) {
                webView.loadDataWithBaseURL("https://fitness.example", event.body, "text/HTML", "UTF-8", null);
            }
        };
        getView().postDelayed(loadHtmlTask, 1500);
        resetPrintState();
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * Finishes the host here if the print dialog was already opened.
     */
    @Override
    public void onResume() {
        super.onResume();
        finishIfPending();
    }

    /**
     * The keys match those read in onActivityCreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        outState.putLong("time_for_check_print", timeForCheckPrint);
        outState.putBoolean("is_process_printing", printing);
        outState.putBoolean("pending_close", pendingClose);
        outState.putParcelable("workout", workout);
        outState.putParcelable("workout_log", workoutLog);
        outState.putParcelable("print_options", printOptions);

        // Call super method after saving data
        super.onSaveInstanceState(outState);
    }

    /**
     * Resumes polling after the screen was stopped, or raises the error right away if the deadline
     * passed in the meantime.
     */
    @Override
    public void onStart() {
        super.onStart();
        checkPrintStatus();
    }

    /**
     * Removes queued tasks so that none run while stopped. onStart reposts only the status check,
     * not the HTML load.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (checkPrintTask != null) {
            getView().removeCallbacks(checkPrintTask);
        }
        if (loadHtmlTask != null) {
            getView().removeCallbacks(loadHtmlTask);
        }
    }

    /**
     * Raised both by the offline check in onClickPrint and by checkPrintStatus once the deadline
     * passes without a connection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WorkoutActionHandler.NetworkErrorEvent event) {
        ProgressDialogFragment.dismissDelayed(getFragmentManager());
        showMessageDialog(0, getString(R.string.saving_workout_error), getString(R.string.workout_print_failed_message), R.string.ok);
        resetPrintState();
    }

    /**
     * Raised by checkPrintStatus when the deadline passes while online. Like the other handlers,
     * it ends the flow through resetPrintState.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WorkoutActionHandler.ErrorEvent event) {

        ProgressDialogFragment.dismissDelayed(getFragmentManager());
        showMessageDialog(0, getString(R.string.workout_error_creating_title), getString(R.string.workout_print_error_message), R.string.ok);
        resetPrintState();
    }


}
