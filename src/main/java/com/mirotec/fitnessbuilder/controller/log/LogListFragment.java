/*
 * Shows a client's workout logs as a list, or an empty-state panel when there are none. A cursor
 * loader queries active logs for the client id taken from the fragment arguments. onLoadFinished
 * swaps the cursor into LogsAdapter and toggles the empty-state views. Tapping a row opens that
 * log, and a long press stores it and asks for confirmation. On confirmation, onComplete executes
 * a workout-log table query on the stored log's location through DataSyncManager and then starts a
 * sync. A progress dialog follows DataSyncManager's syncing flag on start and on each
 * ExercisesChangedEvent.
 */
package com.mirotec.fitnessbuilder.controller.log;

import org.greenrobot.eventbus.Subscribe;

import app.data.DataSyncManager;

import app.ui.ProgressDialogFragment;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.service.SyncService;
import com.mirotec.fitnessbuilder.view.FrescoImageView;

import adapter.CursorRecyclerAdapter;
import app.annotation.Route;
import app.annotation.AnalyticsEvents;
import app.db.tables.Tables;
import app.helpers.DateFormats;
import app.model.Appointment;
import app.model.Plan;
import decoration.DividerItemDecoration;
import decoration.StickyHeaderAdapter;
import decoration.StickyHeaderDecoration;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import javax.inject.Inject;

import me.grantland.widget.AutofitTextView;

import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.format.DateTimeFormatter;

@Route("logs")
public class LogListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, ConfirmDialogFragment.OnCompleteListener {
	@Bind(R.id.fragment_logs_list)
	RecyclerView logsRecyclerView;

	@Bind(R.id.fragment_content_text)
	TextView noLogsTextView;
	@Bind(R.id.fragment_logs_no_image)
	ImageView noLogsImageView;

	@Bind(R.id.fragment_log_find_workout)
	TextView findWorkoutButton;

	@Bind(R.id.fragment_logs_layout_no_logs)
	View layoutNoLogs;

	/**
	 * Also returned as the screen name.
	 */
	public static final String LOG_TAG = LogListFragment.class.getName();

	private LogsAdapter adapter;

	private StickyHeaderDecoration headerDecoration;
	/**
	 * The log picked by a long press. It must outlive the confirmation dialog, so it is also saved
	 * and restored with the instance state.
	 */
	private Appointment logToDelete;

	/**
	 * When non-null, the find-workout button is never shown.
	 */
	private String clientId;

	@Inject
	DataSyncManager logActions;

	/**
	 * Stores the client id under the key that onActivityCreated reads back; the fragment expects
	 * its arguments to exist.
	 */
	public static LogListFragment newInstance(String clientId)
	{
		Bundle bundle = new Bundle();
		bundle.putString("client_id", clientId);

		LogListFragment fragment = new LogListFragment();
		fragment.setArguments(bundle);

		return fragment;
	}

	/**
	 * The field must be set before the dialog is shown, because onComplete reads it when the user
	 * confirms.
	 */
	private void confirmDeleteLog(Appointment log)
	{
		logToDelete = log;

		new ConfirmDialogFragment().showConfirmDialog(getChildFragmentManager());
	}

	private void showPendingDialog()
	{
		// Shows the progress dialog while DataSyncManager reports syncing and dismisses it
		// otherwise.
		ProgressDialogFragment.showOrDismiss(getFragmentManager(), logActions.isSyncing());
	}

