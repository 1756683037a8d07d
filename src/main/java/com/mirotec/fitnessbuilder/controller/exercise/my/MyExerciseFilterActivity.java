/*
 * A base for picker screens that list rows from a subclass query, let the user select some of them
 * and return the choice to the caller. Subclasses supply the query, how a row becomes a value T,
 * and how a value becomes a key K and a label. They also set the selection limit and how the
 * initial selection is read and the result written. selectedKeys is the state shared by row
 * clicks, check box clicks and the adapter, which reads it again on each bind. Save calls
 * putResult and finishes with RESULT_OK.
 */
package com.mirotec.fitnessbuilder.controller.exercise.my;

import app.ui.ToolbarActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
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

import java.util.HashSet;

import app.db.query.SelectQuery;

public abstract class MyExerciseFilterActivity<T,K> extends ToolbarActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    @Bind(R.id.filterList) ListView filterListView;

    /**
     * A HashSet so the selection can go into the saved state as a Serializable; the keys must be
     * serializable too.
     */
    protected HashSet<K> selectedKeys;
    private FilterListAdapter adapter;

    @Override public int getLayoutId() {
        return R.layout.activity_my_exercise_filter;
    }

    @SuppressWarnings("unchecked")
    @Override protected void initMainHandler(Bundle savedInstanceState) {
        super.initMainHandler(savedInstanceState);
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(titleId());
        // The intent is read only on first creation, so changes made before a rotation are kept.
        if (savedInstanceState != null) {
            selectedKeys = (HashSet<K>) savedInstanceState.getSerializable("extra_selected_keys");
        }
        else {
            selectedKeys = new HashSet<>();
            readInitialSelection(getIntent());
        }
        // The adapter starts with no cursor; onLoadFinished gives it the rows from loader 0.
        adapter = new FilterListAdapter(this);
        filterListView.setAdapter(adapter);
        LoaderManager.getInstance(this).restartLoader(0, null, this);
    }

    /**
     * Called to load the initial selection from the starting intent.
     */
    protected abstract void readInitialSelection(Intent extra);

    protected abstract int titleId();

    protected abstract int maxSelection();

    protected abstract int limitMessageId();

    protected abstract K toKey(T value);

    protected abstract T readKey(Cursor cursor);

    protected abstract String toLabel(T value);

    protected abstract SelectQuery createLoader();

    @Override protected boolean usesNavigationDrawer() {
        return false;
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        settingsStore.applyMenuColorFromActivity(menu.findItem(R.id.save), this);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.save:
                finishWithResult();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * putResult fills the intent before it is set as the result; onBackPressed then closes the
     * screen.
     */
    private void finishWithResult() {
        Intent result = new Intent();
        putResult(result);
        setResult(Activity.RESULT_OK, result);
        onBackPressed();
    }

    protected abstract void putResult(Intent result);

    @Override public void onBackPressed() {
        super.onBackPressed();
        overrideBackTransition();
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("extra_selected_keys", selectedKeys);
        super.onSaveInstanceState(outState);
    }

    /**
     * A row click leaves one key or none: from {} clicking A gives {A}, from {A} clicking A gives
     * {}, from {A} or {A,B} clicking B gives {B}, and from {A,B} clicking A gives {A}.
     * maxSelection is not checked here.
     */
    @OnItemClick(R.id.filterList) public void onFilterListItemClick(int position) {
        Cursor cursor = (Cursor) adapter.getItem(position);
        K key = toKey(readKey(cursor));
        if (selectedKeys.isEmpty()) {
            selectedKeys.add(key);
        }
        else if (selectedKeys.contains(key) && selectedKeys.size() == 1) {
            // one selected, so deselecting
            selectedKeys.clear();
        }
        else {
            // unselect all, mutually exclusive selection
            selectedKeys.clear();
            selectedKeys.add(key);
        }
        // Rebinding the visible rows redraws their check boxes from selectedKeys.
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.clearAllButton) public void onClearAllButtonClick() {
        selectedKeys.clear();
        adapter.notifyDataSetChanged();
    }

    @Override public Loader onCreateLoader(int id, Bundle args) {
        // The id is not used because only loader 0 is started.
        return createLoader().toLoader(this);
    }

    @Override public void onLoadFinished(Loader loader, Cursor cursor) {
        // changeCursor swaps in the new rows and closes the old cursor.
        adapter.changeCursor(cursor);
    }

    @Override public void onLoaderReset(Loader loader) {

    }

    protected void showLimitReached() {
        showToast(getString(limitMessageId()), 0);
    }

    public class FilterListAdapter extends CursorAdapter implements View.OnClickListener {
        private final LayoutInflater inflater;

        public FilterListAdapter(Context context) {
            // The list starts without a cursor. The flag makes the adapter observe the cursor's
            // content for changes.
            super(context, null, FLAG_REGISTER_CONTENT_OBSERVER);
            inflater = LayoutInflater.from(MyExerciseFilterActivity.this);
        }

        @SuppressWarnings("unchecked")
        @Override public void bindView(View view, Context context, Cursor cursor) {
            // The raw value goes into the check box tag so onClick can rebuild the key without the
            // cursor. The label's selected state follows the check mark.
            T keyValue = readKey(cursor);
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.checkBox.setChecked(selectedKeys.contains(toKey(keyValue)));
            holder.checkBox.setTag(keyValue);
            holder.nameTextView.setText(toLabel(keyValue));
            holder.nameTextView.setSelected(holder.checkBox.isChecked());
        }

        @Override public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View view = inflater.inflate(R.layout.item_my_exercise_filter, parent, false);
            ViewHolder holder = new ViewHolder(view);
            // The adapter itself handles clicks on every row's check box.
            holder.checkBox.setOnClickListener(this);
            view.setTag(holder);
            return view;
        }

        @SuppressWarnings("unchecked")
        @Override public void onClick(View v) {
            Object value = v.getTag();
            K key = toKey((T) value);
            CheckBox checkBox = (CheckBox) v;
            if (checkBox.isChecked()) {
                if (selectedKeys.size() >= maxSelection()) {
                    showLimitReached();
                    checkBox.setChecked(false);
                }
                else {
                    selectedKeys.add(key);
                }
            }
            else {
                selectedKeys.remove(key);
            }
            notifyDataSetChanged();
        }

        public class ViewHolder {
            @Bind(R.id.checkBox) CheckBox checkBox;
            @Bind(R.id.nameTextView) TextView nameTextView;

            public ViewHolder(View itemView) {
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
