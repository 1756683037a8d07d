/*
 * Shows the searchable client list of the last logged user, with a sticky header that holds the
 * client count, pull-to-refresh, and sync triggers. Views are bound in onCreateView and wired in
 * onActivityCreated. One loader with id 0 queries CLIENT_TABLE by the search view's normalized
 * text, and every query change restarts it. onLoadFinished swaps the cursor into ClientsAdapter
 * and updates the empty-state views. The refresh spinner follows SyncProgress events and, on
 * resume, the stored last status. Taps open ClientActivity, while long presses and the new-client
 * menu item depend on AccessChecker.
 */
package com.mirotec.fitnessbuilder.controller.client;

import app.session.AppPreferences;

import app.data.DataSyncManager;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.controller.user.UserActivity;
import com.mirotec.fitnessbuilder.service.SyncService;
import com.mirotec.fitnessbuilder.sync.SyncProgress;
import com.mirotec.fitnessbuilder.view.FrescoImageView;
import com.mirotec.fitnessbuilder.view.UnfocusableSearchView;

import app.db.tables.Tables;

import app.model.UserProfileUpdate;
import app.model.IdUtils;

import org.greenrobot.eventbus.ThreadMode;

import app.helpers.NetworkUtils;

import adapter.CursorRecyclerAdapter;
import app.annotation.Route;
import app.resources.UserResourcesKt;
import decoration.StickyHeaderAdapter;
import decoration.StickyHeaderDecoration;
import decoration.DividerItemDecoration;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import access.AccessChecker;

/**
 * List of clients.
 */
