/*
 * Shows the home screen as one list of sections, each a header row followed by zero or more
 * content rows, filled by a chain of cursor loaders. onActivityCreated starts the first loader id;
 * each onLoadFinished hands its cursor to HomeAdapter.changeCursor, and restartNextLoader then
 * picks the following id. HomeAdapter keeps the items, each section's expanded state and the
 * latest cursors, adding or removing rows as cursors change. Pager rows get their own adapters,
 * kept in fragment fields. Items, expanded states and next-workout pages are saved with the
 * instance state, and banners are added to the root frame layout.
 */
package com.mirotec.fitnessbuilder.controller.home.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.collection.LongSparseArray;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseActivity;
import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.builder.BuilderFragment;
import com.mirotec.fitnessbuilder.controller.home.HomeTabFragment;
import com.mirotec.fitnessbuilder.controller.log.LogSelectedActivity;
import com.mirotec.fitnessbuilder.controller.plan.SelectFitnessLevelFragment;
import com.mirotec.fitnessbuilder.controller.workout.WorkoutActivity;
import com.mirotec.fitnessbuilder.controller.workout.WorkoutsHubFragment;
import com.mirotec.fitnessbuilder.service.SyncService;
import com.mirotec.fitnessbuilder.view.CircleIndicator;
import com.mirotec.fitnessbuilder.view.FrescoImageView;
import com.mirotec.fitnessbuilder.view.RatingView;

import java.util.ArrayList;

import access.AccessChecker;
import app.account.AccountController;
import app.db.tables.Tables;
import decoration.DividerItemDecoration;
import org.greenrobot.eventbus.Subscribe;
import app.events.DataRefreshEvent;
import app.helpers.DateFormats;
import app.helpers.SubscriptionNotifier;
import app.logging.Logger;
import app.model.Appointment;
import app.model.Deprecation;
import app.model.DeprecationLevel;
import app.model.Plan;
import app.resources.UserResourcesKt;

import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.LocalDateTime;
import org.joda.time.Period;
import org.joda.time.format.DateTimeFormatter;

