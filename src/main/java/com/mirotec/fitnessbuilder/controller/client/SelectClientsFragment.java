/*
 * Shows the client table as a checkable list and keeps the user's picks in a map keyed by user id;
 * the map survives recreation through the saved-instance bundle. A loader supplies a cursor, and
 * the CursorAdapter turns it into rows. Each bound row reads its checked state from the map, so
 * every change to the map is followed by notifyDataSetChanged to redraw. Checkbox taps toggle one
 * client, row taps select a single client, and the buttons select or clear all; the host activity
 * calls getSelectedClients to collect the result.
 */
package com.mirotec.fitnessbuilder.controller.client;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.db.tables.Tables;

import app.model.UserProfileUpdate;

import app.resources.UserResourcesKt;

public class SelectClientsFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    public static final String TAG = SelectClientsFragment.class.getName();
    private ClientsListAdapter adapter;
    @Bind({R.id.listView})
    ListView listView;
    /**
     * Keyed by userId, so a client added twice is stored once; the values are the full profiles
     * returned to the caller.
     */
    private Map<String, UserProfileUpdate> selectedClients = new HashMap();

    public class ClientsListAdapter extends CursorAdapter implements View.OnClickListener {
        private final LayoutInflater inflater = LayoutInflater.from(SelectClientsFragment.this.getActivity());

        public class ViewHolder {
            @Bind({R.id.checkBox})
            CheckBox checkBox;
            @Bind({R.id.nameTextView})
            TextView nameTextView;

            public ViewHolder(View v) {
                ButterKnife.bind(this, v);
            }
        }

        public ClientsListAdapter(Context context) {
            // Starts with no cursor until onLoadFinished supplies one; flag 2 is
            // CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER.
            super(context, null, 2);
        }

        public void bindView(View view, Context context, Cursor cursor) {
            UserProfileUpdate client = (UserProfileUpdate) Tables.CLIENT_TABLE.readOne(cursor);
            ViewHolder holder = (ViewHolder) view.getTag();
            // The checked state comes from the map, not from the recycled view, so a reused row
            // never shows the previous client's tick.
            holder.checkBox.setChecked(SelectClientsFragment.this.selectedClients.containsKey(client.userId));
            // The tag lets onClick recover which client this checkbox belongs to.
            holder.checkBox.setTag(client);
            holder.nameTextView.setText(client.getDisplayName());
            // The name is marked selected whenever the box is checked.
            holder.nameTextView.setSelected(holder.checkBox.isChecked());
        }

        public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
            View view = this.inflater.inflate(R.layout.select_list_item, viewGroup, false);
            ViewHolder holder = new ViewHolder(view);
            holder.checkBox.setOnClickListener(this);
            view.setTag(holder);
            return view;
        }

        public void onClick(View v) {
            UserProfileUpdate client = (UserProfileUpdate) v.getTag();
            // The CheckBox has already toggled itself when this listener runs, so isChecked is the
            // new state: checked adds the client, unchecked removes it.
            if (((CheckBox) v).isChecked()) {
                SelectClientsFragment.this.selectedClients.put(client.userId, client);
            } else {
                SelectClientsFragment.this.selectedClients.remove(client.userId);
            }
            notifyDataSetChanged();
        }
    }

    public static SelectClientsFragment newInstance() {
        return new SelectClientsFragment();
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    @Override
    protected boolean usesEventBus() {
        return false;
    }

    public ArrayList<UserProfileUpdate> getSelectedClients() {
        ArrayList<UserProfileUpdate> sortedClients = new ArrayList(this.selectedClients.values());
        // Sorted by username so the result order does not depend on HashMap iteration order.
        Collections.sort(sortedClients, (lhs, rhs) -> lhs.username.compareTo(rhs.username));
        return sortedClients;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_equipment_list, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title fills a format string with a role-dependent word chosen for the last logged-in
        // user.
        getActionBarCompat().setTitle(getString(R.string.select_client_fragment__title, getString(UserResourcesKt.clientsStringRes(getLastLoggedUser()))));
        if (savedInstanceState != null) {
            // Runs only on recreation and restores the profiles that onSaveInstanceState stored
            // under the same key.
            for (UserProfileUpdate client : savedInstanceState.<UserProfileUpdate>getParcelableArrayList("extra_selected_clients")) {
                this.selectedClients.put(client.userId, client);
            }
        }
        this.adapter = new ClientsListAdapter(getActivity());
        this.listView.setAdapter(this.adapter);
        // initLoader reuses an existing loader with id 0 after a configuration change instead of
        // querying again.
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    // Tapping a row selects only that client; tapping the sole selected client clears the selection.
    @OnItemClick({R.id.listView})
    public void onEquipmentListItemClick(int position) {
        // CursorAdapter.getItem moves the shared cursor to this position and returns it, and
        // readOne then parses the current row.
        UserProfileUpdate client = (UserProfileUpdate) Tables.CLIENT_TABLE.readOne((Cursor) this.adapter.getItem(position));
        if (this.selectedClients.isEmpty()) {
            this.selectedClients.put(client.userId, client);
        } else if (!this.selectedClients.containsKey(client.userId) || this.selectedClients.size() != 1) {
            this.selectedClients.clear();
            this.selectedClients.put(client.userId, client);
        } else {
            this.selectedClients.clear();
        }
        this.adapter.notifyDataSetChanged();
    }

    @OnClick({R.id.selectAllButton})
    public void onSelectAllButtonClick() {
        if (this.adapter.getCount() > 0) {
            // Each getItem call repositions the cursor, and each client on that row is added;
            // clients already selected are overwritten under the same key. Before the loader
            // delivers, the count is 0 and only the redraw happens.
            for (int i = 0; i < this.adapter.getCount(); i++) {
                UserProfileUpdate client = (UserProfileUpdate) Tables.CLIENT_TABLE.readOne((Cursor) this.adapter.getItem(i));
                this.selectedClients.put(client.userId, client);
            }
        }
        this.adapter.notifyDataSetChanged();
    }

    @OnClick({R.id.clearAllButton})
    public void onClearAllButtonClick() {
        this.selectedClients.clear();
        this.adapter.notifyDataSetChanged();
    }

    public void onSaveInstanceState(Bundle outState) {
        // The values are saved rather than the keys, so the full profiles can be rebuilt in
        // onActivityCreated.
        outState.putParcelableArrayList("extra_selected_clients", new ArrayList(this.selectedClients.values()));
        super.onSaveInstanceState(outState);
    }

    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case 0:
                // Id 0 is the only loader; it loads the client query from getWithEmailAddress, and
                // any other id yields null.
                return Tables.CLIENT_TABLE.getWithEmailAddress().createLoader(getActivity());
            default:
                return null;
        }
    }

    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case 0:
                // changeCursor swaps in the new cursor and closes the previous one.
                this.adapter.changeCursor(data);
            default:
        }
    }

    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
