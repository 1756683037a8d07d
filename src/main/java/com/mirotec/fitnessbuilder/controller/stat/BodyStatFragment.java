/*
 * Shows one saved body measurement as a two-column grid of report rows. onActivityCreated restores
 * the measurement, builds the adapter and a span lookup, then restarts a loader that queries that
 * measurement's record by id. onLoadFinished reads the row back, sets the date as title and hands
 * the rows built by ReportRow.buildReport to the adapter. The adapter maps each row type to a
 * holder layout and binder, and the heart rate row keeps the tapped percentile index on the
 * fragment so it survives rebinding and is saved with the instance state.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import adapter.ListAdapter;

import app.annotation.AnalyticsEvents;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.view.FrescoImageView;

import app.db.tables.Tables;

import java.util.List;

import app.model.Measurement;
import app.model.ReportRow;
import app.model.UserProfileUpdate;

import org.joda.time.format.DateTimeFormatter;

import app.helpers.DateFormats;

public class BodyStatFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    public static final String className = BodyStatFragment.class.getName();

    @Override
    public String getScreenName() {
        return className;
    }

    @Override
    protected boolean usesEventBus() {
        return false;
    }

    @Override
    public void onLoadFinished(Loader loader, Cursor cursor) {
        // A null or empty cursor leaves the title and the adapter's current rows untouched; only
        // the first row is read, since the query selects a single record id.
        if (cursor != null && cursor.moveToFirst()) {
            Measurement measurement = (Measurement) Tables.BODY_STATS_TABLE.readOne(cursor);
            showTitle(measurement);

            // The report is built from the freshly loaded row rather than the parcelled bodyStat,
            // so the rows reflect the stored record.
            items = ReportRow.buildReport(getActivity(), getLastLoggedUser(), client, measurement);

            adapter.updateItems(items);
        }
    }

    private BodyStatItemsAdapter adapter;
    private GridLayoutManager layoutManager;
    /**
     * Rows from the last finished load; stays null until the first load completes.
     */
    private List items;

    /**
     * Filled by ButterKnife.bind in onCreateView, which runs before onActivityCreated configures
     * it.
     */
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * These keys are shared by the arguments bundle and the saved state bundle.
     */
    private static final String EXTRA_BODY_STAT = "extra_body_stat";
    private static final String EXTRA_CLIENT = "extra_client";
    private static final String EXTRA_SELECTED_HEART_VALUE_POSITION = "extra_selected_heart_value_position";

    private Measurement bodyStat;
    private UserProfileUpdate client;
    /**
     * Index of the selected percentile cell in the heart rate row; -1 means no cell is selected.
     */
    private int selectedHeartPosition;

    /**
     * Puts the measurement and the client into the arguments, which the fragment keeps across
     * recreation; onActivityCreated reads them back.
     */
    public static BodyStatFragment newInstance(Measurement bodyStat, UserProfileUpdate client) {
        Bundle extras = new Bundle();
        extras.putParcelable(EXTRA_BODY_STAT, bodyStat);
        extras.putParcelable(EXTRA_CLIENT, client);

        BodyStatFragment cmp = new BodyStatFragment();
        cmp.setArguments(extras);

        return cmp;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        // Saved state wins over the arguments for the measurement, because onSaveInstanceState
        // writes it under the same key; the client is only read from the arguments.
        bodyStat = savedInstanceState != null ?
                (Measurement) savedInstanceState.getParcelable(EXTRA_BODY_STAT) :
                (Measurement) getArguments().getParcelable(EXTRA_BODY_STAT);
        client = (UserProfileUpdate) getArguments().getParcelable(EXTRA_CLIENT);

        // A fresh screen starts at -1, so no percentile cell is drawn selected.
        selectedHeartPosition = savedInstanceState != null ? savedInstanceState.getInt(EXTRA_SELECTED_HEART_VALUE_POSITION) : -1;

        adapter = new BodyStatItemsAdapter(getActivity());

        // Two columns: rows with span size 2 fill a whole line, rows with span size 1 pair up side
        // by side.
        layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            // Photo, header, name and heart rate rows take the full width
            @Override
            public int getSpanSize(int position) {
                // Example: rows HEADER, BASIC, BASIC, GIRTH give a full-width header, then both
                // BASIC cells on one line, then GIRTH starting the next line.
                return ((ReportRow) adapter.getItem(position)).type == ReportRow.RowType.PHOTO || ((ReportRow) adapter.getItem(position)).type == ReportRow.RowType.HEADER || ((ReportRow) adapter.getItem(position)).type == ReportRow.RowType.NAME || ((ReportRow) adapter.getItem(position)).type == ReportRow.RowType.HEART_RATE
                        ? 2 : 1;
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // restartLoader drops any loader registered under id 0 and creates a new one through
        // onCreateLoader, which needs bodyStat set above; the result arrives in onLoadFinished.
        LoaderManager.getInstance(this).restartLoader(0, null, this);
    }


    @Override
    public Loader onCreateLoader(int i, Bundle bundle) {
        // The loader id and bundle are ignored; the query is keyed only by the record id of the
        // measurement restored in onActivityCreated.
        return Tables.BODY_STATS_TABLE.queryById(bodyStat.recordId).createLoader(getActivity());
    }

    private void showTitle(Measurement bodyStat) {
        // The title is the measurement date printed with the app's numeric date format.
        DateTimeFormatter formatter = DateFormats.numericDateFormatter();
        getActivity().setTitle(formatter.print(bodyStat.measuredOn));
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_body_stat, menu);
        // The shared menu resource also declares add and gallery actions; this screen shows only
        // edit, tinted through settingsStore.
        menu.findItem(R.id.action_add).setVisible(false);
        menu.findItem(R.id.action_gallery).setVisible(false);
        settingsStore.applyMenuColorFromFragment(menu.findItem(R.id.action_edit), this);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_body_stat, container, false);
        // Binding here fills recyclerView so onActivityCreated can attach the layout manager and
        // adapter.
        ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_edit) {
            // Logs the edit event first, then opens the editor with the same measurement and
            // client this screen shows.
            analyticsTracker.track(AnalyticsEvents.event("stats", "edit"));

            startActivity(EditBodyStatActivity.createIntent(getContext(), bodyStat, client));
            goForward();

        }
        // The edit branch does not return early; the base class still sees every item and decides
        // the returned flag.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the measurement and the selected cell are saved; the client comes back from the
        // retained arguments.
        outState.putParcelable(EXTRA_BODY_STAT, bodyStat);
        outState.putInt(EXTRA_SELECTED_HEART_VALUE_POSITION, selectedHeartPosition);
        super.onSaveInstanceState(outState);
    }

    /**
     * Adapter over the ReportRow list: a row type's int value doubles as the RecyclerView view
     * type, holders are chosen by it, and binding dispatches on the same type.
     */
    public class BodyStatItemsAdapter extends ListAdapter implements View.OnClickListener {
        public BodyStatItemsAdapter(Context context) {
            super(context);
        }


        @Override
        public void onClick(View view) {

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // buildByValue turns the view type from getItemViewType back into a row type; any type
            // not listed falls through to the plain item holder.
            ReportRow.RowType rowType = ReportRow.RowType.buildByValue(viewType);
            switch (rowType) {
                case PHOTO:
                    return new ViewHolderPhoto(inflater.inflate(R.layout.row_photo, parent, false));
                case HEADER:
                    return new ViewHolderGroupHeader(inflater.inflate(R.layout.row_group_header, parent, false));
                case NAME:
                    return new ViewHolderName(inflater.inflate(R.layout.row_name, parent, false));
                case HEART_RATE:
                    return new ViewHolderHeartRate(inflater.inflate(R.layout.row_heart_rate, parent, false));
            }
            return new ViewHolderItem(inflater.inflate(R.layout.row_item, parent, false));
        }

        @Override
        public int getItemViewType(int position) {
            // Using the row type as view type means RecyclerView reuses holders only between rows
            // of the same type.
            return ((ReportRow) getItem(position)).type.value;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ReportRow item = (ReportRow) getItem(position);
            // The five plain types share bindItem; a type added to the item holder path also needs
            // a case here, or a reused holder keeps its earlier text.
            switch (item.type) {
                case PHOTO:
                    bindPhoto(holder, item);
                    break;
                case HEADER:
                    bindHeader(holder, item);
                    break;
                case NAME:
                    bindName(holder, item);
                    break;
                case HEART_RATE:
                    bindHeartRate(holder, item);
                    break;
                case BASIC:
                case BODY_FAT:
                case HEART:
                case GIRTH:
                case BLOOD_PRESSURE:
                    bindItem(holder, item);
            }
        }

        private void bindPhoto(RecyclerView.ViewHolder holder, ReportRow item) {
            ViewHolderPhoto photoHolder = (ViewHolderPhoto) holder;

            // TextUtils.isEmpty treats null and empty alike: with no image path nothing is loaded
            // and the frame is hidden, so the full-width row collapses.
            if (!TextUtils.isEmpty(item.text)) {
                photoHolder.image.loadImage(item.text);
            }
            photoHolder.container.setVisibility(TextUtils.isEmpty(item.text) ? View.GONE : View.VISIBLE);
        }

        private void bindHeader(RecyclerView.ViewHolder holder, ReportRow item) {
            ViewHolderGroupHeader headerHolder = (ViewHolderGroupHeader) holder;

            // The header text is upper-cased with the default locale and made bold over its whole
            // length.
            SpannableString spanString = new SpannableString(item.text.toUpperCase());
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            headerHolder.titleTextView.setText(spanString);
        }

        private void bindName(RecyclerView.ViewHolder holder, ReportRow item) {
            ViewHolderName headerHolder = (ViewHolderName) holder;
            headerHolder.itemTitle.setText(item.text);
        }

        private void bindHeartRate(RecyclerView.ViewHolder holder, ReportRow item) {
            ViewHolderHeartRate headerHolder = (ViewHolderHeartRate) holder;

            // item.text holds one rate per line in the order of ReportRow.percentiles; rates[i] is
            // read for each percentile, so it needs at least that many lines.
            String[] rates = item.text.split(System.lineSeparator());

            // The row is rebuilt from scratch on each bind, so a reused holder never keeps cells
            // from an earlier bind.
            headerHolder.llHeartRate.removeAllViews();

            for (int i = 0; i < ReportRow.percentiles.length; ++i) {
                // Each cell gets a holder built on the spot, inflated without a parent so addView
                // below attaches it.
                ViewHolderHeartRateValue viewHolder = new ViewHolderHeartRateValue(inflater.inflate(R.layout.row_heart_rate_value, null));

                // Example: a percentile of 70 shows as 70% in tv1, beside its rate in tv2.
                viewHolder.tv1.setText(String.format("%d%%", ReportRow.percentiles[i]));
                viewHolder.tv2.setText(rates[i]);

                // Restores the highlight from selectedHeartPosition, which survives rebinding and
                // instance state.
                viewHolder.itemView.setSelected(i == selectedHeartPosition);
                viewHolder.itemView.setOnClickListener(v -> {
                    // On tap every cell in the row is cleared, the tapped cell's index is stored,
                    // and only it is marked selected; tapping the third cell stores 2.
                    LinearLayout layout = (LinearLayout) v.getParent();

                    for (int j = 0; j < layout.getChildCount(); ++j) {
                        View view = layout.getChildAt(j);
                        view.setSelected(false);

                        if (v == view) {
                            selectedHeartPosition = j;
                        }
                    }
                    v.setSelected(true);
                });

                headerHolder.llHeartRate.addView(viewHolder.itemView);
            }
        }


        private void bindItem(RecyclerView.ViewHolder holder, ReportRow item) {
            ViewHolderItem itemHolder = (ViewHolderItem) holder;

            // A row with null text and value -1 is drawn as an empty cell, clearing any text a
            // reused holder still shows.
            if (item.text == null && item.value == -1) {
                itemHolder.itemTitle.setText(null);
                itemHolder.itemValue.setText(null);
            } else {
                itemHolder.itemTitle.setText(item.text);
                // Blood pressure joins value and secondValue with a slash, each passed through
                // ReportRow.formatNumber; other types show value alone.
                String value = item.type == ReportRow.RowType.BLOOD_PRESSURE ?
                        String.format("%s/%s",
                                ReportRow.formatNumber(item.value),
                                ReportRow.formatNumber(item.secondValue)) :
                        ReportRow.formatNumber(item.value);

                itemHolder.itemValue.setText(value);
            }

        }

        public class ViewHolderItem extends RecyclerView.ViewHolder {
            @Bind(R.id.item_title)
            TextView itemTitle;
            @Bind(R.id.item_value)
            TextView itemValue;

            public ViewHolderItem(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        /**
         * Full-width group header holder with one title view, bound in bindHeader.
         */
        public class ViewHolderGroupHeader extends RecyclerView.ViewHolder {
            @Bind(R.id.title_text_view)
            TextView titleTextView;

            public ViewHolderGroupHeader(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        /**
         * Full-width name row holder; its title shares the item_title id with ViewHolderItem.
         */
        public class ViewHolderName extends RecyclerView.ViewHolder {
            @Bind(R.id.item_title)
            TextView itemTitle;

            public ViewHolderName(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        /**
         * Photo row holder; bindPhoto hides container when the row has no image path.
         */
        public class ViewHolderPhoto extends RecyclerView.ViewHolder {
            @Bind(R.id.image)
            FrescoImageView image;

            @Bind(R.id.container)
            FrameLayout container;

            public ViewHolderPhoto(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        /**
         * Heart rate row holder; llHeartRate is emptied and refilled with percentile cells on
         * every bind.
         */
        public class ViewHolderHeartRate extends RecyclerView.ViewHolder {
            @Bind(R.id.ll_heart_rate)
            LinearLayout llHeartRate;

            public ViewHolderHeartRate(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }

        /**
         * Holder for one percentile cell, created by bindHeartRate rather than by RecyclerView, so
         * RecyclerView never reuses it.
         */
        public class ViewHolderHeartRateValue extends RecyclerView.ViewHolder {
            @Bind(R.id.tv1)
            TextView tv1;
            @Bind(R.id.tv2)
            TextView tv2;

            public ViewHolderHeartRateValue(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