	/**
	 * The list and the empty-state views are mutually exclusive: exactly one side is visible.
	 */
	private void updateEmptyState(boolean hasLogs)
	{
		noLogsTextView.setVisibility(hasLogs ? View.GONE : View.VISIBLE);
		noLogsImageView.setVisibility(hasLogs ? View.GONE : View.VISIBLE);
		layoutNoLogs.setVisibility(hasLogs ? View.GONE : View.VISIBLE);

		logsRecyclerView.setVisibility(hasLogs ? View.VISIBLE : View.GONE);

		if (clientId != null) {
			findWorkoutButton.setVisibility(View.GONE);
		} else {
			findWorkoutButton.setVisibility(hasLogs ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public String getScreenName()
	{
		return LOG_TAG;
	}

	@Override
	public void onLoadFinished(Loader loader, Cursor data)
	{
		// The header text depends on the row count, and every row shares header id 0, so the
		// cached header is discarded before the new cursor arrives.
		headerDecoration.invalidateHeaders();
		adapter.changeCursor(data);
		updateEmptyState(data.getCount() > 0);
	}

	@Override
	public void onLoaderReset(Loader loader) {}

	@Override
	public void onComplete()
	{
		// The location is copied into a local first, so the background work uses the value read at
		// confirmation time rather than reading the field later.
		final String location = logToDelete.location;
		// The sync is started only after the query has executed.
		logActions.execute((context, contentResolver, eventBus) -> {
			Tables.WORKOUT_LOG_TABLE.queryNotDeletedByServerId(location)
					.execute(contentResolver);

			SyncService.startSync(context);
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		getActionBarCompat().setTitle(R.string.exercise_log_title);

		// clientId must be set before initLoader below, because onCreateLoader reads it.
		clientId = getArguments().getString("client_id");

		logToDelete = savedInstanceState != null ? savedInstanceState.<Appointment>getParcelable("extra_log_to_delete") : null;

		adapter = new LogsAdapter(getActivity());
		// The decoration asks the adapter for header ids and header views.
		headerDecoration = new StickyHeaderDecoration(adapter);

		logsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		logsRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
		logsRecyclerView.addItemDecoration(headerDecoration);
		logsRecyclerView.setAdapter(adapter);

		// Loader id 0. initLoader reconnects to an existing loader with that id after recreation
		// instead of creating a new one.
		LoaderManager.getInstance(this).initLoader(0, null, this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Injects logActions before onActivityCreated and onStart use it.
		getAppComponent().inject(this);
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args)
	{
		return Tables.WORKOUT_LOG_LIST_VIEW.queryActiveForClient(clientId)
				.createLoader(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_logs, container, false);
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		// Drops the bound view references once the view hierarchy is gone.
		ButterKnife.unbind(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(DataSyncManager.ExercisesChangedEvent e)
	{
		showPendingDialog();
	}

	@OnClick(R.id.fragment_log_find_workout)
	public void onFindWorkoutButtonClick()
	{
		startActivity(MainActivity.createIntentWithAction(getActivity(), "show_workouts_hub"));
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// Saves logToDelete even when it is null, since putParcelable accepts null.
		outState.putParcelable("extra_log_to_delete", logToDelete);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart()
	{
		// Restores the right dialog state whenever the fragment becomes visible again, for example
		// when a sync is still running.
		showPendingDialog();
		super.onStart();
	}

	/**
	 * A cursor-backed adapter that also supplies the single sticky header and acts as the click
	 * and long-click listener for every row.
	 */
	public class LogsAdapter extends CursorRecyclerAdapter implements StickyHeaderAdapter, View.OnClickListener, View.OnLongClickListener {
		private final LayoutInflater inflater;

		public LogsAdapter(Context context)
		{
			// Starts with no cursor; rows appear once onLoadFinished supplies one.
			super(context, null);

			inflater = LayoutInflater.from(LogListFragment.this.getActivity());
		}

		@Override
		public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position)
		{
			bindGroupHeader((ViewHolderGroupHeader) viewHolder, position);
		}

		@Override
		public long getHeaderId(int position)
		{
			// Every row returns the same id, so the whole list forms one group under a single
			// header.
			return 0L;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor)
		{
			bindLogItem((ViewHolder) holder, cursor);
		}

		public class ViewHolderGroupHeader extends RecyclerView.ViewHolder {
			@Bind(R.id.fragment_logs_item_header_date)
			TextView titleTextView;

			public ViewHolderGroupHeader(View itemView)
			{
				super(itemView);

				ButterKnife.bind(this, itemView);
			}
		}

		public void bindGroupHeader(ViewHolderGroupHeader holder, final int position)
		{
			// The count is passed both to select the plural and as the format argument. With 3
			// rows, for example, the plural form for 3 is formatted with 3.
			int workoutLogsCount = getItemCount();
			holder.titleTextView.setText(LogListFragment.this.getResources().getQuantityString(R.plurals.exercise_log_count, workoutLogsCount, workoutLogsCount));
		}

		public void bindLogItem(ViewHolder holder, Cursor cursor)
		{
			// Reads the cursor's current row into an Appointment and tags the row view with it, so
			// the click handlers can read it back.
			Appointment log = (Appointment) Tables.WORKOUT_LOG_LIST_VIEW.readOne(cursor);
			Plan photo = log.photo;
			holder.itemView.setTag(log);

			String logoUrl;
			// For a system plan, the program subtitle goes on top. The workout line reads "owner
			// subtitle: text" when the program has multiple rounds, and just the text otherwise.
			if (photo.origin == Plan.Origin.SYSTEM) {
				holder.planName.setText(photo.owner.program.subtitle);
				holder.workoutName.setVisibility(View.VISIBLE);

				if (photo.owner.program.hasMultipleRounds()) {
					holder.workoutName.setText(photo.owner.subtitle + ": " + photo.text);
				} else {
					holder.workoutName.setText(photo.text);
				}

				logoUrl = photo.owner.getLabel();
			} else {
				// Uses the first block.
				logoUrl = photo.getLabel(LogListFragment.this.getLastLoggedUser());

				holder.planName.setText(photo.text);
				holder.workoutName.setVisibility(View.GONE);
			}

			DateTimeFormatter fmt = DateFormats.numericDateFormatter();
			// A log without a scheduled time shows an empty date.
			holder.workoutDate.setText(log.scheduledAt != null ? fmt.print(log.scheduledAt) : "");

			holder.imageView.loadImage(logoUrl);
			holder.imageView.setVisibility(View.VISIBLE);
		}

		@Override
		public ViewHolderGroupHeader onCreateHeaderViewHolder(ViewGroup parent)
		{
			return new ViewHolderGroupHeader(inflater.inflate(R.layout.list_item_log_header, parent, false));
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			ViewHolder viewHolder = new ViewHolder(inflater.inflate(R.layout.fragment_logs_item, parent, false));
			// The adapter itself handles clicks and long clicks for every row.
			viewHolder.itemView.setOnClickListener(this);
			viewHolder.itemView.setOnLongClickListener(this);

			return viewHolder;
		}

		@Override
		public void onClick(View v)
		{
			// The click is tracked before the log screen is started.
			analyticsTracker.track(AnalyticsEvents.event("logs", "clickOnItem"));
			startActivity(LogSelectedActivity.newIntent(LogListFragment.this.getActivity(), (Appointment) v.getTag(), true));
			goForward();
		}

		@Override
		public boolean onLongClick(View v)
		{
			// Returning true consumes the long press, so no ordinary click follows it.
			confirmDeleteLog((Appointment) v.getTag());

			return true;
		}

		public class ViewHolder extends RecyclerView.ViewHolder {
			@Bind(R.id.fragment_logs_item_name)
			AutofitTextView planName;
			@Bind(R.id.fragment_logs_item_workout_name)
			TextView workoutName;

			@Bind(R.id.fragment_logs_item_image)
			FrescoImageView imageView;

			@Bind(R.id.fragment_logs_item_date)
			TextView workoutDate;

			public ViewHolder(View itemView)
			{
				super(itemView);

				ButterKnife.bind(this, itemView);
			}
		}
	}
}