@Route("clientDetail")
public class ClientsFragment extends BaseFragment
	implements LoaderManager.LoaderCallbacks<Cursor>, SearchView.OnQueryTextListener,
    SwipeRefreshLayout.OnRefreshListener {

	public static final String TAG = ClientsFragment.class.getName();

	@Bind(R.id.filterSearchView)
    UnfocusableSearchView filterSearchView;

	@Bind(R.id.recycler_view)
	RecyclerView recyclerView;

	@Bind(R.id.appbar_layout)
    AppBarLayout appBarLayout;

	@Bind(R.id.infoTextView)
    TextView infoTextView;

    @Bind(R.id.noDataLayout)
    LinearLayout noDataLayout;

    @Bind(R.id.noAWDataLayout)
    LinearLayout noAWDataLayout;

    @Bind(R.id.no_clients_header)
    TextView noAWClientsHeader;

    @Bind(R.id.no_clients_footer)
    TextView noAWClientsFooter;

    @Bind(R.id.btnSync)
    TextView syncButton;

    @Bind(R.id.swipe_refresh)
    SwipeRefreshLayout refreshLayout;

    /**
     * Built around the adapter in onActivityCreated and invalidated on every load, because the
     * header text depends on the row count.
     */
    private StickyHeaderDecoration headerDecoration;

    private ClientsAdapter adapter;

	/**
	 * Nothing in this class assigns these; they are used only after onCreate has called
	 * getAppComponent().inject(this).
	 */
	DataSyncManager syncManager;
	AppPreferences preferences;
	AccessChecker accessChecker;

	@Override
	public String getScreenName() {
		return TAG;
	}

	public static ClientsFragment newInstance() {
		return new ClientsFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any use of syncManager, preferences or accessChecker.
		getAppComponent().inject(this);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_clients, container, false);
		// The @Bind fields are null until this call and become null again after ButterKnife.unbind
		// in onDestroyView.
		ButterKnife.bind(this, view);
		filterSearchView.setOnQueryTextListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The noun in the title and info text comes from the string resource clientsStringRes
		// picks for the current user.
		getActionBarCompat().setTitle(getString(R.string.fragment_title_clients, getString(UserResourcesKt.clientsStringRes(getLastLoggedUser()))));

		// Starts collapsed without animation; updateEmptyState expands it later unless the list is
		// empty with no query.
		appBarLayout.setExpanded(false, false);
		infoTextView.setText(getString(R.string.clients_filter_info, getString(UserResourcesKt.clientsStringRes(getLastLoggedUser())).toLowerCase()));

        syncButton.setBackgroundColor(settingsStore.getAccentColor());

        adapter = new ClientsAdapter(getActivity());
        // The same adapter instance serves as the rows source and as the decoration's
        // StickyHeaderAdapter, so header position and count always match the displayed cursor.
        headerDecoration = new StickyHeaderDecoration(adapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        recyclerView.addItemDecoration(headerDecoration);
		recyclerView.setAdapter(adapter);

        refreshLayout.setColorSchemeColors(settingsStore.getAccentColor());
        refreshLayout.setOnRefreshListener(this);

		// initLoader reuses an existing loader with id 0 if one exists, and applyFilter restarts
		// that same id.
		LoaderManager.getInstance(this).initLoader(0, null, this);

		// A sync is requested each time the hosting activity is created.
		SyncService.startSync(getActivity());
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_main_activity, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
			case R.id.action_new_client:
				openNewClient();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		final MenuItem item = menu.findItem(R.id.action_new_client);
        // Restricted users get no new-client item; bindClientItem applies the same check to
        // long-press deletion.
        item.setVisible(!accessChecker.isRestricted(getLastLoggedUser()));
		settingsStore.applyMenuColorFromFragment(item, this);
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The query text is read from the view when the loader is created, so restartLoader picks
        // up the current text and the args bundle is unused.
        return Tables.CLIENT_TABLE.searchByName(filterSearchView.getNormalizedQuery()).createLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Invalidated before the cursor swap so the header is rebuilt with the new count.
        headerDecoration.invalidateHeaders();
		adapter.changeCursor(data);
		// An empty cursor switches to the empty layout; whether a query is active only changes the
		// message and app bar in updateEmptyState.
		updateEmptyState(data.getCount() == 0);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.unbind(this);
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Submitting also removes focus from the search field; typing alone keeps it.
		applyFilter(query);
		filterSearchView.clearFocus();
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		applyFilter(newText);
		return true;
	}

	/**
	 * The query argument is not used, because onCreateLoader reads the view. The list is shown
	 * again at once while the restarted load runs.
	 */
	private void applyFilter(String query) {
		updateEmptyState(false);
		LoaderManager.getInstance(this).restartLoader(0, null, this);
	}

	/**
	 * Open the screen for a new client.
	 */
	private void openNewClient() {
		// The new client only gets a freshly generated key as user id; nothing is stored here, and
		// UserActivity receives the unsaved object.
		final UserProfileUpdate client = new UserProfileUpdate.Builder().setUserId(IdUtils.newGeneratedKey()).build();
		startActivity(UserActivity.createIntentForClient(getContext(), client));
		goForward();
	}

	/**
	 * "No" just closes the dialog; only "Yes" reaches deleteClient.
	 */
	private void showDeleteDialog(final UserProfileUpdate client) {
		settingsStore.colorDialogButtons(new AlertDialog.Builder(getActivity())
			.setTitle(client.firstName)
			.setMessage(getString(R.string.clients_delete_dialog_message, client.firstName))
			.setNegativeButton(R.string.button_no, null)
			.setPositiveButton(R.string.button_yes, (dialog, which) -> deleteClient(client))
			.show());
	}

	private void deleteClient(final UserProfileUpdate updated) {
		// The work runs through syncManager.execute, which supplies the context, resolver and
		// event bus. The row is marked deleted, with updatedAt passed as the row id, and a sync is
		// started afterwards.
		syncManager.execute(
			(Context context, ContentResolver resolver, EventBus eventPoster) -> {
				Tables.CLIENT_TABLE.markDeletedByRowId(updated.updatedAt).execute(resolver);
				SyncService.startSync(context);
			});
	}

	private boolean isSyncing(SyncProgress progress) {
        // All four must hold: for example, a status with isRunning true while the device is
        // offline gives false, so the spinner stops.
        return progress != null && progress.status != null && progress.status.isRunning && NetworkUtils.isConnected(getActivity());
    }

	/**
	 * With noData true and an empty query, the list hides, the no-data layout shows and the app
	 * bar collapses. With noData true and query "ab", the no_items_with_filter text appears and
	 * the bar expands. With noData false, the list shows and the bar expands.
	 */
	private void updateEmptyState(boolean noData) {
        recyclerView.setVisibility(noData ? View.GONE : View.VISIBLE);
        infoTextView.setText(TextUtils.isEmpty(filterSearchView.getQuery()) ?
            getString(R.string.clients_filter_info, getString(UserResourcesKt.clientsStringRes(getLastLoggedUser())).toLowerCase()) :
            getString(R.string.no_items_with_filter, getString(UserResourcesKt.clientsStringRes(getLastLoggedUser())))
        );
        noDataLayout.setVisibility(noData ? View.VISIBLE : View.GONE);

		if(noData && TextUtils.isEmpty(filterSearchView.getQuery())) {
            appBarLayout.setExpanded(false, false);
		} else {
            appBarLayout.setExpanded(true, false);
        }
	}

    @Override
    public void onRefresh() {
        // Only requests a sync; the spinner then follows SyncProgress events.
        SyncService.startSync(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the spinner from the status kept in preferences, so it is right on return without
        // waiting for the next event.
        updateRefreshState();

        // Each resume posts a SyncRequestEvent on the event bus.
        eventBus.post(new SyncService.SyncRequestEvent());
    }

    private void updateRefreshState() {
        refreshLayout.setRefreshing(isSyncing(preferences.getLastSyncStatusEvent()));
    }

    @OnClick(R.id.btnSync)
    public void onSyncButtonClick() {
        SyncService.startSync(getActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SyncProgress event) {
        refreshLayout.setRefreshing(isSyncing(event));
    }

    /**
     * Cursor-backed adapter that places every row under one sticky header. It starts with a null
     * cursor, and rows arrive through changeCursor in onLoadFinished.
     */
    public class ClientsAdapter extends CursorRecyclerAdapter implements View.OnClickListener, StickyHeaderAdapter, View.OnLongClickListener {

        private final LayoutInflater inflater = LayoutInflater.from(getActivity());

        public ClientsAdapter(Context context) {
            super(context, null);
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHeader((ViewHolderGroupHeader) holder, position);
        }

        @Override
        public long getHeaderId(int position) {
            // Every position returns 0, so all rows share one header.
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
            bindClientItem((ViewHolder) holder, cursor);
        }

        public void bindHeader(ViewHolderGroupHeader vh, int position) {
            final int count = getItemCount();
            // count is passed twice: once to pick the plural form and once as the format argument.
            // For example, 1 selects the singular form, while 3 selects the plural form with 3
            // inserted.
            vh.titleTextView.setText(getResources().getQuantityString(UserResourcesKt.unitsPluralRes(getLastLoggedUser()), count, count));
        }

        public void bindClientItem(ViewHolder vh, Cursor c) {
            // The model is kept as the row's tag so onClick and onLongClick can read it back from
            // the view.
            final UserProfileUpdate item = (UserProfileUpdate) Tables.CLIENT_TABLE.readOne(c);
            vh.itemView.setTag(item);

            vh.nameTextView.setText(item.getDisplayName());
            vh.imageView.loadImage(tracker.getClientPicUrl(item));
            vh.itemView.setOnClickListener(this);
            // The click listener is set on every row, but the long-press delete only for
            // unrestricted users.
            if(!accessChecker.isRestricted(getLastLoggedUser())) {
                vh.itemView.setOnLongClickListener(this);
            }
        }

        @Override
        public ViewHolderGroupHeader onCreateHeaderViewHolder(ViewGroup parent) {
            final View view = inflater.inflate(R.layout.layout_clients_list_header, parent, false);
            return new ViewHolderGroupHeader(view);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = inflater.inflate(R.layout.layout_client_list_item, parent, false);
            return new ViewHolder(view);
        }

        /**
         * On Client click.
         * @param view the clicked view
         */
        @Override
        public void onClick(View view) {
            // Reads the tag that bindClientItem set on this row.
            final UserProfileUpdate clientData = (UserProfileUpdate) view.getTag();
            startActivity(ClientActivity.newIntent(getContext(), clientData));
            goForward();
        }

        @Override
        public boolean onLongClick(View view) {
            final UserProfileUpdate clientData = (UserProfileUpdate) view.getTag();
            showDeleteDialog(clientData);
            // Returning true consumes the long press, so no click is delivered after it.
            return true;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            @Bind(R.id.nameTextView)
            TextView nameTextView;

            @Bind(R.id.image)
            FrescoImageView imageView;

            public ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }

        public class ViewHolderGroupHeader extends RecyclerView.ViewHolder {

            @Bind(R.id.title)
            TextView titleTextView;

            public ViewHolderGroupHeader(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }

    }

}
