/*
 * Shows the child sections of one parent Routine as a two-column grid of coloured cells, followed
 * by an "all" cell that stands for the parent itself. initMainHandler reads the parent from the
 * intent, wires the grid and starts a cursor loader, whose rows reach the adapter through
 * onLoadFinished. Tapping a cell opens ProductsActivity for the Routine held in that cell's tag.
 * The divider decoration and every holder use one divider height, so the cell heights plus the
 * spacing add up to the list's height.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import app.db.tables.Tables;
import app.model.Routine;
import app.model.UserProfileUpdate;
import app.ui.ToolbarActivity;
import adapter.HeaderFooterCursorAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

import org.joda.time.LocalDateTime;

public class SectionsActivity extends ToolbarActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Set once from the intent. It supplies the loader's parent id, the title, every cell's colour
     * and the footer's click target.
     */
    private Routine parentSection;
    @Bind(R.id.sections_recycler_view)
    RecyclerView sectionsRecyclerView;

    private SectionsAdapter sectionsAdapter;
    private DividerDecoration dividerDecoration;

    /**
     * The extra keys written here are the same ones initMainHandler and openProducts read back, so
     * both sides must stay in step.
     */
    public static Intent newIntent(Context context, final Routine section, final UserProfileUpdate client, AddWorkoutActivity.WorkoutAddType usage, LocalDateTime selectedDate){
        final Intent homeIntent = new Intent(context, SectionsActivity.class);
        homeIntent.putExtra("parent_section", section);
        homeIntent.putExtra("client", client);
        homeIntent.putExtra("workout_add_type", usage);
        homeIntent.putExtra("selected_date", selectedDate);
        return homeIntent;
    }

    private void openProducts(Routine section){
        // The chosen section is the filter. The client, add type and date are copied unchanged
        // from the intent that started this screen.
        startActivity(ProductsActivity.createIntentWithFilter(this, section, null, (UserProfileUpdate) getIntent().getParcelableExtra("client"), (AddWorkoutActivity.WorkoutAddType) getIntent().getSerializableExtra("workout_add_type"), (LocalDateTime) getIntent().getSerializableExtra("selected_date")));
        overrideForwardTransition();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sections;
    }

    @Override
    protected boolean usesEventBus() {
        return false;
    }

    @Override
    protected void initMainHandler(Bundle savedInstanceState) {
        super.initMainHandler(savedInstanceState);
        parentSection = getIntent().getParcelableExtra("parent_section");
        // Without a parent there is nothing to query or colour, so the screen closes before it
        // binds views or starts the loader.
        if (parentSection == null){
            finish();
            return;
        }

        // Must run before sectionsRecyclerView is used below, because this call fills that field.
        ButterKnife.bind(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle(parentSection.name);

        sectionsAdapter = new SectionsAdapter(this);
        dividerDecoration = new DividerDecoration(this);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // For 5 items, position 4 is last and 5 is odd, so it spans both columns.
                // Positions 0 to 3 take one column each.
                int itemCount = sectionsAdapter.getItemCount();
                // A lone item in the last row takes the full width
                return position == itemCount - 1 && itemCount % 2 == 1 ? 2 : 1;
            }
        });
        sectionsRecyclerView.setLayoutManager(layoutManager);
        sectionsRecyclerView.addItemDecoration(dividerDecoration);
        sectionsRecyclerView.setAdapter(sectionsAdapter);

        // Uses loader id 0 with this activity as callbacks. The query is built in onCreateLoader,
        // which needs parentSection set above.
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public void onLoadFinished(Loader loader, Cursor data) {
        // Swapping the cursor also decides the footer, because hasFooter shows it only when the
        // cursor has rows.
        sectionsAdapter.changeCursor(data);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return Tables.SECTION_TABLE.queryByParentSectionId(parentSection.id).createLoader(this);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // The toolbar's up arrow behaves exactly like back, including the back transition.
                onBackPressed();
                return true;
            default:
                    return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overrideBackTransition();
    }

    /**
     * Spaces cells so outer edges get twice the theme's list divider height and inner edges get it
     * once. Two neighbouring cells therefore leave a gap of two heights, the same as the margin
     * around the grid.
     */
    private class DividerDecoration extends RecyclerView.ItemDecoration {

        private final int[] dividerAttrs = {android.R.attr.listDivider};
        private int dividerHeight;

        public DividerDecoration(Context context) {
            final TypedArray styledAttributes = context.obtainStyledAttributes(dividerAttrs);
            final Drawable divider = styledAttributes.getDrawable(0);
            dividerHeight = divider.getIntrinsicHeight();
            styledAttributes.recycle();
        }

        public int getDividerHeight() {
            return dividerHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int row = position / 2;
            int itemCount = parent.getAdapter().getItemCount();
            // Rounds up for odd counts: 5 items give round(2.5) = 3 rows, and 4 items give 2.
            int rowCount = Math.round(itemCount / 2f);
            boolean isLastRow = row == rowCount - 1;
            boolean isFirstRow = row == 0;
            boolean isHalfedLastRow = isLastRow && itemCount % 2 == 1;
            int column = position % 2;
            int isFirstColumn = column == 0 ? 1 : 0;
            int isLastColumn = column == 1 ? 1 : 0;
            // Example with 5 items and divider height d: position 1 (row 0, column 1) gets top 2d,
            // left d, right 2d and bottom d. Position 4, the lone last cell, gets top d and 2d on
            // its left, right and bottom, since it touches both sides.
            outRect.top = dividerHeight * (isFirstRow ? 2 : 1);
            outRect.left = dividerHeight * ((isFirstColumn == 0 && !isHalfedLastRow ? 1 : 2) );
            outRect.right = dividerHeight * ((isLastColumn == 0 && !isHalfedLastRow ? 1 : 2) );
            outRect.bottom = dividerHeight * (isLastRow ? 2 : 1);
        }
    }

    public class SectionsAdapter extends HeaderFooterCursorAdapter implements View.OnClickListener {

        public SectionsAdapter(Context context) {
            super(context, null, false, true);
        }

        @Override
        public ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            final ViewHolder viewHolder = new ViewHolder(inflater.inflate(R.layout.adapter_item_section, parent, false));
            // One listener serves every cell. The Routine to open travels in the item view's tag,
            // which is set while binding.
            viewHolder.itemView.setOnClickListener(this);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
            bindSection((ViewHolder) holder, cursor);
        }

        @Override
        public boolean hasFooter() {
            // With no child sections the grid stays empty instead of showing a lone "all" cell.
            return getCursorCount() > 0;
        }

        @Override
        public ViewHolder onCreateFooterViewHolder(ViewGroup parent) {
            // The footer reuses the ordinary cell layout and click listener, so it looks and acts
            // like a section.
            return onCreateItemViewHolder(parent, 0);
        }

        @Override
        public void bindFooter(RecyclerView.ViewHolder holder) {
            bindAllItem((ViewHolder) holder);
        }

        @Override
        public void onClick(View v) {
            openProducts((Routine) v.getTag());
        }

        public void bindSection(ViewHolder viewHolder, Cursor cursor){
            viewHolder.updateHeight();
            final Routine section = (Routine) Tables.SECTION_TABLE.readOne(cursor);
            viewHolder.itemView.setTag(section);
            viewHolder.nameTextView.setText(section.name);
            viewHolder.nameTextView.setBackgroundColor(parentSection.getColor());
        }

        public void bindAllItem(ViewHolder viewHolder){
            viewHolder.updateHeight();
            // Tagging the parent means a tap on "all" opens products for the whole parent section.
            viewHolder.itemView.setTag(parentSection);
            viewHolder.nameTextView.setText(R.string.all);
            viewHolder.nameTextView.setBackgroundColor(parentSection.getColor());
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            @Bind(R.id.name_text_view)
            TextView nameTextView;

            public ViewHolder(final View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            // Stretches the rows so that the grid fills the list's height
            public void updateHeight(){
                // Binding only happens for existing items, so rowCount is at least 1 here.
                int rowCount = Math.round(getItemCount() / 2f);
                // Per column, the vertical offsets total 2d for each row plus one more 2d. With 3
                // rows, the tops 2d+d+d and bottoms d+d+2d make 8d = (3+1)*2d.
                int offset = (rowCount + 1) * dividerDecoration.getDividerHeight() * 2;
                // Example: list height 1000, 5 items and d = 2 give 3 rows, an offset of 16 and an
                // itemHeight of (1000-16)/3 = 328.
                int itemHeight = (sectionsRecyclerView.getHeight() - offset) / rowCount;
                ViewGroup.LayoutParams lp = itemView.getLayoutParams();
                // A cell never shrinks below the view's minimum height, even when the list is too
                // short to fit all rows.
                lp.height = Math.max(itemView.getMinimumHeight(), itemHeight);
            }
        }
    }
}
