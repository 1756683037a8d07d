/*
 * A cursor loader over the equipment table fills the list. Once loaded, the ListView holds the
 * checked set; before that, the selected list holds it, taken from the arguments or the saved
 * state. getSelectedItems bridges the two, and both onSaveInstanceState and onLoadFinished rely on
 * it.
 */
package com.mirotec.fitnessbuilder.controller.plan;

import android.database.Cursor;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseFragment;

import java.util.ArrayList;

import app.db.tables.Tables;
import app.model.Alarm;

/**
 * Checkbox list of the equipment the user may see. The picked items are read back through
 * getSelectedItems, and found by FRAGMENT_TAG, which is also the screen name.
 */
public class CustomEquipmentFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    public static final String FRAGMENT_TAG = CustomEquipmentFragment.class.getName();

    private final ArrayList<Alarm> equipment = new ArrayList<>();
    /**
     * Not final: replaced by the restored list in onActivityCreated and by a snapshot at each
     * load.
     */
    private ArrayList<Alarm> selected = new ArrayList<>();
    private ListView listView;

    public static CustomEquipmentFragment newInstance(boolean inPlanFinder, ArrayList selectedItems) {
        CustomEquipmentFragment fragment = new CustomEquipmentFragment();
        Bundle args = new Bundle();
        args.putBoolean("in_plan_finder", inPlanFinder);
        // A null list leaves the key out, so selected stays empty.
        if (selectedItems != null)
            args.putParcelableArrayList("selected_items", selectedItems);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getScreenName() {
        return FRAGMENT_TAG;
    }

    @Override
    protected boolean usesEventBus() {
        return false;
    }

    /** Equipment is told apart by its device id (timeMillis). */
    public ArrayList getSelectedItems() {
        // Before the view exists or the first load lands, the stored picks are returned as a copy.
        if (listView == null || equipment.isEmpty())
            return new ArrayList<>(selected);
        ArrayList<Alarm> items = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        // Positions index equipment directly because the adapter's names were added in the same
        // order.
        for (int i = 0; i < equipment.size(); i++)
            if (checked.get(i))
                items.add(equipment.get(i));
        return items;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_plan_choice, container, false);
        ((TextView) view.findViewById(R.id.plan_choice_title)).setText(R.string.choose_equipments);
        listView = view.findViewById(R.id.plan_choice_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Saved state wins over the arguments, so a re-created fragment restores the last checks
        // rather than the initial ones.
        Bundle source = savedInstanceState != null ? savedInstanceState : getArguments();
        if (source != null && source.getParcelableArrayList("selected_items") != null)
            selected = source.getParcelableArrayList("selected_items");
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelableArrayList("selected_items", getSelectedItems());
        super.onSaveInstanceState(outState);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Passes the user's effective access level id to the query.
        return Tables.EQUIPMENT_TABLE.queryOrderedByName(true, getLastLoggedUser().getEffectiveAccessLevel().id).createLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Taken before equipment is cleared, while the old list still matches the ListView's
        // checks, so a reload keeps what the user ticked.
        selected = getSelectedItems();
        equipment.clear();
        ArrayList<String> names = new ArrayList<>();
        if (data != null && data.moveToFirst()) {
            do {
                Alarm item = (Alarm) Tables.EQUIPMENT_TABLE.readOne(data);
                equipment.add(item);
                names.add(item.ringtone);
            } while (data.moveToNext());
        }
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_multiple_choice, names));
        // Compares every loaded row with every selected item by timeMillis. Example: a selected
        // item whose timeMillis is 7 checks each loaded row whose timeMillis is also 7; a selected
        // item that matches no row checks nothing.
        for (int i = 0; i < equipment.size(); i++)
            for (Alarm s : selected)
                if (s.timeMillis == equipment.get(i).timeMillis)
                    listView.setItemChecked(i, true);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
