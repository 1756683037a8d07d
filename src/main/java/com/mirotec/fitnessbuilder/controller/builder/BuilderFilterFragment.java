/*
 * Lists filter items loaded from the database with check boxes and keeps the chosen ones in
 * selectedItems, keyed by the timestamp a subclass gives each item. The selection starts from the
 * parent BuilderFragment's ProfileFilter in loadItems. A row tap makes a single choice, a check
 * box adds or removes one item, and clear-all empties the selection. Each change runs through
 * applySelection, which has the subclass store the list in the filter and makes the parent reload
 * its screens. The list's saved state is stored in onPause and restored after creation.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.model.ProfileFilter;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.db.query.SelectQuery;

/**
 * Filter tab of the builder; subclasses supply the items and store the selection.
 *
 * @param <T> Entity class of the filter items
 */
public abstract class BuilderFilterFragment<T> extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {
  @Bind(R.id.filter_listview) ListView filterListView;
  /**
   * Holds selected items (filter)
   */
  private Map selectedItems = new LinkedHashMap();
  private FilterListAdapter filterAdapter;

  /**
   * Returns the selection already stored in the filter; null counts as none.
   */
  protected abstract List getItems(ProfileFilter filter);

  /**
   * Receives a copy of the selected items in the order they were added.
   */
  protected abstract void saveSelection(ProfileFilter profileFilter, List filterItems);

  protected abstract Object itemFromCursor(Cursor cursor);

  protected abstract SelectQuery getLoaderFactory();

  /**
   * Serves as the selection map key, so two items with the same value count as one.
   */
  protected abstract long getItemTimestamp(T item);

  protected abstract String getItemTitle(T item);

  @Override
  protected boolean usesEventBus() {
    return false;
  }

  @OnItemClick(R.id.filter_listview)
  public void onFilterListItemClick(int position) {
    Cursor cursor = (Cursor) filterAdapter.getItem(position);
    Object item = itemFromCursor(cursor);
    Long id = getItemTimestamp((T) item);
    boolean reselectAndDeselect = true;
    // if there was something selected but now the user presses this item
    if (!selectedItems.isEmpty()) {
      // and this item was already selected -> deselect it
      if (selectedItems.containsKey(id) && (selectedItems.size() == 1)) {
        selectedItems.clear();
      } else {
        // or the user pressed another item which was not selected -> use new item
        selectedItems.clear();
        selectedItems.put(id, item);
      }
    } else {
      // the user pressed a new item -> this one should be used now
      selectedItems.put(id, item);
    }
    // Redraws the rows so bindView updates the checks from the new map.
    filterAdapter.notifyDataSetChanged();
    applySelection(reselectAndDeselect);
  }

  @OnClick(R.id.clear_all_button)
  public void onClearAllButtonClick() {
    selectedItems.clear();
    filterAdapter.notifyDataSetChanged();
    applySelection(false);
  }

  /**
   * The parent must be a BuilderFragment. The subclass writes the selection into the parent's
   * filter, the parent reloads its screens, and with the flag set the parent's filter tab is
   * deselected and clearFilterFragment runs.
   */
  protected void applySelection(boolean reselectAndDeselect) {
    BuilderFragment builderFragment = (BuilderFragment) getParentFragment();
    saveSelection(builderFragment.getScreenFilter(), new ArrayList(selectedItems.values()));
    builderFragment.restartScreensLoader();
    if (reselectAndDeselect) {
      builderFragment.selectFilterTab(null);
      builderFragment.clearFilterFragment();
    }
  }

  /**
   * Replaces the selection with what the parent's filter already holds; it runs before the adapter
   * exists, so the first rows already show these checks.
   */
  protected void loadItems() {
    ProfileFilter filter = ((BuilderFragment) getParentFragment()).getScreenFilter();
    List<T> items = getItems(filter);
    selectedItems.clear();
    if (items != null) {
      for (T item : items) {
        selectedItems.put(getItemTimestamp(item), item);
      }
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    loadItems();
    filterAdapter = new FilterListAdapter(getActivity());
    filterListView.setAdapter(filterAdapter);
    // onCreateLoader ignores the id and takes the query from the subclass.
    LoaderManager.getInstance(this).initLoader(0, null, this);

    if (getArguments() != null) {
      // This state is put into the arguments by onPause.
      final Parcelable parcelable = getArguments().getParcelable("listview_state");
      if (parcelable != null && filterListView != null) {
        filterListView.postDelayed(() -> {
          if (filterListView != null) { // the view may have been destroyed meanwhile
            filterListView.onRestoreInstanceState(parcelable);
          }
        }, 100);
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_builder_filter, container, false);
    ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public Loader onCreateLoader(int id, Bundle args) {
    return getLoaderFactory().createLoader(getActivity());
  }

  @Override
  public void onLoadFinished(Loader loader, Cursor data) {
    filterAdapter.changeCursor(data);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    ButterKnife.unbind(this);
  }

  @Override
  public void onLoaderReset(Loader loader) {
  }

  public class FilterListAdapter extends CursorAdapter implements View.OnClickListener {
    private final LayoutInflater layoutInflater;

    public FilterListAdapter(Context context) {
      // Starts with no cursor; rows appear once onLoadFinished hands one over.
      super(context, null, FLAG_REGISTER_CONTENT_OBSERVER);
      layoutInflater = LayoutInflater.from(getActivity());
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
      T item = (T) itemFromCursor(cursor);
      ViewHolder holder = (ViewHolder) view.getTag();
      // A row is checked exactly when its key is in selectedItems. The item is stored on the check
      // box's tag for onClick, because rows are reused.
      holder.checkBox.setChecked(selectedItems.containsKey(getItemTimestamp(item)));
      holder.checkBox.setTag(item);
      holder.nameTextView.setText(getItemTitle(item));
      holder.nameTextView.setSelected(holder.checkBox.isChecked());
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
      View rowView = layoutInflater.inflate(R.layout.builder_filter_list_row, parent, false);
      ViewHolder holder = new ViewHolder(rowView);
      // One adapter-wide listener serves every check box and gets the item from the tag set in
      // bindView.
      holder.checkBox.setOnClickListener(this);
      rowView.setTag(holder);
      return rowView;
    }

    @Override
    public void onClick(View view) {
      T item = (T) view.getTag();
      long itemId = getItemTimestamp(item);
      // The check box has already toggled when the click arrives, so isChecked is the new state.
      // Unlike a row tap, this allows several items and passes false to applySelection.
      if (((CheckBox) view).isChecked()) {
        selectedItems.put(itemId, item);
      } else {
        selectedItems.remove(itemId);
      }
      notifyDataSetChanged();
      applySelection(false);
    }

    public class ViewHolder {
      @Bind(R.id.check_box) CheckBox checkBox;
      @Bind(R.id.name) TextView nameTextView;

      public ViewHolder(View view) {
        ButterKnife.bind(this, view);
      }
    }
  }

  @Override
  public void onPause() {
    // Save the scroll position of the list
    Parcelable listViewState = filterListView.onSaveInstanceState();
    if (getParentFragment() != null && getParentFragment() instanceof BuilderFragment) {
      ((BuilderFragment) getParentFragment()).saveFilterState(this, listViewState);
    }

    // Requires the arguments to be set; onActivityCreated reads this state back from them.
    getArguments().putParcelable("listview_state", listViewState);
    super.onPause();
  }
}
