/*
 * Lists the device's contact address groups from AddressGroupLoader in a RecyclerView and tracks
 * the chosen ones in a map keyed by group id. Loading waits for the contacts-read permission:
 * onActivityCreated either starts the loader or asks for the permission, and the permission
 * callback starts it on grant. Rows draw their checked state from the map, so each change calls
 * notifyDataSetChanged. Row taps keep one group, checkbox taps toggle one, and the buttons select
 * or clear all; the host activity reads back only the ids.
 */
package com.mirotec.fitnessbuilder.controller.client;

import adapter.ListAdapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import loader.AddressGroupLoader;
import loader.AddressGroupLoader.Group;

import decoration.DividerItemDecoration;

public class SelectContactAddressGroupFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<List<Group>> {
    public static final String TAG = SelectContactAddressGroupFragment.class.getName();
    private AddressGroupAdapter adapter;
    @Bind({R.id.recyclerView})
    RecyclerView recyclerView;
    /**
     * Keyed by group id so getSelectedGroups can return the keys directly, while the values are
     * kept for saving state.
     */
    private Map<Long, Group> selectedGroups = new HashMap();

    public class AddressGroupAdapter extends ListAdapter implements View.OnClickListener {

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            @Bind({R.id.checkBox})
            CheckBox checkBox;
            @Bind({R.id.accountNameTextView})
            TextView accountNameTextView;
            @Bind({R.id.nameTextView})
            TextView nameTextView;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, this.itemView);
                // The whole row goes to the holder's single-select handler, while the checkbox
                // inside it gets the adapter's toggle handler in onCreateViewHolder.
                this.itemView.setOnClickListener(this);
            }

            // Tapping a row selects only that group; tapping the sole selected group clears the selection.
            public void onClick(View v) {
                Group group = (Group) SelectContactAddressGroupFragment.this.adapter.getItem(getAdapterPosition());
                if (SelectContactAddressGroupFragment.this.selectedGroups.isEmpty()) {
                    SelectContactAddressGroupFragment.this.selectedGroups.put(group.id, group);
                } else if (!SelectContactAddressGroupFragment.this.selectedGroups.containsKey(group.id) || SelectContactAddressGroupFragment.this.selectedGroups.size() != 1) {
                    SelectContactAddressGroupFragment.this.selectedGroups.clear();
                    SelectContactAddressGroupFragment.this.selectedGroups.put(group.id, group);
                } else {
                    SelectContactAddressGroupFragment.this.selectedGroups.clear();
                }
                AddressGroupAdapter.this.notifyDataSetChanged();
            }
        }

        public AddressGroupAdapter(Context context) {
            super(context);
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = this.inflater.inflate(R.layout.select_contact_address_group_list_item, parent, false);
            AddressGroupAdapter.ViewHolder holder = new AddressGroupAdapter.ViewHolder(view);
            // A checkbox tap goes to the adapter's onClick, not to the row's, so it toggles
            // instead of replacing the selection.
            holder.checkBox.setOnClickListener(this);
            return holder;
        }

        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            Group group = (Group) getItem(position);
            AddressGroupAdapter.ViewHolder holder = (AddressGroupAdapter.ViewHolder) viewHolder;
            // The checked state is recomputed from the map on every bind, so recycled holders
            // never carry a previous group's tick.
            holder.checkBox.setChecked(SelectContactAddressGroupFragment.this.selectedGroups.containsKey(group.id));
            // The tag lets the adapter's onClick recover the group from the checkbox alone.
            holder.checkBox.setTag(group);
            holder.nameTextView.setText(group.name);
            holder.accountNameTextView.setText(group.getAccountName());
            holder.nameTextView.setSelected(holder.checkBox.isChecked());
            holder.accountNameTextView.setSelected(holder.checkBox.isChecked());
        }

        public void onClick(View v) {
            Group group = (Group) v.getTag();
            // The CheckBox has already toggled when its listener runs, so isChecked is the new
            // state.
            if (((CheckBox) v).isChecked()) {
                SelectContactAddressGroupFragment.this.selectedGroups.put(group.id, group);
            } else {
                SelectContactAddressGroupFragment.this.selectedGroups.remove(group.id);
            }
            notifyDataSetChanged();
        }
    }

    public static SelectContactAddressGroupFragment newInstance() {
        return new SelectContactAddressGroupFragment();
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    @Override
    protected boolean usesEventBus() {
        return false;
    }

    public ArrayList<Long> getSelectedGroups() {
        // Only ids are returned, in HashMap key order rather than any sorted order.
        return new ArrayList(this.selectedGroups.keySet());
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_contact_address_group_list, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActionBarCompat().setTitle(R.string.select_address_group__title);
        if (savedInstanceState != null) {
            // Runs only on recreation and rebuilds the map from the Group parcelables saved under
            // the same key.
            for (Group adapterGroup : savedInstanceState.<Group>getParcelableArrayList("extra_selected_groups")) {
                this.selectedGroups.put(adapterGroup.id, adapterGroup);
            }
        }
        this.adapter = new AddressGroupAdapter(getActivity());
        // A vertical LinearLayoutManager is set because a RecyclerView without a layout manager
        // shows no rows.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.recyclerView.addItemDecoration(new DividerItemDecoration(getContext()));
        this.recyclerView.setAdapter(this.adapter);
        // 0 is PackageManager.PERMISSION_GRANTED. Without the permission, the loader is not
        // started here and the list stays empty until request code 1 is answered in
        // onRequestPermissionsResult.
        if (getActivity().checkSelfPermission("android.permission.READ_CONTACTS") != 0) {
            requestPermissions(new String[]{"android.permission.READ_CONTACTS"}, 1);
        } else {
            LoaderManager.getInstance(this).initLoader(0, null, this);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Loading starts only when request 1 returns with its first result granted; on denial or
        // an empty results array, the list stays empty.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == 0) {
            LoaderManager.getInstance(this).initLoader(0, null, this);
        }
    }

    @OnClick({R.id.selectAllButton})
    public void onSelectAllButtonClick() {
        // Before the loader delivers, the count is 0 and only the redraw happens.
        int count = this.adapter.getItemCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                Group group = (Group) this.adapter.getItem(i);
                this.selectedGroups.put(group.id, group);
            }
        }
        this.adapter.notifyDataSetChanged();
    }

    @OnClick({R.id.clearAllButton})
    public void onClearAllButtonClick() {
        this.selectedGroups.clear();
        this.adapter.notifyDataSetChanged();
    }

    public void onSaveInstanceState(Bundle outState) {
        // Whole Group objects are saved, not just ids, so the map can be rebuilt before the loader
        // returns.
        outState.putParcelableArrayList("extra_selected_groups", new ArrayList(this.selectedGroups.values()));
        super.onSaveInstanceState(outState);
    }

    public Loader<List<Group>> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case 0:
                // Id 0 is the only loader; any other id yields null.
                return new AddressGroupLoader(getActivity());
            default:
                return null;
        }
    }

    public void onLoadFinished(Loader<List<Group>> loader, List<Group> data) {
        switch (loader.getId()) {
            case 0:
                // The selection map is not touched here, so picks restored from saved state stay
                // in it whether or not their groups are in the new list.
                this.adapter.updateItems(data);
            default:
        }
    }

    public void onLoaderReset(Loader<List<Group>> loader) {
    }
}