public class HomeActivityFragment extends HomeTabFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Returned by getScreenName as this screen's name.
     */
    public static final String fragmentTag = HomeActivityFragment.class.getName();

    // loaders are started one after another in this order
    private static final int[] loaderIds = new int[]{2, 3, 1000, 4, 6, 7, 9, 1001, 10};

    /**
     * Formats the sent date of a shared workout in bindWorkoutLog; it is built once in the static
     * block.
     */
    private static final DateTimeFormatter dateFormatter;
    /**
     * Used instead of loaderIds when hasActivePlan is true. It differs only by loader 1 at the
     * front, which feeds the recent client activity section.
     */
    private static final int[] planLoaderIds;

    static {
        // same chain, starting with the recent client activity
        planLoaderIds = new int[]{1, 2, 3, 1000, 4, 6, 7, 9, 1001, 10};

        dateFormatter = DateFormats.shortYearFormatter();
    }

    /**
     * Section type ids that start expanded when there is no saved state. Types outside this list,
     * such as NEXT_WORKOUT, read as collapsed in isExpanded because SparseBooleanArray returns
     * false for a missing key.
     */
    private static final int[] defaultItemIds = new int[]{
            HomeItemType.RECENTLY_CLIENT_ACTIVITY.id,
            HomeItemType.SCHEDULED_WORKOUTS.id,
            HomeItemType.CONTINUE_TRACKING.id,
            HomeItemType.RECEIVED_WORKOUTS.id,
            HomeItemType.CHOOSE_FITNESS_PLAN.id,
            HomeItemType.START_PLAN.id,
            HomeItemType.CONTINUE_PLAN.id,
            HomeItemType.BUILD_NEW_WORKOUT.id,
            HomeItemType.RECENTLY_COMPLETED.id,
    };

    /**
     * Section kinds of the home list. The id is used as the view type of non-header rows in
     * getItemViewType, as the key into the adapter's cursor and expanded-state arrays, and as the
     * sort key that findInsertPosition uses to keep sections in ascending order. Where a loader
     * feeds the section, the loader has the same id.
     */
    public enum HomeItemType {
        RECENTLY_CLIENT_ACTIVITY(1),
        SCHEDULED_WORKOUTS(2),
        CONTINUE_TRACKING(3),
        /**
         * Never gets rows of its own: changeCursor returns early for it, and its cursor is merged
         * into the received-workouts pager and counted by countItems for RECEIVED_WORKOUTS.
         */
        SHARED_WORKOUTS(1000),
        RECEIVED_WORKOUTS(4),
        CHOOSE_FITNESS_PLAN(5),
        /**
         * CONTINUE_PLAN (7) sorts after START_PLAN (6) by id although it is declared before it;
         * only the id decides ordering.
         */
        CONTINUE_PLAN(7),
        START_PLAN(6),
        BUILD_NEW_WORKOUT(8),
        RECENTLY_COMPLETED(9),
        NEXT_WORKOUT(10);

        private final int id;

        HomeItemType(int id) {
            this.id = id;
        }

        /**
         * Linear search over values(). An id with no match returns null, so a parcel holding an
         * unknown id gives a HomeItem with a null type.
         */
        public static HomeItemType buildById(int id) {
            for (HomeItemType type : HomeItemType.values()) {
                if (type.id == id) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * One list entry: the section type plus whether it is that section's header row. Rows carry no
     * index of their own; bind methods derive a row's cursor position from its distance to the
     * header or from its rank among headers.
     */
    public static class HomeItem implements Parcelable {
        /**
         * Not final because updatePlanItem retypes the plan header and its row in place when the
         * plan state changes.
         */
        public HomeItemType type;
        public final boolean isHeader;

        public void setType(HomeItemType type) {
            this.type = type;
        }

        HomeItem(HomeItemType type, boolean isHeader) {
            this.type = type;
            this.isHeader = isHeader;
        }

        /**
         * Reads the fields in the order writeToParcel writes them: the type id first, then the
         * header flag as 0 or 1.
         */
        private HomeItem(Parcel in) {
            this.type = HomeItemType.buildById(in.readInt());
            this.isHeader = in.readInt() != 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.type.id);
            dest.writeInt(this.isHeader ? 1 : 0);
        }

        public static final Creator<HomeItem> CREATOR = new Creator<HomeItem>() {
            @Override
            public HomeItem createFromParcel(Parcel source) {
                return new HomeItem(source);
            }

            @Override
            public HomeItem[] newArray(int size) {
                return new HomeItem[size];
            }
        };

    }

    /**
     * Created in onActivityCreated; onSaveInstanceState reads its items, expanded states and pager
     * positions.
     */
    private HomeAdapter adapter;

	@Bind(R.id.recycler_view) RecyclerView recyclerView;
    /**
     * Used by header clicks and updateItemType to scroll inserted rows into view.
     */
    private LinearLayoutManager layoutManager;

    /**
     * Maps a section type id to the ViewPager last bound for it, so changeCursor can refresh that
     * pager's pages after giving its adapter a new cursor.
     */
    private SparseArray pagerViews = new SparseArray();

    /**
     * Supplies the banner and deprecation configs; the banner code also casts it to
     * AccountController to read the current Deprecation.
     */
    AccessChecker accessChecker;

    /**
     * Plan id recorded when loader 6 or 7 is created. Loader 10 filters by it, and
     * reloadWorkoutLoaders compares it with the user's current plan to decide whether to reload.
     */
    private String currentFilter = null;

    /**
     * Promo banner last added by bindBannerViews, so later refreshes do not add another one.
     */
    private View bannerView = null;

    /**
     * Keeps items ordered by type id, with each section being one header HomeItem followed by
     * content HomeItems of the same type. Every insert and removal on items is paired with the
     * matching notify call, so RecyclerView's positions stay in step with the list.
     */
    class HomeAdapter extends RecyclerView.Adapter {
        private final Context context;
        private final LayoutInflater inflater;
        /**
         * The list given to the constructor is used as is when not null, so a restored parcelable
         * list becomes the live list.
         */
        private final ArrayList items;
        /**
         * Type id to expanded flag; header clicks toggle it and it is saved with the instance
         * state.
         */
        private final SparseBooleanArray expandedStates = new SparseBooleanArray();
        /**
         * Product device id to the page last selected in that product's next-workouts pager.
         */
        private final LongSparseArray nextWorkoutPositions = new LongSparseArray();
        /**
         * Latest cursor per type id. changeCursor stores into it before any update, so the bind
         * methods always read the current data.
         */
        private final SparseArray cursors = new SparseArray();
        /**
         * Product device id to the NextWorkoutsAdapter made in bindNextWorkouts;
         * changeProductCursor looks it up when that product's loader finishes.
         */
        private final LongSparseArray nextWorkoutAdapters = new LongSparseArray();

        /**
         * Copies a restored expanded-state array, or marks every default section expanded when
         * none is given. Restored next-workout page positions are copied entry by entry.
         */
        public HomeAdapter(Context context, ArrayList items, SparseBooleanArray expandedState, LongSparseArray nextWorkoutPositions) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.items = items == null ? new ArrayList() : items;

            if (expandedState != null) {
                for (int i = 0; i < expandedState.size(); i++) {
                    this.expandedStates.put(expandedState.keyAt(i), expandedState.valueAt(i));
                }
            } else {
                for (int i : HomeActivityFragment.defaultItemIds) {
                    this.expandedStates.put(i, true);
                }
            }

            if (nextWorkoutPositions != null) {
                for (int i = 0; i < nextWorkoutPositions.size(); i++) {
                    this.nextWorkoutPositions.put(nextWorkoutPositions.keyAt(i), (Integer) nextWorkoutPositions.valueAt(i));
                }
            }
        }

        public class ViewHolderValue extends RecyclerView.ViewHolder {
            @Bind(R.id.nameTextView) TextView textViewTitle;
            @Bind(R.id.imageView) ImageView imageView;
            @Bind(R.id.indicator) View indicator;

            public ViewHolderValue(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);

                // The indicator strip is tinted once, when the holder is created, not on each
                // bind.
                indicator.setBackgroundColor(settingsStore.getPrimaryColor());
            }

            @OnClick(R.id.content)
            void onClick() {
                // The tag is the HomeItemType set by bindValue; a holder that has not been bound
                // yet has none.
                if (itemView.getTag() == null) {
                    return;
                }

                HomeItemType type = (HomeItemType) itemView.getTag();
                // Only the choose-plan and build-workout rows navigate; every other type falls
                // through and does nothing.
                switch (type) {
                    case CHOOSE_FITNESS_PLAN:
                        ((MainActivity) getActivity()).showFragment(new SelectFitnessLevelFragment());
                        goForward();
                        return;
                    case BUILD_NEW_WORKOUT:
                        ((MainActivity) getActivity()).showFragment(BuilderFragment.newInstance(BuilderFragment.BuilderType.NEW, null));
                        goForward();
                        return;
                }
            }
        }

        public class ViewHolderPager extends RecyclerView.ViewHolder {
            @Bind(R.id.viewPager) ViewPager viewPager;
            @Bind(R.id.indicator) CircleIndicator circleIndicator;

            public ViewHolderPager(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);

                // a tap on the indicator moves one page towards the tapped position
                circleIndicator.setOnIndicatorClickListener(position -> {
                    int current = viewPager.getCurrentItem();
                    // Example: on page 0, a tap on position 3 moves to page 1; a tap on the
                    // current page selects it again.
                    if (current != position) {
                        current = (position > current) ? current + 1 : current - 1;
                    }
                    viewPager.setCurrentItem(current, true);
                });
            }
        }

        public class ViewHolderWorkout extends RecyclerView.ViewHolder {
            @Bind(R.id.imageView) FrescoImageView imageView;
            @Bind(R.id.senderImageView) FrescoImageView senderImageView;
            @Bind(R.id.textViewTime) TextView textViewTime;
            @Bind(R.id.frameTime) View frameTime;
            @Bind(R.id.nameTextView) TextView nameTextView;
            @Bind(R.id.nameTextView2) TextView nameTextView2;
            @Bind(R.id.dateSentTextView) TextView dateSentTextView;
            @Bind(R.id.ratingView) RatingView ratingView;
            @Bind(R.id.indicator) View indicator;

            /**
             * Set in onBindViewHolder from the view type before binding; onClick reads it to pick
             * the action.
             */
            HomeItemType itemType;

            public ViewHolderWorkout(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);

                indicator.setBackgroundColor(settingsStore.getPrimaryColor());
            }

            public void setItemType(HomeItemType type) {
                itemType = type;
            }

            @OnClick(R.id.imageView)
            void onClick() {
                // The tag is the Appointment or Plan set by bindWorkoutLog or bindWorkout, and
                // stays null when no data was bound.
                if (itemView.getTag() == null) {
                    return;
                }

                // A log with a positive device id opens its saved log; otherwise the workout is
                // started from its plan.
                if (itemView.getTag() instanceof Appointment) {
                    Appointment object = (Appointment) itemView.getTag();

                    switch (itemType) {
                        case CONTINUE_TRACKING:
                            if (object.lastSyncMillis > 0) {
                                startActivity(LogSelectedActivity.newIntent(getContext(), object, false));
                            } else {
                                startActivity(WorkoutActivity.newIntent(getContext(), object.photo));
                            }

                            goForward();
                            return;
                    }
                }

                if (itemView.getTag() instanceof Plan) {
                    Plan object = (Plan) itemView.getTag();
                    // Start-plan and continue-plan rows both open the plan's workout.
                    switch (itemType) {
                        case START_PLAN:
                        case CONTINUE_PLAN:
                            startActivity(WorkoutActivity.newIntent(getContext(), object));
                            goForward();
                            return;
                    }
                }
            }
        }

        public class ViewHolderHeader extends RecyclerView.ViewHolder {
            @Bind(R.id.textViewTitle) TextView textViewTitle;
            @Bind(R.id.deleteImageView) ImageView deleteImageView;
            @Bind(R.id.divider) View divider;

            public ViewHolderHeader(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            @OnClick(R.id.content)
            void onClick() {
                Logger.log("onClick notify in HomeActivityFragment");
                // A section's rows follow its header directly, so they start at position + 1.
                int position = getAdapterPosition();
                HomeItem item = adapter.getItem(position);
                int nextPosition = position + 1;

                // A next-workout section has at most one row and does not use the expanded-state
                // map. A click adds that row when the header is followed by another header or by
                // the end of the list, and removes it otherwise.
                if (item.type == HomeItemType.NEXT_WORKOUT) {
                    if (nextPosition >= adapter.items.size() || ((HomeItem)adapter.items.get(nextPosition)).isHeader) {
                        HomeItem newItem = new HomeItem(HomeItemType.NEXT_WORKOUT, false);
                        adapter.items.add(nextPosition, newItem);
                        adapter.notifyItemInserted(nextPosition);
                        layoutManager.scrollToPosition(nextPosition);
                    } else {
                        adapter.items.remove(nextPosition);
                        adapter.notifyItemRemoved(nextPosition);
                    }
                    adapter.notifyItemChanged(position);
                    return;
                }

                // The stored state is flipped first; the branches below act on the old value.
                boolean expanded = adapter.isExpanded(item.type);
                adapter.expandedStates.put(item.type.id, !expanded);

                // Expanding inserts countRows rows after the header. Example: a continue-tracking
                // header at 4 with a 3-row cursor inserts rows at 5, 6 and 7, then scrolls the
                // header to the top.
                if (!expanded) {
                    int count = adapter.countRows(item.type);
                    for (int i = 0; i < count; i++) {
                        adapter.items.add(nextPosition, new HomeItem(item.type, false));
                    }

                    adapter.notifyItemRangeInserted(nextPosition, count);
                    layoutManager.scrollToPositionWithOffset(position, 0);

                } else if (nextPosition < adapter.items.size()) {
                    int count = 0;
                    while (nextPosition < adapter.items.size() && ((HomeItem) adapter.items.get(nextPosition)).type == item.type) {
                        adapter.items.remove(nextPosition);
                        count++;
                    }

                    adapter.notifyItemRangeRemoved(nextPosition, count);

                }

                // The header is rebound so its divider follows the new row state.
                adapter.notifyItemChanged(position);
            }

            @OnClick(R.id.deleteImageView)
            void onClickDeleteButton() {
                // Only plan headers show the delete icon (see bindHeader), so only those types
                // react here.
                final HomeItem item = adapter.getItem(getAdapterPosition());
                switch (item.type) {
                    case START_PLAN:
                    case CONTINUE_PLAN:
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setMessage(R.string.home_delete_plan_message);
                        builder.setPositiveButton(R.string.button_text_delete, (dialog, which) -> {
                            // Clears the plan in the profile and syncs, then removes the plan
                            // section and both plan cursors. Storing a null CONTINUE_PLAN cursor
                            // runs updatePlanItem with no plans, which adds a choose-plan section
                            // unless the user has pro features.
                            userManager.updateProfile(userProfile -> userProfile.setCurrentPlanId(null).setCurrentPlanStartDate(null));
                            SyncService.startSync(getActivity());
                            adapter.removeItemType(item.type);
                            adapter.changeCursor(HomeItemType.START_PLAN, null);
                            adapter.changeCursor(HomeItemType.CONTINUE_PLAN, null);
                            // If updatePlanItem already added the choose-plan header, this call
                            // returns early; it adds one only when none exists.
                            if (getLastLoggedUser().isPlus()) {
                                adapter.addStaticItemType(HomeItemType.CHOOSE_FITNESS_PLAN, true);
                            }
                            // Restarts loaders 6 and 10 only when the recorded plan filter no
                            // longer matches the user's current plan.
                            reloadWorkoutLoaders();
                            dialog.dismiss();
                        });
                        settingsStore.colorDialogButtons(builder.show());
                        return;

                }
            }
        }

        /**
         * Next-workout sections sit at the end of items, one header per cursor row, each followed
         * by its single row unless collapsed. The method counts headers from the first
         * next-workout header to the list end, compares that with the cursor's row count, and adds
         * or removes trailing pairs to match.
         */
        private void updateNextWorkoutCursor() {
            Logger.log("notifyChangeNextWorkoutCursor in HomeActivityFragment");
            int insertPosition = findHeaderIndex(HomeItemType.NEXT_WORKOUT);
            Cursor newCursor = (Cursor) cursors.get(HomeItemType.NEXT_WORKOUT.id);

            // With no next-workout section yet, an expanded header-and-row pair is appended per
            // cursor row. Example: a 2-row cursor on a 6-item list appends items 6 to 9 and
            // reports 4 inserts at 6.
            if (insertPosition < 0) {
                int size = items.size();
                for (int i = 0; i < newCursor.getCount(); i++) {
                    items.add(new HomeItem(HomeItemType.NEXT_WORKOUT, true));
                    items.add(new HomeItem(HomeItemType.NEXT_WORKOUT, false));
                }

                notifyItemRangeInserted(size, items.size() - size);
                return;
            }

            int hcount = 0;
            for (int i = insertPosition; i < items.size(); i++) {
                if (((HomeItem) items.get(i)).isHeader) {
                    hcount++;
                }
            }

            if (hcount == newCursor.getCount()) {
                // same number of workouts as in the cursor
                notifyItemRangeChanged(insertPosition, items.size() - insertPosition);
            } else if (hcount > newCursor.getCount()) {
                // remove all rows that are not in the cursor
                int countRemove = hcount - newCursor.getCount();
                int removed = 0;

                // Each pass drops one trailing workout: the header alone if it is collapsed, or
                // the row and the header together. Example: 3 headers and a 1-row cursor remove
                // the last two workouts.
                for (int i = 0; i < countRemove; i++) {
                    if (((HomeItem)items.get(items.size()-1)).isHeader) {
                        items.remove(items.size()-1);
                        removed ++;
                    } else {
                        items.remove(items.size()-1);
                        items.remove(items.size()-1);
                        removed += 2;
                    }
                }

                // After the removals, items.size() equals the old index of the first removed item,
                // which is where the removed range began.
                notifyItemRangeRemoved(items.size(), removed);
                notifyItemRangeChanged(insertPosition, items.size() - insertPosition);
            } else {
                // add the new rows of the cursor
                int countAdd = newCursor.getCount() - hcount;
                int changed = items.size() - insertPosition;
                int inserted = 0;

                for (int i = 0; i < countAdd; i++) {
                    items.add(new HomeItem(HomeItemType.NEXT_WORKOUT, true));
                    items.add(new HomeItem(HomeItemType.NEXT_WORKOUT, false));
                    inserted += 2;
                }

                // Existing entries are rebound because each header reads its cursor row by its
                // rank, and the new pairs are reported after them.
                notifyItemRangeChanged(insertPosition, changed);
                notifyItemRangeInserted(insertPosition + changed, inserted);

            }
        }

        /**
         * The view type is 0 for every header and otherwise the item's type id. Ids 3, 6 and 7 get
         * workout cards, 5 and 8 get value rows, and every other id gets a pager.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            switch (viewType) {
                case 0:
                    View headerView = inflater.inflate(R.layout.item_home_header, parent, false);
                    holder = new HomeAdapter.ViewHolderHeader(headerView);
                    break;
                case 1:
                    View pagerView = inflater.inflate(R.layout.item_home_pager, parent, false);
                    holder = new HomeAdapter.ViewHolderPager(pagerView);
                    break;
                case 2:
                    View pagerView2 = inflater.inflate(R.layout.item_home_pager, parent, false);
                    holder = new HomeAdapter.ViewHolderPager(pagerView2);
                    break;
                case 3:
                    View workoutView = inflater.inflate(R.layout.item_home_workout, parent, false);
                    holder = new HomeAdapter.ViewHolderWorkout(workoutView);
                    break;
                case 5:
                case 8:
                    View valueView = inflater.inflate(R.layout.item_home_value, parent, false);
                    holder = new HomeAdapter.ViewHolderValue(valueView);
                    break;
                case 4:
                    View pagerView4 = inflater.inflate(R.layout.item_home_pager, parent, false);
                    holder = new HomeAdapter.ViewHolderPager(pagerView4);
                    break;
                case 9:
                    View pagerView6 = inflater.inflate(R.layout.item_home_pager, parent, false);
                    holder = new HomeAdapter.ViewHolderPager(pagerView6);
                    break;
                case 10:
                    View pagerView7 = inflater.inflate(R.layout.item_home_pager, parent, false);
                    holder = new HomeAdapter.ViewHolderPager(pagerView7);
                    break;
                case 6:
                    View workoutView2 = inflater.inflate(R.layout.item_home_workout, parent, false);
                    holder = new HomeAdapter.ViewHolderWorkout(workoutView2);
                    break;
                case 7:
                    View workoutView3 = inflater.inflate(R.layout.item_home_workout, parent, false);
                    holder = new HomeAdapter.ViewHolderWorkout(workoutView3);
                    break;
                default:
                    View pagerView3 = inflater.inflate(R.layout.item_home_pager, parent, false);
                    holder = new HomeAdapter.ViewHolderPager(pagerView3);

            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            HomeItem item = (HomeItem) items.get(position);
            switch (holder.getItemViewType()) {
                case 0:
                    bindHeader((ViewHolderHeader) holder, item.type);
                    break;
                case 1:
                    bindRecentClientLog((ViewHolderPager) holder);
                    break;
                case 2:
                    bindScheduledWorkouts((ViewHolderPager) holder);
                    break;
                case 3:
                    HomeAdapter.ViewHolderWorkout viewHolderWorkout = (HomeAdapter.ViewHolderWorkout) holder;
                    viewHolderWorkout.setItemType(HomeItemType.CONTINUE_TRACKING);
                    bindContinueTracking(viewHolderWorkout);
                    break;
                case 4:
                    bindReceivedWorkouts((ViewHolderPager) holder);
                    break;
                case 5:
                case 8:
                    bindValue((ViewHolderValue) holder, item.type);
                    break;
                case 6:
                    HomeAdapter.ViewHolderWorkout viewHolderWorkout2 = (HomeAdapter.ViewHolderWorkout) holder;
                    viewHolderWorkout2.setItemType(HomeItemType.START_PLAN);
                    bindStartPlan(viewHolderWorkout2);
                    break;
                case 7:
                    HomeAdapter.ViewHolderWorkout viewHolderWorkout3 = (HomeAdapter.ViewHolderWorkout) holder;
                    viewHolderWorkout3.setItemType(HomeItemType.CONTINUE_PLAN);
                    bindContinuePlan(viewHolderWorkout3);
                    break;
                case 9:
                    bindRecentlyCompleted((ViewHolderPager) holder);
                    break;
                case 10:
                    bindNextWorkouts((ViewHolderPager) holder);
                    break;
                default:

            }
        }

        /**
         * All headers share view type 0, so header holders are reused across sections; rows use
         * their type id, matching the cases in onCreateViewHolder.
         */
        @Override
        public int getItemViewType(int position) {
            HomeItem item = getItem(position);
            if (item.isHeader) {
                return 0;
            } else {
                return item.type.id;
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Adds a section that has no cursor of its own, at the slot findInsertPosition gives. A
         * section whose header already exists is left alone, so repeated calls add it once. With
         * expand, a header and one row are added and the section is marked expanded; otherwise
         * only the header is added.
         */
        public void addStaticItemType(HomeItemType type, boolean expand) {
            Logger.log("addStaticItemType in HomeActivityFragment");
            if (findHeaderIndex(type) >= 0) {
                return;
            }

            int insertPosition = findInsertPosition(type);
            if (expand) {
                adapter.items.add(insertPosition, new HomeItem(type, true));
                adapter.items.add(insertPosition + 1, new HomeItem(type, false));
                adapter.expandedStates.put(type.id, expand);
                adapter.notifyItemRangeInserted(insertPosition, 2);
            } else {
                adapter.items.add(insertPosition, new HomeItem(type, true));

                if (insertPosition >= adapter.items.size() - 1) {
                    adapter.notifyItemInserted(insertPosition);
                }

                adapter.notifyItemChanged(insertPosition);
            }
        }

        /**
         * Removes the header and the run of same-type rows after it; the count starts at 1 for the
         * header. Does nothing when the type has no header.
         */
        public void removeItemType(HomeItemType type) {
            Logger.log("removeItemType in HomeActivityFragment");
            int position = findHeaderIndex(type);

            if (position >= 0) {
                adapter.items.remove(position);
                int count = 1;
                while (position < adapter.items.size() && ((HomeItem) adapter.items.get(position)).type == type) {
                    adapter.items.remove(position);
                    count++;
                }
                adapter.notifyItemRangeRemoved(position, count);
            }
        }

        /**
         * Routes a per-product loader's cursor to the NextWorkoutsAdapter bound for that product;
         * a product whose pager was never bound is ignored.
         */
        public void changeProductCursor(long deviceId, Cursor cursor) {
            Logger.log("changeNextWorkoutsCursorByProduct in HomeActivityFragment");
            NextWorkoutsAdapter nextResources = (NextWorkoutsAdapter) nextWorkoutAdapters.get(deviceId);

            if (nextResources != null) {
                nextResources.swapCursor(cursor);
            }
        }

        /**
         * Stores the cursor first, then updates the section. Pager types whose adapter already
         * exists are refreshed in place and removed once empty. Otherwise control falls through to
         * updateNextWorkoutCursor for next workouts, or to updateItemType for the rest, which
         * create or resize the section.
         */
        public void changeCursor(HomeItemType type, Cursor cursor) {
            Logger.log("changeCursor in HomeActivityFragment");
            cursors.put(type.id, cursor);

            switch (type) {
                case START_PLAN:
                    // the plan item is refreshed when the continue-plan cursor arrives
                    return;
                case CONTINUE_PLAN:
                    // Reads both stored plan cursors, so the start-plan cursor from loader 6
                    // should be stored first; in the loader chain, 6 finishes before 7 is
                    // restarted.
                    updatePlanItem(getContinuePlanWorkout(), getStartPlanWorkout());
                    return;
                // Shared workouts have no section of their own; they only refresh the
                // received-workouts pager, which shows both cursors.
                case SHARED_WORKOUTS:
                    if (receivedAdapter != null) {
                        receivedAdapter.updateCursors((Cursor) cursors.get(HomeItemType.SHARED_WORKOUTS.id), (Cursor) cursors.get(HomeItemType.RECEIVED_WORKOUTS.id));
                    }
                    return;
                case RECEIVED_WORKOUTS:
                    if (receivedAdapter != null) {
                        receivedAdapter.updateCursors((Cursor) cursors.get(HomeItemType.SHARED_WORKOUTS.id), (Cursor) cursors.get(HomeItemType.RECEIVED_WORKOUTS.id));
                        ViewPager viewPager = (ViewPager) pagerViews.get(HomeItemType.RECEIVED_WORKOUTS.id);
                        if (viewPager != null) {
                            receivedAdapter.refreshPages(viewPager);
                        }
                        // An emptied pager section is removed and its adapter dropped, so a later
                        // non-empty cursor goes through updateItemType and a fresh bind.
                        if (receivedAdapter.getCount() == 0) {
                            removeItemType(HomeItemType.RECEIVED_WORKOUTS);
                            receivedAdapter = null;
                        }
                        return;
                    }
                    break;
                case SCHEDULED_WORKOUTS:
                    if (scheduledAdapter != null) {
                        scheduledAdapter.swapCursor(cursor);
                        ViewPager viewPager = (ViewPager) pagerViews.get(HomeItemType.SCHEDULED_WORKOUTS.id);
                        if (viewPager != null) {
                            scheduledAdapter.refreshPages(viewPager);
                        }
                        if (scheduledAdapter.getCount() == 0) {
                            removeItemType(HomeItemType.SCHEDULED_WORKOUTS);
                            scheduledAdapter = null;
                        }
                        return;
                    }
                    break;
                case RECENTLY_CLIENT_ACTIVITY:
                    if (clientLogAdapter != null) {
                        clientLogAdapter.setCursor(cursor);
                        ViewPager viewPager = (ViewPager) pagerViews.get(HomeItemType.RECENTLY_CLIENT_ACTIVITY.id);
                        if (viewPager != null) {
                            clientLogAdapter.refreshPages(viewPager);
                        }

                        if (clientLogAdapter.getCount() == 0) {
                            removeItemType(HomeItemType.RECENTLY_CLIENT_ACTIVITY);
                            clientLogAdapter = null;
                        }
                        return;
                    }
                    break;
                case RECENTLY_COMPLETED:
                    if (completedAdapter != null) {
                        completedAdapter.swapCursor(cursor);
                        ViewPager viewPager = (ViewPager) pagerViews.get(HomeItemType.RECENTLY_COMPLETED.id);
                        if (viewPager != null) {
                            completedAdapter.refreshPages(viewPager);
                        }

                        if (completedAdapter.getCount() == 0) {
                            removeItemType(HomeItemType.RECENTLY_COMPLETED);
                            completedAdapter = null;
                        }
                        return;
                    }
                    break;
            }

            if (type == HomeItemType.NEXT_WORKOUT) {
                updateNextWorkoutCursor();
            } else {
                updateItemType(type);
            }
        }

        /**
         * Brings one cursor-backed section in line with countItems. It creates the section when
         * missing and non-empty, removes it when empty, adds rows to a rowless header if expanded,
         * or resizes the existing rows to countRows. insertPosition ends at -1 unless rows were
         * newly inserted, and only then may the list scroll.
         */
        private void updateItemType(HomeItemType type) {
            Logger.log("notifyChangeItemType in HomeActivityFragment");
            int insertPosition = findHeaderIndex(type);
            int footerPosition = findFooterIndex(type);
            int count = countItems(type);

            if (insertPosition < 0) {
                if (count > 0) {
                    insertPosition = findInsertPosition(type);

                    if (isExpanded(type)) {
                        int rowCount = countRows(type);
                        int pos = insertPosition + 1;
                        adapter.items.add(insertPosition, new HomeItem(type, true));
                        for (int i = 0; i < rowCount; i++) {
                            adapter.items.add(pos, new HomeItem(type, false));
                            pos++;
                        }

                        adapter.notifyItemRangeInserted(insertPosition, 1 + rowCount);
                    } else {
                        adapter.items.add(insertPosition, new HomeItem(type, true));
                        adapter.notifyItemInserted(insertPosition);
                    }
                } else {
                    insertPosition = -1;
                }
            } else {
                // An empty cursor removes the header and every following row of the type.
                if (count == 0) {
                    items.remove(insertPosition);
                    int rowCount = 1;
                    while (insertPosition < items.size() && ((HomeItem)items.get(insertPosition)).type == type) {
                        items.remove(insertPosition);
                        rowCount++;
                    }
                    adapter.notifyItemRangeRemoved(insertPosition, rowCount);
                    insertPosition = -1;
                } else {
                    // Header present but no rows: an expanded section gets countRows rows, while a
                    // collapsed one stays as it is.
                    if (footerPosition < 0) {
                        if (isExpanded(type)) {
                            insertPosition ++;
                            int rowCount = countRows(type);
                            for (int i=0; i<rowCount; i++) {
                                items.add(insertPosition, new HomeItem(type, false));
                            }
                            adapter.notifyItemRangeInserted(insertPosition, rowCount);
                        } else {
                            insertPosition = -1;
                        }
                    } else {
                        // With rows present, the first countRows positions from the first row are
                        // rebound or filled in, then i moves past them and any surplus rows of the
                        // type are removed. Example: continue-tracking rows at 5, 6 and 7 with a
                        // 1-row cursor rebind 5 and remove the rows at 6 and 7.
                        int rowCount = countRows(type);
                        int i = footerPosition;
                        for (int pos=0; pos<rowCount; pos++) {
                            i = footerPosition + pos;
                            if (i < items.size() && ((HomeItem) items.get(i)).type == type) {
                                adapter.notifyItemChanged(i);
                            } else {
                                items.add(i, new HomeItem(type, false));
                                adapter.notifyItemInserted(i);
                            }
                        }
                        i++;
                        while (i < items.size() && ((HomeItem) items.get(i)).type == type) {
                            items.remove(i);
                            adapter.notifyItemRemoved(i);
                        }
                        insertPosition = -1;
                    }
                }

            }

            if (insertPosition < 0)
                return;

            // Scrolls only when the new rows start at or above the first visible item, so they are
            // not left above the viewport.
            if (layoutManager.findFirstVisibleItemPosition() >= insertPosition) {
                layoutManager.scrollToPosition(insertPosition);
            }
        }

        /**
         * Keeps a single plan section whose type follows the plan cursors: continue when a
         * current-plan workout exists, else start when a start workout exists, else
         * choose-fitness-plan. An existing header and its row are retyped in place rather than
         * replaced. For users with pro features the choose variant is removed or never added.
         */
        private void updatePlanItem(Plan currentPlan, Plan startPlan) {
            Logger.log("notifyChangeCurrentPlanItemType in HomeActivityFragment");
            int curPlanPosition = -1;
            for (int i=0; i<adapter.items.size(); i++) {
                if (((HomeItem)adapter.items.get(i)).isHeader) {
                    HomeItemType type = ((HomeItem) adapter.items.get(i)).type;
                    if (type == HomeItemType.START_PLAN || type == HomeItemType.CONTINUE_PLAN || type == HomeItemType.CHOOSE_FITNESS_PLAN) {
                        curPlanPosition = i;
                        break;
                    }
                }
            }

            int detailPosition = -1;
            // The item after the header counts as its detail row only if it is also one of the
            // plan types; a collapsed section has none.
            if (curPlanPosition >= 0 && adapter.items.size() > curPlanPosition+1) {
                HomeItem nextItem = (HomeItem) adapter.items.get(curPlanPosition+1);
                if (nextItem.type == HomeItemType.START_PLAN || nextItem.type == HomeItemType.CONTINUE_PLAN || nextItem.type == HomeItemType.CHOOSE_FITNESS_PLAN) {
                    detailPosition = curPlanPosition + 1;
                }
            }

            HomeItemType curPlanItem = currentPlan != null ? HomeItemType.CONTINUE_PLAN : startPlan != null ? HomeItemType.START_PLAN : HomeItemType.CHOOSE_FITNESS_PLAN;

            // A section still being choose-plan for a user with pro features is taken out.
            boolean needToRemove = getLastLoggedUser().hasProFeatures() && curPlanItem == HomeItemType.CHOOSE_FITNESS_PLAN;

            if (curPlanPosition < 0) {
                if (!needToRemove) {
                    int position = findInsertPosition(curPlanItem);
                    adapter.items.add(position, new HomeItem(curPlanItem, true));
                    adapter.items.add(position + 1, new HomeItem(curPlanItem, false));
                    adapter.notifyItemRangeInserted(position, 2);
                }
            } else {
                if (((HomeItem) adapter.items.get(curPlanPosition)).type != curPlanItem) {
                    ((HomeItem) adapter.items.get(curPlanPosition)).setType(curPlanItem);
                }

                adapter.notifyItemChanged(curPlanPosition);
                if (detailPosition > 0) {
                    ((HomeItem) adapter.items.get(detailPosition)).setType(curPlanItem);
                    adapter.notifyItemChanged(detailPosition);
                }

                // Removes the header, then the detail row, which has shifted into the same index.
                if (needToRemove) {
                    adapter.items.remove(curPlanPosition);
                    if (detailPosition > 0) {
                        adapter.items.remove(curPlanPosition);
                        adapter.notifyItemRangeRemoved(curPlanPosition, 2);
                    } else {
                        adapter.notifyItemRemoved(curPlanPosition);
                    }
                }
            }
        }

        /**
         * Rows per expanded section: one per cursor row for continue tracking, where a missing
         * cursor gives 0, and a single row for every other type.
         */
        public int countRows(HomeItemType itemType) {
            Cursor cursor = (Cursor) cursors.get(itemType.id);
            switch (itemType) {
                case CONTINUE_TRACKING:
                    return cursor != null ? cursor.getCount() : 0;
                default:
                    return 1;
            }
        }

        /**
         * Counts the items a section shows. Received workouts add the shared and received cursors,
         * so 2 shared and 3 received give 5. Other types use their own cursor, and a missing
         * cursor counts as 0.
         */
        public int countItems(HomeItemType itemType) {
            if (itemType == HomeItemType.RECEIVED_WORKOUTS) {
                Cursor sco = (Cursor) cursors.get(HomeItemType.SHARED_WORKOUTS.id);
                Cursor cursor = (Cursor) cursors.get(itemType.id);
                int count = 0;
                if (sco != null) {
                    count += sco.getCount();
                }
                if (cursor != null) {
                    count += cursor.getCount();
                }
                return count;
            } else {
                Cursor cursor = (Cursor) cursors.get(itemType.id);
                return cursor == null ? 0 : cursor.getCount();
            }
        }

        /**
         * Reads the first row of the stored cursor as a Plan; a missing or empty cursor gives
         * null.
         */
        public Plan getStartPlanWorkout() {
            Cursor cursor = (Cursor) cursors.get(HomeItemType.START_PLAN.id);
            if (cursor != null && cursor.getCount()>0 && cursor.moveToFirst()) {
                return (Plan) Tables.WORKOUT_TABLE.readOne(cursor);
            }
            return null;
        }

        public Plan getContinuePlanWorkout() {
            Cursor cursor = (Cursor) cursors.get(HomeItemType.CONTINUE_PLAN.id);
            if (cursor!=null && cursor.getCount()>0 && cursor.moveToFirst()) {
                return (Plan) Tables.WORKOUT_TABLE.readOne(cursor);
            }
            return null;
        }

        /**
         * A type with no stored flag reads as collapsed, since SparseBooleanArray.get returns
         * false for a missing key.
         */
        public boolean isExpanded(HomeItemType type) {
            return expandedStates.get(type.id) && expandedStates.get(type.id);
        }

        /**
         * Returns the live list, not a copy; onSaveInstanceState writes it to the bundle.
         */
        public ArrayList getItems() {
            return items;
        }

        public SparseBooleanArray getExpandedStates() {
            return expandedStates;
        }

        public LongSparseArray getNextWorkoutPositions() {
            return nextWorkoutPositions;
        }

        public HomeItem getItem(int position) {
            return (HomeItem) items.get(position);
        }

        /**
         * Index of the type's header, or -1 when the section is absent.
         */
        public int findHeaderIndex(HomeItemType type) {
            int index = 0;
            for (Object item : items) {
                if (((HomeItem) item).type == type && ((HomeItem) item).isHeader) {
                    return index;
                }
                index++;
            }

            return -1;
        }

        /**
         * Index of the type's first content row, or -1 when none is shown.
         */
        public int findFooterIndex(HomeItemType type) {
            int index = 0;
            for (Object item : items) {
                if (((HomeItem) item).type == type && !((HomeItem) item).isHeader) {
                    return index;
                }
                index++;
            }

            return -1;
        }

        /**
         * Items are kept in ascending type id order, so the insert slot is the first index whose
         * type id is larger. Example: for choose-fitness-plan (5), in a list holding scheduled
         * (2), tracking (3) and build (8) sections of two items each, it returns 4. With no larger
         * id it returns the list size.
         */
        public int findInsertPosition(HomeItemType type) {
            int index = 0;
            for (Object item : items) {
                if (((HomeItem) item).type.id > type.id) {
                    break;
                }
                index++;
            }

            return index;
        }

        /**
         * Converts a next-workout position to its cursor row by counting next-workout headers from
         * the first one up to the given header. A row position is first stepped back to its
         * header, since each row sits right after it. Example: headers at 6 and 8 with a row at 9
         * give 1 for position 9.
         */
        public int countNextWorkoutsBefore(int headerPosition) {
            int skip = 0;
            int position = findHeaderIndex(HomeItemType.NEXT_WORKOUT);
            if (!((HomeItem)items.get(headerPosition)).isHeader) {
                headerPosition--;
            }

            if (position >= 0) {
                for (int i = position; i < headerPosition; i++) {
                    if (((HomeItem) items.get(i)).type == HomeItemType.NEXT_WORKOUT && ((HomeItem) items.get(i)).isHeader) {
                        skip ++;
                    }
                }
            }
            return skip;
        }

        /**
         * Builds the header title from a string resource. Plan, client-activity and next-workout
         * types pass a sub-header text as the format argument, so it appears inside the header.
         */
        public void bindHeader(final ViewHolderHeader viewHolder, HomeItemType itemType) {
            String subHeaderText = null;
            int headerResource;

            switch (itemType) {
                case CONTINUE_TRACKING:
                    headerResource = R.string.home_item_type_continue_tracking;
                    break;
                case START_PLAN: {
                    String planName = "";
                    Plan plan = getStartPlanWorkout();
                    if (plan != null) {
                        planName = plan.owner.program.subtitle;
                    }
                    headerResource = R.string.home_item_type_start_plan;
                    subHeaderText = planName;
                    break;
                }
                case CONTINUE_PLAN: {
                    String planName = "";
                    Plan plan = getContinuePlanWorkout();
                    if (plan != null) {
                        planName = plan.owner.program.subtitle;
                    }
                    headerResource = R.string.home_item_type_continue_plan;
                    subHeaderText = planName;
                    break;
                }
                case CHOOSE_FITNESS_PLAN:
                    headerResource = R.string.home_item_type_choose_fitness_plan;
                    break;
                case BUILD_NEW_WORKOUT:
                    headerResource = R.string.home_item_type_build_new_workout;
                    break;
                case SCHEDULED_WORKOUTS:
                    headerResource = R.string.home_item_type_scheduled_workouts;
                    break;
                case RECEIVED_WORKOUTS:
                    headerResource = R.string.home_item_type_received_workout;
                    break;
                case RECENTLY_CLIENT_ACTIVITY:
                    subHeaderText = getString(UserResourcesKt.goalStringRes(getLastLoggedUser()));
                    headerResource = R.string.home_item_type_recently_client_activity;
                    break;
                case RECENTLY_COMPLETED:
                    headerResource = R.string.home_item_type_recently_completed;
                    break;
                case NEXT_WORKOUT: {
                    String workoutName = "";
                    Cursor cursor = (Cursor) cursors.get(HomeItemType.NEXT_WORKOUT.id);
                    if (cursor != null) {
                        // The header's cursor row is its rank among next-workout headers; the
                        // workout read there is also stored as the header's tag.
                        int skip = countNextWorkoutsBefore(viewHolder.getAdapterPosition());
                        cursor.moveToPosition(skip);
                        Plan workout = (Plan) Tables.NEXT_WORKOUT_TABLE.readOne(cursor);
                        viewHolder.itemView.setTag(workout);
                        if (workout.owner.program.hasMultipleRounds()) {
                            workoutName = String.format("%s: %s: %s", workout.owner.program.subtitle, workout.owner.subtitle, workout.text);
                        } else {
                            workoutName = String.format("%s: %s", workout.owner.program.subtitle, workout.text);
                        }
                    }
                    headerResource = R.string.home_item_type_next_workout;
                    subHeaderText = workoutName;
                    break;
                }
                default:
                    headerResource = 0;
                    break;
            }

            if (headerResource != 0) {
                String headerText = subHeaderText == null ? getString(headerResource) : getString(headerResource, subHeaderText);
                SpannableString ss = new SpannableString(headerText);

                int startBold = 0;
                // Bold runs from where the sub-header appears to the end of the text, or over the
                // whole text when there is no sub-header. Example: for a plan header, only the
                // plan name and anything after it is bold.
                if (subHeaderText != null && itemType != HomeItemType.RECENTLY_CLIENT_ACTIVITY) { // recently_client_activity is bold as a whole
                    startBold = headerText.indexOf(subHeaderText);
                }

                ss.setSpan(new StyleSpan(Typeface.BOLD), startBold, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                viewHolder.textViewTitle.setText(ss);
            }

            // The divider shows only when the next item is another header, meaning this section
            // shows no rows; the last item in the list gets none.
            int nextPosition = viewHolder.getAdapterPosition() + 1;
            boolean drawDivider = nextPosition < items.size() && ((HomeItem)items.get(nextPosition)).isHeader;
            viewHolder.divider.setVisibility(drawDivider ? View.VISIBLE : View.GONE);
            // Only plan headers offer the delete button handled by onClickDeleteButton.
            viewHolder.deleteImageView.setVisibility((itemType == HomeItemType.START_PLAN || itemType == HomeItemType.CONTINUE_PLAN) ? View.VISIBLE : View.GONE);

        }

        /**
         * Binds one next-workout pager. It reads the workout for this section's rank and makes a
         * NextWorkoutsAdapter keyed by the value in workout.owner.program.durationMillis. It then
         * restarts that key's per-product loader, whose cursor comes back through onLoadFinished
         * and changeProductCursor.
         */
        public void bindNextWorkouts(ViewHolderPager viewHolder) {
            Cursor cursor = (Cursor) cursors.get(HomeItemType.NEXT_WORKOUT.id);
            if (cursor != null) {
                int skip = countNextWorkoutsBefore(viewHolder.getAdapterPosition());
                cursor.moveToPosition(skip);
                Plan workout = (Plan) Tables.NEXT_WORKOUT_TABLE.readOne(cursor);
                final long productDeviceId = workout.owner.program.durationMillis;

                final NextWorkoutsAdapter nextWorkoutsAdapter = new NextWorkoutsAdapter(getActivity(), settingsStore, getLastLoggedUser(), preferences, workout, null);
                nextWorkoutAdapters.put(productDeviceId, nextWorkoutsAdapter);

                Bundle args = new Bundle();
                args.putLong("product_device_id", productDeviceId);
                args.putLong("workout_device_id", workout.remoteId);

                // The loader id is the key shifted left by 8, leaving the low bits 0 so
                // onCreateLoader and onLoadFinished can tell it from the fixed ids. Example: key 3
                // gives id 768.
                LoaderManager.getInstance(HomeActivityFragment.this).restartLoader((int) (productDeviceId << 8), args, HomeActivityFragment.this);

                viewHolder.viewPager.setAdapter(nextWorkoutsAdapter);

                viewHolder.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {

                    }

                    @Override
                    public void onPageSelected(int i) {
                        // Remembers the selected page per product, so it survives rebinds and is
                        // saved with the instance state.
                        nextWorkoutPositions.put(productDeviceId, i);
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                });

                viewHolder.circleIndicator.setViewPager(viewHolder.viewPager);

                nextWorkoutsAdapter.setWorkoutClickListener(selected -> {
                    if (selected != null) {
                        startActivity(WorkoutActivity.newIntent(getContext(), selected));
                        goForward();
                    }
                });

                // When the adapter reports new data, the indicator is shown only for more than one
                // page, and the remembered page is restored without animation.
                nextWorkoutsAdapter.setSelectionListener(deviceId -> {
                    viewHolder.circleIndicator.setVisibility(nextWorkoutsAdapter.getCount() > 1 ? View.VISIBLE : View.GONE);
                    viewHolder.circleIndicator.setViewPager(viewHolder.viewPager);

                    Integer wPosition = (Integer) nextWorkoutPositions.get(deviceId);
                    if (wPosition != null) {
                        viewHolder.viewPager.setCurrentItem(wPosition, false);
                    }
                });

            }
        }

        /**
         * The cursor row is the holder's offset below the section header. Example: a header at 2
         * and a holder at 4 read row 1.
         */
        public void bindContinueTracking(ViewHolderWorkout viewHolder) {
            Cursor cursor = (Cursor) cursors.get(HomeItemType.CONTINUE_TRACKING.id);
            if (cursor != null) {
                int headerPosition = findHeaderIndex(HomeItemType.CONTINUE_TRACKING);
                int position = viewHolder.getAdapterPosition() - headerPosition - 1;
                cursor.moveToPosition(position);
                Appointment object = (Appointment) Tables.WORKOUT_LOG_LIST_VIEW.readOne(cursor);
                bindWorkoutLog(viewHolder, object);
            }
        }

        public void bindContinuePlan(ViewHolderWorkout viewHolder) {
            Plan object = getContinuePlanWorkout();
            if (object != null) {
                bindWorkout(viewHolder, object);
            }
        }

        public void bindStartPlan(ViewHolderWorkout viewHolder) {
            Plan object = getStartPlanWorkout();
            if (object != null) {
                bindWorkout(viewHolder, object);
            }
        }

        /**
         * Fills a workout card from a plan and stores the plan as the tag for onClick. System
         * plans show the program subtitle above 'owner subtitle: text' when a program exists;
         * other plans show only their text.
         */
        private void bindWorkout(ViewHolderWorkout viewHolder, Plan plan) {
            viewHolder.itemView.setTag(plan);

            if (plan.origin == Plan.Origin.SYSTEM) {
                viewHolder.nameTextView2.setVisibility(View.VISIBLE);
                if (plan.owner != null) {
                    if (plan.owner.program != null) {
                        viewHolder.nameTextView.setText(plan.owner.program.subtitle);
                        viewHolder.nameTextView2.setText(String.format("%s: %s", plan.owner.subtitle, plan.text));
                    } else {
                        viewHolder.nameTextView.setText(plan.owner.subtitle);
                        viewHolder.nameTextView2.setText(plan.text);
                    }
                }
            } else {
                viewHolder.nameTextView.setText(plan.text);
                viewHolder.nameTextView2.setVisibility(View.GONE);
            }
            // The minutes figure comes from plan.iconIndex, and the time frame is hidden when it
            // is 0 or below.
            SpannableString spannableString = new SpannableString(context.getString(R.string.metric_format_minutes, plan.iconIndex));
            viewHolder.textViewTime.setText(spannableString);
            viewHolder.frameTime.setVisibility(plan.iconIndex > 0 ? View.VISIBLE : View.GONE);

            String label = plan.origin == Plan.Origin.SYSTEM ? (plan.owner != null ? plan.owner.getLabel() : null) : plan.getLabel(getLastLoggedUser());
            viewHolder.imageView.loadImage(label);
            // Plan cards always show the rating, whereas log cards hide it when it is 0 or below.
            viewHolder.ratingView.setVisibility(View.VISIBLE);
            viewHolder.ratingView.setRating(plan.sortOrder);
        }

        /**
         * Fills a card from a workout log, using the plan held in its photo field. Unlike
         * bindWorkout, the owner prefix on the second line is added only when the program has
         * multiple rounds.
         */
        private void bindWorkoutLog(ViewHolderWorkout viewHolder, Appointment object) {
            viewHolder.itemView.setTag(object);

            Plan plan = object.photo;

            // Cleared first because recycled holders keep the previous card's date, and only
            // shared logs set it again.
            viewHolder.dateSentTextView.setText(null);

            if (plan.origin == Plan.Origin.SYSTEM) {
                viewHolder.senderImageView.setVisibility(View.GONE);
                viewHolder.nameTextView2.setVisibility(View.VISIBLE);
                if (plan.owner != null) {
                    if (plan.owner.program != null) { // system plan
                        viewHolder.nameTextView.setText(plan.owner.program.subtitle);
                        if (plan.owner.program.hasMultipleRounds()) {
                            viewHolder.nameTextView2.setText(String.format("%s: %s", plan.owner.subtitle, plan.text));
                        } else {
                            viewHolder.nameTextView2.setText(plan.text);
                        }

                    } else {
                        viewHolder.nameTextView.setText(plan.owner.subtitle);
                        viewHolder.nameTextView2.setText(plan.text);
                    }
                }

            } else {
                viewHolder.nameTextView.setText(plan.text);
                // A non-empty footer marks the plan as shared: the card then shows the sender
                // line, the sender picture and the sent date.
                if (!TextUtils.isEmpty(plan.footer)) {
                    viewHolder.nameTextView2.setText(getString(R.string.label_shared_by, plan.hint));
                    viewHolder.nameTextView2.setVisibility(View.VISIBLE);
                    viewHolder.senderImageView.setVisibility(View.VISIBLE);
                    viewHolder.dateSentTextView.setText(plan.startAt != null ? dateFormatter.print(plan.startAt) : "");
                    viewHolder.senderImageView.loadImage(tracker.getSenderPicUrl(plan.summary, plan.footer));
                } else {
                    viewHolder.nameTextView2.setVisibility(View.GONE);
                    viewHolder.senderImageView.setVisibility(View.GONE);
                }

            }
            SpannableString spannableString = new SpannableString(context.getString(R.string.metric_format_minutes, plan.iconIndex));
            viewHolder.textViewTime.setText(spannableString);
            viewHolder.frameTime.setVisibility(plan.iconIndex > 0 ? View.VISIBLE : View.GONE);

            String label = plan.origin == Plan.Origin.SYSTEM ? (plan.owner != null ? plan.owner.getLabel() : null) : plan.getLabel(getLastLoggedUser());
            viewHolder.imageView.loadImage(label);
            viewHolder.ratingView.setVisibility(plan.sortOrder > 0 ? View.VISIBLE : View.GONE);
            viewHolder.ratingView.setRating(plan.sortOrder);
        }

        /**
         * Creates a new pager adapter on each bind and keeps it in clientLogAdapter, so
         * changeCursor can swap cursors without a rebind. The pager is recorded in pagerViews and
         * tagged with its indicator.
         */
        public void bindRecentClientLog(ViewHolderPager viewHolder) {
            Cursor cursor = (Cursor) cursors.get(HomeItemType.RECENTLY_CLIENT_ACTIVITY.id);
            if (cursor != null) {
                clientLogAdapter = new HomeRecentClientWorkoutLogAdapter(getActivity(), settingsStore, tracker, cursor);

                viewHolder.viewPager.setAdapter(clientLogAdapter);
                viewHolder.circleIndicator.setViewPager(viewHolder.viewPager);

                clientLogAdapter.setListener(object -> {
                    if (object != null) {
                        startActivity(LogSelectedActivity.newIntent(getContext(), object, true));
                        goForward();
                    }
                });

                // The indicator is shown only when there is more than one item to page through.
                viewHolder.circleIndicator.setVisibility(countItems(HomeItemType.RECENTLY_CLIENT_ACTIVITY) > 1 ? View.VISIBLE : View.GONE);

                pagerViews.put(HomeItemType.RECENTLY_CLIENT_ACTIVITY.id, viewHolder.viewPager);
                viewHolder.viewPager.setTag(viewHolder.circleIndicator);

                // Registering the indicator's observer lets its dots follow later changes to the
                // adapter's data.
                clientLogAdapter.registerDataSetObserver(viewHolder.circleIndicator.getDataSetObserver());
                clientLogAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Same wiring as bindRecentClientLog, for scheduled workouts; a click opens the event's
         * workout together with its recurrence.
         */
        public void bindScheduledWorkouts(ViewHolderPager viewHolder) {
            Cursor cursor = (Cursor) cursors.get(HomeItemType.SCHEDULED_WORKOUTS.id);
            if (cursor != null) {
                scheduledAdapter = new HomeScheduledWorkoutsAdapter(getActivity(), settingsStore, getLastLoggedUser(), tracker, cursor);
                viewHolder.viewPager.setAdapter(scheduledAdapter);
                viewHolder.circleIndicator.setViewPager(viewHolder.viewPager);
                scheduledAdapter.setListener(object -> {
                    startActivity(WorkoutActivity.createEventIntent(getContext(), object.recurrence, object));
                    goForward();
                });

                viewHolder.circleIndicator.setVisibility(countItems(HomeItemType.SCHEDULED_WORKOUTS) > 1 ? View.VISIBLE : View.GONE);

                pagerViews.put(HomeItemType.SCHEDULED_WORKOUTS.id, viewHolder.viewPager);
                viewHolder.viewPager.setTag(viewHolder.circleIndicator);

                scheduledAdapter.registerDataSetObserver(viewHolder.circleIndicator.getDataSetObserver());
                scheduledAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Same wiring as bindRecentClientLog, for recently completed workouts; a click on a plan
         * opens its workout.
         */
        public void bindRecentlyCompleted(final ViewHolderPager viewHolder) {
            Cursor cursor = (Cursor) cursors.get(HomeItemType.RECENTLY_COMPLETED.id);
            if (cursor != null) {
                completedAdapter = new HomeRecentlyCompletedAdapter(getActivity(), settingsStore, getLastLoggedUser(), tracker, (Cursor) cursors.get(HomeItemType.RECENTLY_COMPLETED.id));
                viewHolder.viewPager.setAdapter(completedAdapter);
                viewHolder.circleIndicator.setViewPager(viewHolder.viewPager);

                completedAdapter.setListener(plan -> {
                    if (plan != null) {
                        startActivity(WorkoutActivity.newIntent(getActivity(), plan));
                        goForward();
                    }
                });

                viewHolder.circleIndicator.setVisibility(countItems(HomeItemType.RECENTLY_COMPLETED) > 1 ? View.VISIBLE : View.GONE);

                pagerViews.put(HomeItemType.RECENTLY_COMPLETED.id, viewHolder.viewPager);
                viewHolder.viewPager.setTag(viewHolder.circleIndicator);

                completedAdapter.registerDataSetObserver(viewHolder.circleIndicator.getDataSetObserver());
                completedAdapter.notifyDataSetChanged();
            }
        }


        /**
         * Binds only once both cursors are stored. In the loader chain, the received loader (4) is
         * restarted after the shared loader (1000) finishes.
         */
        public void bindReceivedWorkouts(ViewHolderPager viewHolder) {
            Cursor sharedCursor = (Cursor) cursors.get(HomeItemType.SHARED_WORKOUTS.id);
            Cursor receivedCursor = (Cursor) cursors.get(HomeItemType.RECEIVED_WORKOUTS.id);
            if (sharedCursor != null && receivedCursor != null) {
                receivedAdapter = new HomeReceivedWorkoutsAdapter(getActivity(), settingsStore, getLastLoggedUser(), tracker, sharedCursor, receivedCursor);

                viewHolder.viewPager.setAdapter(receivedAdapter);
                viewHolder.circleIndicator.setViewPager(viewHolder.viewPager);

                // A click carrying a document opens the workouts hub at index 2; otherwise the
                // workout itself is opened.
                receivedAdapter.setListener((workout, document) -> {
                    if (document != null) {
                        ((MainActivity) getActivity()).showFragment(WorkoutsHubFragment.newInstance(2));
                        goForward();
                    } else {
                        startActivity(WorkoutActivity.newIntent(getContext(), workout));
                        goForward();
                    }
                });

                viewHolder.circleIndicator.setVisibility(countItems(HomeItemType.RECEIVED_WORKOUTS) > 1 ? View.VISIBLE : View.GONE);

                pagerViews.put(HomeItemType.RECEIVED_WORKOUTS.id, viewHolder.viewPager);
                viewHolder.viewPager.setTag(viewHolder.circleIndicator);

                receivedAdapter.registerDataSetObserver(viewHolder.circleIndicator.getDataSetObserver());
                receivedAdapter.notifyDataSetChanged();
            }
        }


        /**
         * Value rows show a fixed label. The tag carries the type for onClick, which acts only on
         * choose-plan and build-workout.
         */
        public void bindValue(ViewHolderValue viewHolder, HomeItemType itemType) {
            viewHolder.itemView.setTag(itemType);
            int valueTextResource = 0;
            switch (itemType) {
                case RECENTLY_CLIENT_ACTIVITY:
                    valueTextResource = R.string.home_item_type_recently_client_activity;
                    break;
                case CONTINUE_TRACKING:
                    valueTextResource = R.string.home_item_type_continue_tracking;
                    break;
                case BUILD_NEW_WORKOUT:
                    valueTextResource = R.string.home_item_type_build_new_workout;
                    break;
                case CHOOSE_FITNESS_PLAN:
                    valueTextResource = R.string.home_item_type_choose_fitness_plan;
                    break;
                case CONTINUE_PLAN:
                    valueTextResource = R.string.home_item_type_continue_plan;
                    break;
                case START_PLAN:
                    valueTextResource = R.string.home_item_type_start_plan;
                    break;
                case SCHEDULED_WORKOUTS:
                    valueTextResource = R.string.home_item_type_scheduled_workouts;
                    break;
                case RECEIVED_WORKOUTS:
                    valueTextResource = R.string.home_item_type_received_workout;
                    break;
                case RECENTLY_COMPLETED:
                    valueTextResource = R.string.home_item_type_recently_completed;
                    break;
                case NEXT_WORKOUT:
                    valueTextResource = R.string.home_item_type_next_workout;
                    break;
            }

            viewHolder.textViewTitle.setText(valueTextResource);
        }
    }

    /**
     * Pager adapters of the bound sections. Each is null until its section is bound or after the
     * section empties, and changeCursor checks for null before refreshing.
     */
    private HomeRecentClientWorkoutLogAdapter clientLogAdapter;
    private HomeScheduledWorkoutsAdapter scheduledAdapter;
    private HomeReceivedWorkoutsAdapter receivedAdapter;
    private HomeRecentlyCompletedAdapter completedAdapter;

    @Override
    public String getScreenName() {
        return fragmentTag;
    }

    @Override
    protected boolean usesEventBus() {
        return true;
    }

    /**
     * A user change may switch the current plan, so the plan loaders are checked again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SyncService.UserChangedEvent event) {
        reloadWorkoutLoaders();
    }

    /**
     * Only refresh events rebuild the banners; the null saved state lets a newly added banner
     * animate in.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataRefreshEvent event) {
        if (event.isRefresh()) {
            refreshBanners(getLayoutInflater(), null);
        }
    }

    /**
     * Loaders 6 and 10 are restarted only when the user's current plan no longer matches
     * currentFilter. Loader 6 goes first because creating it records the filter that loader 10
     * queries with.
     */
    private void reloadWorkoutLoaders() {
        if (!getLastLoggedUser().isCurrentPlan(currentFilter)) {
            LoaderManager.getInstance(HomeActivityFragment.this).restartLoader(6, null, HomeActivityFragment.this);
            LoaderManager.getInstance(HomeActivityFragment.this).restartLoader(10, null, this);
        }
    }

    /**
     * Adds or updates the promo banner and the deprecation notice inside parent. The notice view
     * is reused when parent already holds it; otherwise it is inflated from the deprecation
     * config's layout.
     */
    private void bindBannerViews(LayoutInflater inflater, Bundle savedInstanceState, final Bundle banner, boolean checkBanner, Bundle departmentBanner, boolean checkDepartment, FrameLayout parent) {
        final int mAnimationTime = getResources().getInteger(
                android.R.integer.config_longAnimTime);
        final float yDelta = getResources().getDimension(R.dimen.view_animation_distance);
        final float yMargin = getResources().getDimension(R.dimen.view_animation_margin);

        boolean reuse = false;

        final View dview = parent.findViewById(R.id.deprecatedView);
        View deprecatedView = null;

        if (dview != null) {
            deprecatedView = dview;
            reuse = true;
        } else {
            deprecatedView = inflater.inflate(departmentBanner.getInt("layout"), parent, false);
        }


        // A banner is added only when allowed and not already attached to this parent, so repeated
        // refreshes do not stack copies.
        if (checkBanner && (bannerView == null || bannerView.getParent() != parent)) {
            final View view = inflater.inflate(banner.getInt("layout"), parent, false);
            bannerView = view;
            ImageButton closeButton = (ImageButton) view.findViewById(R.id.imageButton);
            closeButton.setImageDrawable(((BaseActivity) getActivity()).getDrawableById(R.drawable.ic_clear_white_24dp));
            settingsStore.tintPrimary(view.getBackground());
            parent.addView(view);

            view.setOnClickListener(v ->
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(banner.getString("url"))))
            );

            closeButton.setOnClickListener(v -> {
                // Dismissal is stored per user, so refreshBanners does not add the banner again
                // for this user.
                settings.edit().setBannerDismissed(getLastLoggedUser().userId, true).apply();

                view.animate()
                        .alpha(0.0f)
                        .yBy(view.getHeight() + yDelta)
                        .setInterpolator(new OvershootInterpolator())
                        .setDuration(mAnimationTime)
                        .start();
            });

            // The entrance animation runs only on first creation; after a restore the banner shows
            // at its laid-out place at full opacity.
            if (savedInstanceState == null) {
                view.setAlpha(0.0f);

                final View finalDeprecatedView = deprecatedView;
                view.postDelayed(() -> {
                    // Read in the delayed callback, after layout: the banner is placed above the
                    // notice by the notice's height plus the margin, and slides up from yDelta
                    // below that point.
                    final float y = view.getY() - finalDeprecatedView.getHeight() - yMargin;

                    view.setY(y + view.getHeight() + yDelta);

                    view.animate()
                            .alpha(1.0f).y(y)
                            .setInterpolator(new OvershootInterpolator())
                            .setDuration(mAnimationTime)
                            .start();
                }, mAnimationTime * 2);
            }
        }

        // The notice text depends on the deprecation phase; any other phase leaves the text
        // unchanged.
        if (checkDepartment) {
            deprecatedView.setVisibility(View.VISIBLE);
            TextView textView = (TextView) deprecatedView.findViewById(R.id.deprecatedTextView);
            Deprecation deprecation = ((AccountController) this.accessChecker).currentProfile();
            String dateString = DateFormats.dayMonthFormatter().print(deprecation.getDeprecationItem().getEndDate());
            if (deprecation.getPhase() == DeprecationLevel.DEPRECATION) {
                textView.setText(Html.fromHtml(getString(R.string.deprecated_version, dateString)));
            } else if (deprecation.getPhase() == DeprecationLevel.FINAL_DEPRECATION) {
                textView.setText(Html.fromHtml(getString(R.string.deprecated_version_final)));
            }
            settingsStore.tintPrimary(deprecatedView.getBackground());
            if (!reuse) {
                parent.addView(deprecatedView);
            }

            // A reused notice already has its listener and its animation, so only its text,
            // visibility and tint are refreshed.
            if (reuse) {
                return;
            }

            deprecatedView.setOnClickListener(v ->
                SubscriptionNotifier.INSTANCE.show(parent.getContext())
            );

            if (savedInstanceState == null) {
                deprecatedView.setAlpha(0.0f);

                final View finalDeprecatedView = deprecatedView;
                deprecatedView.postDelayed(() -> {
                    final float y = finalDeprecatedView.getY();

                    finalDeprecatedView.setY(y + finalDeprecatedView.getHeight() + yDelta);

                    finalDeprecatedView.animate()
                            .alpha(1.0f).y(y)
                            .setInterpolator(new OvershootInterpolator())
                            .setDuration(mAnimationTime)
                            .start();
                }, mAnimationTime * 2);
            }
        } else {
            deprecatedView.setVisibility(View.GONE);
        }
    }

    /**
     * checkBanner needs a layout in the banner config and no dismissal by the current user. The
     * deprecation notice needs the feature enabled and a deprecated current profile.
     */
    private void refreshBanners(LayoutInflater inflater, Bundle savedInstanceState) {
        final Bundle banner = accessChecker.getBannerConfig();
        final Bundle deprecation = accessChecker.getDeprecationConfig();
        final boolean checkDepartment;

        if (accessChecker.isDeprecationEnabled()) {
            Deprecation deprecationItem = ((AccountController) this.accessChecker).currentProfile();
            checkDepartment = deprecationItem != null && deprecationItem.isDeprecated();
        } else {
            checkDepartment = false;
        }

        boolean checkBanner = banner.containsKey("layout") && !settings.isBannerDismissed(getLastLoggedUser().userId);

        bindBannerViews(inflater, savedInstanceState, banner, checkBanner, deprecation, checkDepartment, (FrameLayout) getView());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppComponent().inject(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // When no loader is running, this checks the plan loaders again and calls
        // restartNextLoader with -1. That selects the first id of the chain, which is restarted
        // only if its loader does not exist yet.
        if (!LoaderManager.getInstance(HomeActivityFragment.this).hasRunningLoaders()) {
            reloadWorkoutLoaders();
            restartNextLoader(-1);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the items, the expanded states and the next-workout pages; onActivityCreated
        // passes them back to a new HomeAdapter.
        outState.putParcelableArrayList("extra_items", adapter.getItems());
        saveHeaderState(outState, adapter.getExpandedStates());
        saveNextWorkoutPositions(outState, adapter.getNextWorkoutPositions());
        super.onSaveInstanceState(outState);
    }

    public HomeActivityFragment() {

    }

    public static HomeActivityFragment newInstance() {
        return new HomeActivityFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_top, container, false);
        ButterKnife.bind(this, rootView);
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext()));
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();

        // Without change animations, notifyItemChanged rebinds the same holder instead of
        // cross-fading two copies.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        return rootView;
	}

    /**
     * Returns the loader id after previousId in the user's chain, or the chain's first id when
     * previousId is missing or last. The chosen loader is restarted only when it does not exist
     * yet or is 4 or 7, so the chain stops at the first existing loader. Example: without a plan,
     * 3 gives 1000, and 10 gives 2, which already exists and is left alone.
     */
    private int restartNextLoader(int previousId) {
        int loaderId = -1;
        if (hasActivePlan()) {
            for (int i = 0; i < planLoaderIds.length; i++) {
                if (previousId == planLoaderIds[i]) {
                    if (planLoaderIds.length > (i + 1)) {
                        loaderId = planLoaderIds[i + 1];
                        break;
                    }
                }
            }

            if (loaderId == -1) {
                loaderId = planLoaderIds[0];
            }
        }

        if (!hasActivePlan()) {
            for (int i = 0; i < loaderIds.length; i++) {
                if (previousId == loaderIds[i]) {
                    if (loaderIds.length > (i + 1)) {
                        loaderId = loaderIds[i + 1];
                    }
                    break;
                }
            }
            if (loaderId == -1) {
                loaderId = loaderIds[0];
            }
        }

        if (loaderId >= 0) {
            Loader<Cursor> loader = LoaderManager.getInstance(HomeActivityFragment.this).getLoader(loaderId);
            // the continue-plan and received-workouts loaders are always reloaded
            if (loader == null || (loaderId == 7 || loaderId == 4))
                LoaderManager.getInstance(HomeActivityFragment.this).restartLoader(loaderId, null, this);
        }

        return loaderId;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshBanners(getLayoutInflater(), savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Saved state, when present, restores the items, the expanded flags and the pager
        // positions.
        adapter = new HomeAdapter(getContext(), savedInstanceState != null ? savedInstanceState.getParcelableArrayList("extra_items") : null,
                savedInstanceState != null ? restoreHeaderState(savedInstanceState) : null,
                savedInstanceState != null ? restoreNextWorkoutPositions(savedInstanceState) : null
        );

        recyclerView.setAdapter(adapter);

        // Only the first loader of the chain is started here; each onLoadFinished starts the next
        // one.
        if (hasActivePlan()) {
            LoaderManager.getInstance(HomeActivityFragment.this).initLoader(planLoaderIds[0], null, this);
        } else {
            LoaderManager.getInstance(HomeActivityFragment.this).initLoader(loaderIds[0], null, this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // Creates the query loader for each chain id. Loaders 6 and 7 also record the current plan
        // id in currentFilter, which loader 10 then filters by.
        switch (id) {
            case 1:
                return Tables.WORKOUT_LOG_LIST_VIEW.queryScheduledForToday().createLoader(getActivity());
            case 2: {
                LocalDateTime fromDate = LocalDateTime.now();
                return Tables.SCHEDULE_EVENT_QUERY.getWorkoutEvents(null, fromDate, null).createLoader(getActivity());
            }
            case 3:
                return Tables.WORKOUT_LOG_LIST_VIEW.queryUnfinishedForClient(null).createLoader(getActivity());
            case 4: {
                // Recent workouts since 30 days before now.
                DateTime fromDateTime = DateTime.now().minus(Period.days(30));
                return Tables.WORKOUT_QUERY_TABLE.queryRecentSince(fromDateTime, 5).createLoader(getActivity());
            }
            case 6: {
                String curPlanId = getLastLoggedUser().currentPlanId;
                currentFilter = curPlanId;
                return Tables.WORKOUT_TABLE.findByProductServerId(curPlanId).createLoader(getActivity());
            }
            case 7: {
                String curPlanId = getLastLoggedUser().currentPlanId;
                currentFilter = curPlanId;
                return Tables.WORKOUT_TABLE.findByProductAndTime(curPlanId, getLastLoggedUser().currentPlanStartDate).createLoader(getActivity());
            }
            case 9:
                return Tables.WORKOUT_LOG_LIST_VIEW.queryRecentUnassigned().createLoader(getActivity());
            case 10:
                return Tables.NEXT_WORKOUT_TABLE.getLatestLogs(currentFilter).createLoader(getActivity());
            case 1000: {
                DateTime fromDateTime = DateTime.now().minus(Period.days(30));
                return Tables.SHARED_WORKOUT_TABLE.queryRecentNotDeleted(fromDateTime).createLoader(getActivity());
            }
            case 1001:
                return Tables.PRODUCT_TABLE.getQuery().createLoader(getActivity());
            default:
                // per-product loaders use the product device id shifted left by 8
                if ((id & 0x7f) == 0 && args != null) {
                    // The per-product loader queries by the workout device id from its args; any
                    // other unknown id gets no loader.
                    final long workoutDeviceId = args.getLong("workout_device_id");
                    return Tables.ALARM_TABLE.forWorkout(workoutDeviceId).createLoader(getActivity());
                }
                return null;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Routes the cursor to its section by loader id, then starts the next loader of the chain.
        switch (loader.getId()) {

            case 1:
                adapter.changeCursor(HomeItemType.RECENTLY_CLIENT_ACTIVITY, data);
                break;
            case 2:
                adapter.changeCursor(HomeItemType.SCHEDULED_WORKOUTS, data);
                break;
            case 3:
                adapter.changeCursor(HomeItemType.CONTINUE_TRACKING, data);
                break;
            case 4:
                adapter.changeCursor(HomeItemType.RECEIVED_WORKOUTS, data);
                break;
            case 6:
                // Plan cursors are stored as null when the user has no current plan, so the plan
                // section falls back to choose-fitness-plan.
                adapter.changeCursor(HomeItemType.START_PLAN, getLastLoggedUser().hasCurrentPlan() ? data : null);
                break;
            case 7:
                adapter.changeCursor(HomeItemType.CONTINUE_PLAN, getLastLoggedUser().hasCurrentPlan() ? data : null);
                // Adds the build-workout section once; addStaticItemType skips it when its header
                // already exists.
                adapter.addStaticItemType(HomeItemType.BUILD_NEW_WORKOUT, true);
                break;
            case 9:
                adapter.changeCursor(HomeItemType.RECENTLY_COMPLETED, data);
                break;
            case 10:
                adapter.changeCursor(HomeItemType.NEXT_WORKOUT, data);
                break;
            case 1000:
                adapter.changeCursor(HomeItemType.SHARED_WORKOUTS, data);
                break;
            case 1001:
                // Finishing loader 1001 restarts loader 6, whose finish then leads the chain to
                // restart loader 7.
                LoaderManager.getInstance(HomeActivityFragment.this).restartLoader(6, null, this);
                break;
        }

        // per-product loader: the id carries the product device id shifted left by 8
        if ((loader.getId() & 0x7f) == 0) {
            // Example: id 768 gives device id 3. A fixed id such as 1000 fails the low-bits test,
            // since 1000 & 0x7f is 104.
            long deviceId = loader.getId() >> 8;
            if (deviceId > 0) {
                adapter.changeProductCursor(deviceId, data);
            }
        }


        // Per-product ids are in neither chain, so they lead back to the chain's first id, which
        // is restarted only if its loader is missing.
        restartNextLoader(loader.getId());
    }

    /**
     * Stored as two parallel arrays; restoreNextWorkoutPositions rebuilds the map by pairing them
     * by index.
     */
    private void saveNextWorkoutPositions(Bundle outState, LongSparseArray positions) {
        long[] keys = new long[positions.size()];
        int[] values = new int[positions.size()];

        for (int i = 0; i < positions.size(); i++) {
            keys[i] = positions.keyAt(i);
            values[i] = (Integer) positions.valueAt(i);
        }

        outState.putLongArray("extra_next_workouts_viewpager_position_keys", keys);
        outState.putIntArray("extra_next_workouts_viewpager_position_values", values);
    }

    /**
     * Pairs the key and value arrays written by saveNextWorkoutPositions by index.
     */
    private LongSparseArray restoreNextWorkoutPositions(Bundle savedInstanceState) {
        long[] keys = savedInstanceState.getLongArray("extra_next_workouts_viewpager_position_keys");
        int[] values = savedInstanceState.getIntArray("extra_next_workouts_viewpager_position_values");

        LongSparseArray array = new LongSparseArray(keys.length);
        for (int i = 0; i < keys.length; i++) {
            array.put(keys[i], values[i]);
        }
        return array;
    }

    /**
     * The expanded flags use the same parallel-array form, read back by restoreHeaderState.
     */
    private void saveHeaderState(Bundle outState, SparseBooleanArray array) {
        int[] keys = new int[array.size()];
        boolean[] values = new boolean[array.size()];

        for (int i = 0; i < array.size(); i++) {
            keys[i] = array.keyAt(i);
            values[i] = array.valueAt(i);
        }

        outState.putIntArray("extra_header_state_keys", keys);
        outState.putBooleanArray("extra_header_state_values", values);
    }

    private SparseBooleanArray restoreHeaderState(Bundle savedInstanceState) {
        int[] keys = savedInstanceState.getIntArray("extra_header_state_keys");
        boolean[] values = savedInstanceState.getBooleanArray("extra_header_state_values");

        SparseBooleanArray array = new SparseBooleanArray(keys.length);
        for (int i = 0; i < keys.length; i++) {
            array.put(keys[i], values[i]);
        }

        return array;
    }

    /**
     * Users with pro features count as having an active plan here and get the chain that starts
     * with loader 1.
     */
    private boolean hasActivePlan() {
        return getLastLoggedUser().hasProFeatures();
    }
}
