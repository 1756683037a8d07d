/*
 * Lists body-stat measurements for the client passed in the arguments, which may be null. A cursor
 * loader on the body stats table feeds the list, and an empty-state layout is shown when the
 * cursor has no rows. onCreate injects dependencies, onCreateView binds the views, and
 * onActivityCreated reads the client, builds the adapter and sticky header, and starts the loader;
 * onLoadFinished then swaps in each new cursor. Tapping a row opens its detail screen, and a long
 * press asks to delete it. Adding opens the edit screen with a fresh, unsaved measurement.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import app.data.DataSyncManager;

import app.annotation.AnalyticsEvents;
import app.annotation.Route;
import app.db.tables.Tables;
import app.helpers.DateFormats;
import app.model.IdUtils;
import app.model.Measurement;
import app.model.UserProfileUpdate;
import app.ui.ProgressDialogFragment;

import adapter.CursorRecyclerAdapter;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.service.SyncService;
import com.mirotec.fitnessbuilder.view.FrescoImageView;

import decoration.DividerItemDecoration;

import decoration.StickyHeaderAdapter;
import decoration.StickyHeaderDecoration;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import javax.inject.Inject;

import me.grantland.widget.AutofitTextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.format.DateTimeFormatter;

@Route("stats")
public class BodyStatListFragment extends BaseFragment
        implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final String TAG = BodyStatListFragment.class.getName();
    private final DateTimeFormatter dateFormatter = DateFormats.longDateFormatter();
    @Bind(R.id.body_stat_recycler)
    RecyclerView bodyStatRecycler;
    @Bind(R.id.add_stat_button)
    TextView addStatButton;
    @Bind(R.id.layout_no_stats)
    View layoutNoStats;
    @Inject
    DataSyncManager statStore;
    private BodyStatAdapter adapter;
    private StickyHeaderDecoration headerDecoration;
    private UserProfileUpdate client;
    /**
     * Set by a long press before the confirm dialog opens, and read by deleteStat. It is saved and
     * restored under "extra_stat_to_delete".
     */
    private Measurement statToDelete;

    /**
     * Nothing is written to the table here. The new measurement gets a freshly generated key as
     * its name, the client's userId in notes (null when there is no client) and the Navy body-fat
     * method. It is then handed to the edit screen.
     */
    private void addStat() {
        analyticsTracker.track(AnalyticsEvents.event("stats", "add"));
        Measurement stat = new Measurement.MeasurementBuilder()
                .setName(IdUtils.newGeneratedKey())
                .setNotes(client != null ? client.userId : null)
                .setMethod(Measurement.BodyFatMethod.NAVY).build();
        startActivity(EditBodyStatActivity.createIntent(getContext(), stat, client));
        goForward();
    }

    /**
     * Requires statToDelete to be set. Its name is copied before the task is queued, so the task
     * uses that value even if statToDelete later changes. The task marks the row deleted by that
     * name as server id, starts a sync, then pauses one second before returning.
     */
    private void deleteStat() {
        final String name = statToDelete.name;
        statStore.execute((context, contentResolver, imageProvider) -> {
            Tables.BODY_STATS_TABLE.markDeletedByServerId(name).execute(contentResolver);
            SyncService.startSync(context);
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * The client is stored under "extra_client" and read back in onActivityCreated.
     */
    public static BodyStatListFragment newInstance(UserProfileUpdate client) {
        Bundle args = new Bundle();
        args.putParcelable("extra_client", client);
        BodyStatListFragment fragment = new BodyStatListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void openGallery() {
        startActivity(BodyStatGalleryActivity.createIntent(getContext(), client));
        goForward();
    }

    /**
     * Shows the progress dialog while the store reports a sync in progress and dismisses it
     * otherwise.
     */
    private void showBodyStatDialog() {
        ProgressDialogFragment.showOrDismiss(getFragmentManager(), statStore.isSyncing());
    }

    private void confirmDelete(Measurement stat) {
        statToDelete = stat;
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.title_delete_stat))
                .setMessage(getString(R.string.message_delete_stat))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.delete, (d, which) -> deleteStat()).show();
        settingsStore.colorDialogButtons(dialog);
    }

    private void showEmptyState(final boolean hasContent) {
        // Exactly one of the empty layout and the list is visible at a time.
        layoutNoStats.setVisibility(hasContent ? View.GONE : View.VISIBLE);
        bodyStatRecycler.setVisibility(hasContent ? View.VISIBLE : View.GONE);
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Headers are invalidated before the cursor changes, so the sticky header is rebuilt with
        // the new row count. A cursor with 0 rows switches to the empty layout.
        headerDecoration.invalidateHeaders();
        adapter.changeCursor(data);
        showEmptyState(data.getCount() > 0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        client = getArguments().getParcelable("extra_client");
        statToDelete = savedInstanceState != null ?
                savedInstanceState.getParcelable("extra_stat_to_delete") : null;
        // With no client the title is the plain progress string; otherwise the client's first name
        // is formatted into the client title.
        getActionBarCompat().setTitle(client != null ?
                getString(R.string.client_stat_title, client.firstName) : getString(R.string.progress));
        adapter = new BodyStatAdapter(getActivity());
        headerDecoration = new StickyHeaderDecoration(adapter);
        bodyStatRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        bodyStatRecycler.addItemDecoration(new DividerItemDecoration(getActivity()));
        bodyStatRecycler.addItemDecoration(headerDecoration);
        bodyStatRecycler.setAdapter(adapter);
        // Loader id 0. After recreation initLoader reuses the existing loader rather than querying
        // again.
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppComponent().inject(this);
        setHasOptionsMenu(true);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Called by initLoader, so client must already be read from the arguments.
        return Tables.BODY_STATS_TABLE.queryByClient(client).createLoader(getActivity());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_body_stat, menu);
        // The edit action from the shared menu is hidden in this list.
        menu.findItem(R.id.action_edit).setVisible(false);
        settingsStore.applyMenuColorFromFragment(menu.findItem(R.id.action_add), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_body_stat_list, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    /**
     * Delivered on the main thread, so the dialog can be shown or dismissed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataSyncManager.ExercisesChangedEvent event) {
        showBodyStatDialog();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add:
                addStat();
                return true;
            case R.id.action_gallery:
                // The gallery opens only when the cursor holds at least one row. The tap is
                // consumed either way.
                if (adapter.getCursor() != null && adapter.getCursor().getCount() > 0) {
                    openGallery();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("extra_stat_to_delete", statToDelete);
        super.onSaveInstanceState(outState);
    }

    @OnClick(R.id.add_stat_button)
    public void setAddStatButtonClick() {
        addStat();
    }

    /**
     * Each cursor row becomes one row view that carries its Measurement as a tag. getHeaderId
     * always returns 0, so the whole list shares one sticky header showing the total count. This
     * adapter instance is the click and long-click listener for every row.
     */
    public class BodyStatAdapter extends CursorRecyclerAdapter implements View.OnClickListener, View.OnLongClickListener, StickyHeaderAdapter {
        private final LayoutInflater inflater;

        public BodyStatAdapter(Context context) {
            super(context, null);
            this.inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
            ViewHolderGroupHeader holder = (ViewHolderGroupHeader) viewholder;
            bindGroupHeader(holder, position);
        }

        @Override
        public long getHeaderId(int position) {
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Cursor cursor) {
            ViewHolder holder = (ViewHolder) viewHolder;
            bindStatRow(holder, cursor);
        }

        public void bindGroupHeader(ViewHolderGroupHeader holder, int position) {
            int count = getItemCount();
            // The count picks the plural form and also fills the format argument; for example, 3
            // items give the plural form for 3 with 3 inserted.
            holder.titleTextView.setText(getResources().getQuantityString(R.plurals.num_progress, count, count));
        }

        public void bindStatRow(ViewHolder holder, Cursor data) {
            // Reads the measurement at the cursor's current position. It is stored as the view's
            // tag so the click handlers can find it without the cursor.
            Measurement stat = (Measurement) Tables.BODY_STATS_TABLE.readOne(data);
            holder.itemView.setTag(stat);
            holder.statName.setText(dateFormatter.print(stat.measuredOn));
            // The photo path is resolved against the last logged user's image path.
            holder.imageView.loadImage(stat.resolvePhotoPath(getLastLoggedUser().imagePath));
        }

        @Override
        public ViewHolderGroupHeader onCreateHeaderViewHolder(ViewGroup parent) {
            return new ViewHolderGroupHeader(inflater.inflate(R.layout.item_section_header, parent, false));
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder holder = new ViewHolder(inflater.inflate(
                    R.layout.item_body_stat, parent, false));
            // Listeners are attached once per created holder, not on each bind. The tag set in
            // bindStatRow tells them which row was touched.
            holder.itemView.setOnClickListener(this);
            holder.itemView.setOnLongClickListener(this);
            return holder;
        }

        @Override
        public void onClick(View v) {
            startActivity(BodyStatActivity.createIntent(getContext(), (Measurement) v.getTag(), client));
            goForward();
        }

        @Override
        public boolean onLongClick(View v) {
            Measurement stat = (Measurement) v.getTag();
            confirmDelete(stat);
            // Returning true consumes the long press, so no click follows it.
            return true;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.textview_stat)
            AutofitTextView statName;
            @Bind(R.id.card_photo)
            FrescoImageView imageView;

            public ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }

        public class ViewHolderGroupHeader extends RecyclerView.ViewHolder {
            @Bind(R.id.section_header_title)
            TextView titleTextView;

            public ViewHolderGroupHeader(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

}
