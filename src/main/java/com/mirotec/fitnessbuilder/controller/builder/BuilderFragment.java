/*
 * Drives the workout builder screen: a grid of available screens, loaded through a cursor loader
 * and narrowed by a ProfileFilter that the filter tabs, search field and gender toggle edit, next
 * to the workout's ordered screen list. Screens reach the workout by double tap, by long-press
 * dragging a floating image moved through TouchInterceptor callbacks, or from results of launched
 * activities. The workout list supports reordering, swipe removal and double-tap removal. The Plan
 * being built is seeded from the arguments and BuilderType and survives recreation through the
 * saved Bundle. It is saved through BuilderSaveActivity or directly, after which a sticky event
 * presses back.
 */
package com.mirotec.fitnessbuilder.controller.builder;

import org.greenrobot.eventbus.Subscribe;

import adapter.CursorRecyclerAdapter;
import adapter.HeaderFooterAdapter;

import app.annotation.AnalyticsEvents;
import app.annotation.Route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.app.LoaderManager.LoaderCallbacks;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.collect.Collections2;
import com.google.common.primitives.Longs;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.controller.exercise.my.MyExerciseActivity;
import com.mirotec.fitnessbuilder.service.SyncService;
import com.mirotec.fitnessbuilder.view.CheckedFrameLayout;
import com.mirotec.fitnessbuilder.view.FrescoImageView;
import com.mirotec.fitnessbuilder.view.IconTextView;
import com.mirotec.fitnessbuilder.view.UnfocusableSearchView;

import app.db.tables.Tables;

import decoration.DividerItemDecoration;

import app.ui.ProgressDialogFragment;

import app.callback.ValueSupplier;

import help.BuilderHelpDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import loader.WorkoutScreensLoader;

import app.model.Appointment;
import app.model.Group;
import app.model.IdUtils;
import app.model.ItemRef;
import app.model.Plan;
import app.model.ProfileFilter;
import app.model.UserProfile;
import app.model.UserProfileUpdate;
import app.model.Workout2;

import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDateTime;

import app.data.DataSyncManager;

import app.helpers.DebouncedClickListener;
import app.helpers.KeyboardUtils;
import app.helpers.TouchInterceptor;
import app.helpers.WorkoutDataLoader;

@Route("workoutBuilder")
public class BuilderFragment extends BaseFragment implements LoaderCallbacks<Cursor>, TouchInterceptor.TouchListener, SearchView.OnQueryTextListener {
	/**
	 * Selects how onActivityCreated seeds the Plan from the parent workout, which title the action
	 * bar shows, and which save action the menu offers; EDIT_ONLY_SCREENS saves directly.
	 */
	public enum BuilderType {
		NEW,
		EDIT,
		EDIT_ONLY_SCREENS,
		DUPLICATE,
		NEW_FOR_CLIENT,
		DUPLICATE_FOR_CLIENT,
		DUPLICATE_FOR_CLIENT_WITH_COPY_NAME,
	}

	public static final String TAG = BuilderFragment.class.getName();

	@Bind(R.id.panel_filter_name)
	TextView    filterTextView;
	@Bind(R.id.tabs)
	LinearLayout                  tabs;
	@Bind(R.id.tab_body_part)
	CheckedFrameLayout            tabFilterBodyPart;
	@Bind(R.id.panel_filter_body_part)
	TextView                      filterBodyPartBadge;
	@Bind(R.id.tab_equipment)
	CheckedFrameLayout            tabFilterEquipment;
	@Bind(R.id.panel_filter_equipment)
	TextView                      filterEquipmentBadge;
	@Bind(R.id.tab_category)
	CheckedFrameLayout            tabFilterCategory;
	@Bind(R.id.panel_filter_category)
	TextView                      filterCategoryBadge;
	@Bind(R.id.tab_search)
	CheckedFrameLayout            tabSearch;
	@Bind(R.id.panel_filter_search)
	TextView                      filterSearchBadge;
	@Bind(R.id.tab_gender_icon)
	IconTextView                  genderIcon;
	@Bind(R.id.view_search)
	UnfocusableSearchView         filterSearchView;
	@Bind(R.id.view_search_divider)
	View                          filterSearchDivider;
	@Bind(R.id.panel_filter)
	FrameLayout                   filterFrame;
	@Bind(R.id.panel_recyclers)
	View                          recyclersContainer;
	@Bind(R.id.panel_hints)
	View                          hintsContainer;
	@Bind(R.id.overlay_hints)
	View                          hintsOverlay;
	@Bind(R.id.recycler_builder)
	RecyclerView                  screensRecyclerView;
	@Bind(R.id.recycler_workout_builder)
	RecyclerView                  workoutScreensRecyclerView;
	@Bind(R.id.drag_screen)
	FrescoImageView               dragImageView;
	@Bind(R.id.tab_new_exercise)
	CheckedFrameLayout            tabNewExercise;

	@Inject
	DataSyncManager workoutStore;

	/**
	 * Tabs in a fixed order whose index is what onSaveInstanceState stores and onActivityCreated
	 * restores. tabNewExercise and the gender tab are not in it, so they never count as a selected
	 * filter.
	 */
	private CheckedFrameLayout[] filterTabs;

	/**
	 * Saved state of each filter fragment, keyed by screen name. toggleFilterTab looks entries up
	 * by the fragment class's TAG, so a state is found again only when that fragment's
	 * getScreenName equals its TAG.
	 */
	private final Map states = new HashMap<>();

	private ScreensAdapter        screensAdapter;
	private ScreensDividerDecoration screensDivider;
	private GridLayoutManager        screensLayoutManager;
	private LinearLayoutManager      workoutLayoutManager;
	private TouchInterceptor         screenTouchListener;

	/**
	 * Shorthand for the non-client case; the client and workout log arguments are stored as null.
	 */
	public static BuilderFragment newInstance(BuilderType type, Plan workout) {
		return newInstanceForClient(type, workout, null, null);
	}

	/**
	 * Packs all four values into the arguments Bundle, and nothing is read until
	 * onActivityCreated. NEW_FOR_CLIENT and both DUPLICATE_FOR_CLIENT types read client.userId
	 * there, so they need a non-null client.
	 */
	public static BuilderFragment newInstanceForClient(BuilderType type, Plan workout,
	                                                   UserProfileUpdate client, Appointment log) {
		Bundle arguments = new Bundle();
		arguments.putSerializable("builder_type", type);
		arguments.putParcelable("parent_workout", workout);
		arguments.putParcelable("client", client);
		arguments.putParcelable("workout_log", log);
		BuilderFragment fragment = new BuilderFragment();
		fragment.setArguments(arguments);

		return fragment;
	}

	@Override
	public String getScreenName() {
		return TAG;
	}

	/**
	 * Closes the first checked filter tab together with the filter fragment and the search field,
	 * and reports true. Only when no tab is checked does it return what BaseFragment decides.
	 * onStickyEvent calls it for this closing effect.
	 */
	@Override
	public boolean requiresPlus() {
		for (CheckedFrameLayout tab : filterTabs) {
			if (tab.isChecked()) {
				tab.setChecked(false);
				clearFilterFragment();
				if (filterSearchView.getVisibility() == View.VISIBLE) {
					setSearchVisible(false);
				}
				return true;
			}
		}

		return super.requiresPlus();
	}

	/**
	 * The overlay is visible only while a filter tab is checked; tapping it unchecks all tabs and
	 * hides both the search field and any filter panel fragment.
	 */
	@OnClick(R.id.overlay_hints)
	public void onHintsOverlayClick() {
		selectFilterTab(null);
		setSearchVisible(false);
		clearFilterFragment();
	}

	@OnClick(R.id.tab_body_part)
	public void onTabFilterBodyPartClick() {
		// The factory runs only when the tab is being opened, so a new filter fragment is built
		// from the state last saved for it, or from null if none was saved.
		toggleFilterTab(tabFilterBodyPart,
		                () -> BuilderCategoryFilterFragment.newInstance((Parcelable) states.get(BuilderCategoryFilterFragment.TAG)));
	}

	@OnClick(R.id.tab_equipment)
	public void onTabFilterEquipmentClick() {
		toggleFilterTab(tabFilterEquipment,
		                () -> BuilderClientFilterFragment.newInstance((Parcelable) states.get(BuilderClientFilterFragment.TAG)));
	}

	@OnClick(R.id.tab_category)
	public void onTabFilterCategoryClick() {
		toggleFilterTab(tabFilterCategory,
		                () -> BuilderGroupFilterFragment.newInstance((Parcelable) states.get(BuilderGroupFilterFragment.TAG)));
	}

	@OnClick(R.id.tab_search)
	public void onTabSearchClick() {
		// The new checked state decides whether the inline search field shows, and any filter
		// fragment is removed either way because search uses the field, not the panel.
		selectFilterTab(tabSearch.isChecked() ? null : tabSearch);
		setSearchVisible(tabSearch.isChecked());
		clearFilterFragment();
	}

	@OnClick(R.id.tab_gender)
	public void onTabGenderClick() {
		// Any gender other than MALE becomes MALE. Only the images depend on it, so the grid is
		// rebound without restarting the loader, and bindScreen picks each image for the new
		// gender.
		screenFilter.gender = screenFilter.gender == UserProfile.Gender.MALE ? UserProfile.Gender.FEMALE : UserProfile.Gender.MALE;
		screensAdapter.notifyDataSetChanged();
		updateGenderIcon();
		FirebaseAnalytics.getInstance(getContext()).logEvent("builderGenderSelected", new Bundle());
	}

	@OnClick(R.id.tab_new_exercise)
	public void onTabNewExerciseClick() {
		// Free accounts get the upgrade dialog instead; otherwise the new exercise comes back in
		// onActivityResult under REQUEST_NEW_EXERCISE.
		if (getLastLoggedUser().isFree()) {
			showGetPlusAccessDialog();
		} else {
			startActivityForResult(MyExerciseActivity.intentFor(getActivity()), REQUEST_NEW_EXERCISE);
			goForward();
		}
	}

	/**
	 * Opening checks only this tab and shows the supplied fragment, while closing unchecks every
	 * tab and removes the fragment. The search field is hidden in both cases.
	 */
	private void toggleFilterTab(CheckedFrameLayout tab, ValueSupplier factory) {
		if (tab.isChecked()) {
			selectFilterTab(null);
			clearFilterFragment();
		} else {
			selectFilterTab(tab);
			showFilterFragment((BuilderFilterFragment) factory.call());
		}

		setSearchVisible(false);
	}

	/**
	 * Removal uses commitAllowingStateLoss so it can run even after state was saved. The refresh
	 * is deferred by 600 ms and then checks whether a fragment still fills the panel, and it is
	 * scheduled even when nothing was removed.
	 */
	public void clearFilterFragment() {
		Fragment fragment = getChildFragmentManager().findFragmentById(R.id.panel_filter);
		if (fragment != null) {
			getChildFragmentManager()
					.beginTransaction()
					.setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
					.remove(fragment)
					.commitAllowingStateLoss();
		}

		filterFrame.postDelayed(this::refreshFilterLayout, 600);
	}

	private void refreshFilterLayout() {
		// Guarded because the delayed call may arrive after the fragment was detached, when its
		// child fragment manager is not available.
		if (getActivity() != null && isAdded()) {
			setFilterPanelVisible(getChildFragmentManager().findFragmentById(R.id.panel_filter) == null);
		}
	}

	/**
	 * True means no filter fragment is shown: the frame is hidden and the grid gets two columns.
	 * False shows the frame and narrows the grid to one column. The divider gets the same count
	 * because its offsets depend on it, and the adapter is rebound so the new offsets apply.
	 */
	private void setFilterPanelVisible(boolean visible) {
		filterFrame.setVisibility(visible ? View.GONE : View.VISIBLE);
		int ncols = visible ? 2 : 1;
		screensDivider.setOrientation(ncols);
		screensLayoutManager.setSpanCount(ncols);
		screensAdapter.notifyDataSetChanged();
		updateHintsOverlay();
	}

	/**
	 * Checks the given tab and unchecks the others; null unchecks all of them.
	 */
	public void selectFilterTab(CheckedFrameLayout tab) {
		for (CheckedFrameLayout child : filterTabs) {
			child.setChecked(child == tab);
		}
	}

	private static class WorkoutSavedEvent {
	}

	/**
	 * Fills the workout list with the parent workout's existing screens, and is started only when
	 * there is no saved state.
	 */
	private LoaderCallbacks screensLoaderCallbacks = new LoaderCallbacks<List<Group>>() {
		@Override
		public Loader<List<Group>> onCreateLoader(int id, Bundle args) {
			return new WorkoutScreensLoader(getActivity(), parentWorkout, userManager.getProfile(), workoutLog);
		}

		@Override
		public void onLoadFinished(Loader<List<Group>> loader, List<Group> data) {
			onScreensLoaded(loader, data);
		}

		@Override
		public void onLoaderReset(Loader<List<Group>> loader) {

		}

		protected void onScreensLoaded(Loader<List<Group>> loader, List<Group> items) {
			// The loader is destroyed after its first delivery so that a redelivered result cannot
			// append the screens a second time. Each item is appended separately, notifying its
			// own insertion.
			LoaderManager.getInstance(BuilderFragment.this).destroyLoader(LOADER_WORKOUT_SCREENS);
			for (Group item : items) {
				workoutScreensAdapter.appendItem(item);
			}
			workoutLayoutManager.scrollToPosition(0);
		}
	};

	/**
	 * Called by filter fragments so their state survives closing and reopening the tab; the key is
	 * the fragment's screen name.
	 */
	public void saveFilterState(BuilderFilterFragment fragment, Parcelable state) {
		states.put(fragment.getScreenName(), state);
	}

	/**
	 * The total width of the dragged screen view.
	 */
	private int dragWidth;

	/**
	 * The X offset at which the drag image was first touched.
	 */
	private float touchOffsetX;
	/**
	 * The Y offset at which the drag image was first touched.
	 */
	private float touchOffsetY;

	/**
	 * Records where inside the drag image the finger rests, in the coordinates dragImageView is
	 * placed in: the list-relative x gets the list's X added and y gets the container's Y. onDrag
	 * scales this offset so the same point of the image stays under the finger while the image
	 * shrinks.
	 */
	@Override
	public void onTouchStart(float x, float y) {
		// compute the offset where screen was touched
		float absoluteX = x + screensRecyclerView.getX();
		float absoluteY = y + recyclersContainer.getY();
		touchOffsetX = absoluteX - dragImageView.getX();
		touchOffsetY = absoluteY - dragImageView.getY();
	}

	@Override
	public void onDrag(float x, float y, float deltaX, float deltaY) {
		// compute the absolute position of the touch point
		x += screensRecyclerView.getX();
		y += recyclersContainer.getY();
		// compute the squeeze factor of the screen from how far it was dragged past the screens list
		float cr = (x - screensRecyclerView.getX() - screensRecyclerView.getWidth()) + (dragWidth - touchOffsetX) / 3;
		// The scale falls linearly from 1 and stops at one third. Example: with a workout list 300
		// px wide, cr = 100 gives 1 - 150/300 = 0.5, cr = 200 gives 0, which is clamped to 1/3,
		// and cr <= 0 keeps full size.
		float s = cr > 0 ? (float) Math.max(1 - (cr * 1.5 / workoutScreensRecyclerView.getWidth()), 1 / 3.0) : 1;
		// resize the drag image
		int width = (int) (dragWidth * s);
		// Layout is only requested when the width really changes, and the height keeps a 4:3
		// ratio; for example, a 150 px width gives a 112 px height.
		if (width != dragImageView.getWidth()) {
			dragImageView.getLayoutParams().width = width;
			dragImageView.getLayoutParams().height = (int) (width * 3f / 4f);
			dragImageView.requestLayout();
		}
		// translate the image based on how much it is squeezed
		dragImageView.setX(x - touchOffsetX * s);
		dragImageView.setY(y - touchOffsetY * s);
		// update the position of the screens in the workout screens adapter
		workoutScreensAdapter.updateDragPosition(getDragCenterY());
	}

	@Override
	public void onTouchEnd() {
		dragImageView.setVisibility(View.GONE);
		// A width of at most two thirds of dragWidth means the image had shrunk, so the screen
		// inserted by beginScreenDrag stays and only the drag marker is cleared. A larger image
		// removes that inserted screen again. Example: with dragWidth 300, a width of 200 px or
		// less keeps the screen.
		if (dragImageView.getWidth() <= dragWidth / 1.5) {
			workoutScreensAdapter.cancelDrag();
		} else {
			workoutScreensAdapter.removeDraggedItem();
		}
	}

	/**
	 * Center of the drag image converted to the container's Y, the coordinate that getPositionAtY
	 * and getInsertPositionAtY compare against child tops and bottoms.
	 */
	private float getDragCenterY() {
		return dragImageView.getY() + dragImageView.getHeight()/2 - recyclersContainer.getY();
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		setSearchQuery(newText);
		restartScreensLoader();

		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		setSearchQuery(query);
		restartScreensLoader();

		return false;
	}

	/**
	 * Grid adapter over the cursor from LOADER_SCREENS. It starts with no cursor and gets one
	 * through changeCursor in onLoadFinished.
	 */
	public class ScreensAdapter extends CursorRecyclerAdapter {
		public ScreensAdapter(Context context) {
			super(context, null);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
			bindScreen((ScreensAdapter.ViewHolder)holder, cursor);
		}


		@Override
		public ScreensAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new ViewHolder(inflater.inflate(R.layout.list_item_screen_builder, parent, false));
		}


		/**
		 * Reads the row into a Workout2 kept on the holder for its click and drag handlers. Only
		 * exercise screens show a title. The image follows the current gender filter, and the lock
		 * shows when the user is blocked at the screen's sort order.
		 */
		public void bindScreen(ViewHolder holder, Cursor cursor) {
			holder.screen = (Workout2) Tables.SCREEN_SEARCH_QUERY.readOne(cursor);

			holder.titleTextView.setText(holder.screen.type == Workout2.MediaType2.EXERCISE ? holder.screen.description : null);

			holder.imageView.loadImage(holder.screen.getImage(getLastLoggedUser(), screenFilter.gender));

			holder.ivLock.setVisibility(getLastLoggedUser().isBlockedAt(holder.screen.sortOrder, holder.screen.active)
			                            ? View.VISIBLE : View.GONE);
		}

		public class ViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
			@Bind(R.id.image)
			FrescoImageView imageView;
			@Bind(R.id.tv_title)
			TextView        titleTextView;
			@Bind(R.id.iv_lock)
			ImageView ivLock;

			/**
			 * Screen bound last; the long-press and double-tap handlers act on it.
			 */
			Workout2 screen;

			public ViewHolder(View itemView) {
				super(itemView);
				ButterKnife.bind(this, itemView);
				settingsStore.tintImage(ivLock);

				itemView.setOnClickListener(clickListener);
				itemView.setOnLongClickListener(this);
			}

			@OnClick(R.id.iv_lock)
			void onImageLockClick() {
				showGetPlusAccessDialog();
			}

			@Override
			public boolean onLongClick(View v) {
				// Starts a drag. The floating image is 1.5 times the item image and centered over
				// it; for example, a 200 px wide image gives dragWidth 300, placed 50 px further
				// left. Returning true consumes the long press.
				draggedScreen = screen;

				dragImageView.setVisibility(View.VISIBLE);
				dragWidth = (int) (imageView.getWidth() * 1.5);
				dragImageView.getLayoutParams().width = dragWidth;
				int dragHeight = (int) (imageView.getHeight() * 1.5);
				dragImageView.getLayoutParams().height = dragHeight;
				dragImageView.loadImage(screen.getImage(getLastLoggedUser(), screenFilter.gender));
				
				dragImageView.setX(screensRecyclerView.getX() + itemView.getX() - (dragWidth - imageView.getWidth()) / 2);
				dragImageView.setY(imageView.getTop() + itemView.getY() + recyclersContainer.getY() - (dragHeight - imageView.getHeight()) / 2);

				// Must follow the placement above, because the insert position is chosen from the
				// image's center.
				beginScreenDrag();

				return true;
			}

			private final DebouncedClickListener clickListener = new DebouncedClickListener() {
				@Override
				public void onSingleClick(View v) {
					// A single tap opens the exercise view for this grid position over the
					// filtered screens; a double tap appends the screen to the workout.
					int position = getAdapterPosition();
					openBuilderExercise(position, null);
				}

				@Override
				public void onDoubleClick(View v) {
					workoutScreensAdapter.addScreen(screen);
				}
			};
		}
	}

	/**
	 * Activates the interceptor so further moves reach onDrag and onTouchEnd, and inserts the
	 * dragged screen into the workout list right away at the position under the image's center.
	 */
	private void beginScreenDrag() {
		screenTouchListener.activate();
		workoutScreensAdapter.dropScreenAt(getDragCenterY());
	}

	/**
	 * Holds the workout's Group items plus a footer row at the last position, which
	 * refreshMenuAndFooter rebinds. Reordering and swiping go through an ItemTouchHelper, while a
	 * screen dragged in from the grid is tracked through dragPosition.
	 */
	public class WorkoutScreensAdapter extends HeaderFooterAdapter {
		public class ViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
			@Bind(R.id.image)
			FrescoImageView imageView;
			@Bind(R.id.iv_lock)
			ImageView       imageLock;

			public ViewHolder(View itemView) {
				super(itemView);
				ButterKnife.bind(this, itemView);
				settingsStore.tintImage(imageLock);
				itemView.setOnClickListener(clickListener);
				itemView.setOnLongClickListener(this);
			}

			@OnClick(R.id.iv_lock)
			void onLockImageClick() {
				showGetPlusAccessDialog();
			}

			@Override
			public boolean onLongClick(View v) {
				// Hands the holder to the ItemTouchHelper for reordering; getMovementFlags still
				// decides whether it may move.
				itemTouchHelper.startDrag(this);
				return false;
			}

			private final DebouncedClickListener clickListener = new DebouncedClickListener() {
				@Override
				public void onSingleClick(View v) {
					int position = getAdapterPosition();
					// Taps on holders no longer in the adapter, with position -1, are ignored. A
					// single tap opens the exercise view over the workout's own list, and a double
					// tap removes the screen.
					if (position >= 0) {
						openBuilderExercise(position, items);
					}
				}

				@Override
				public void onDoubleClick(View v) {
					int position = getAdapterPosition();
					if (position >= 0) {
						removeItem(position);
					}
				}
			};
		}

		/**
		 * Footer row whose hint shows only while the workout has no screens.
		 */
		public class ViewHolderFooter extends RecyclerView.ViewHolder {
			@Bind(R.id.hint)
			View hintView;

			public ViewHolderFooter(View itemView) {
				super(itemView);
				ButterKnife.bind(this, itemView);
			}
		}

		/**
		 * The position of the item being dragged -- used only when dragging.
		 */
		private int dragPosition = RecyclerView.NO_POSITION;

		/**
		 * The last Y position of the item being dragged -- used only when dragging.
		 */
		private float lastDragY;

		/**
		 * Keeps auto-scroll going while a drag sits in an edge band: it reruns updateDragPosition
		 * with the last Y, and that call posts the runnable again. The loop stops once the drag
		 * ends and dragPosition is cleared.
		 */
		private final Runnable autoScrollRunnable = new Runnable() {
			@Override
			public void run() {
				if (dragPosition == RecyclerView.NO_POSITION) {
					return;
				}
				// Drops any pending copy of itself first so only one run stays queued.
				workoutScreensRecyclerView.removeCallbacks(this);
				updateDragPosition(lastDragY);
			}
		};

		private final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
			@Override
			public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
				// No moves or swipes are allowed while a grid drag is active, nor for the last
				// position, the footer.
				if (screenTouchListener.isActive() || viewHolder.getAdapterPosition() == getItemCount() - 1) {
					return makeMovementFlags(0, 0);
				}
				return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
			}

			@Override
			public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
				// Items and the footer differ in view type, so this keeps items from being moved
				// onto the footer.
				if (source.getItemViewType() != target.getItemViewType()) {
					return false;
				}
				moveItem(source.getAdapterPosition(), target.getAdapterPosition());
				return true;
			}

			@Override
			public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
				// A swipe in either direction removes the screen.
				removeItem(viewHolder.getAdapterPosition());
			}
		});

		public WorkoutScreensAdapter(Context context) {
			super(context, false, true);
			// Attaches at construction, so workoutScreensRecyclerView must already be bound.
			itemTouchHelper.attachToRecyclerView(workoutScreensRecyclerView);
		}

		/**
		 * Adapter position of the visible child whose span strictly contains y, or -1 when y falls
		 * on a boundary, in a gap or outside all children.
		 */
		private int getPositionAtY(float y) {
			RecyclerView.LayoutManager layoutManager = workoutScreensRecyclerView.getLayoutManager();
			View child;
			int childCount = layoutManager.getChildCount();
			for (int i = 0; i < childCount; ++i) {
				child = layoutManager.getChildAt(i);
				if (y < child.getBottom() && y > child.getTop()) {
					return workoutScreensRecyclerView.getChildViewHolder(child).getAdapterPosition();
				}
			}
			return -1;
		}

		/**
		 * Returns the visible child under y only when the drag has crossed that child's middle in
		 * the direction of travel. A child below the dragged one counts once y passes its center,
		 * and a child above once y rises above it. This half-height margin keeps the item from
		 * flipping back and forth. Example: with the dragged item at 2 and child 3 spanning 100 to
		 * 200, y = 160 returns 3 and y = 130 returns -1.
		 */
		private int getInsertPositionAtY(float y) {
			RecyclerView.LayoutManager layoutManager = workoutScreensRecyclerView.getLayoutManager();
			View child;
			int childCount = layoutManager.getChildCount();
			for (int i = 0; i < childCount; ++i) {
				child = layoutManager.getChildAt(i);
				if (!(y > child.getBottom() || y < child.getTop())) {
					RecyclerView.ViewHolder holder = workoutScreensRecyclerView.getChildViewHolder(child);
					int position = holder.getAdapterPosition();

					int centerY = (child.getTop() + child.getBottom()) / 2;

					if (position == dragPosition) {
						return position;
					} else if (position > dragPosition && y > centerY) {
						return position;
					} else if (position < dragPosition && y < centerY) {
						return position;
					}
				}
			}
			return -1;
		}

		/**
		 * Moves the item at the source position to the item at the destination position.
		 */
		private void moveItem(int source, int dest) {
			// Positions outside the item list, including the footer, are ignored.
			if (items == null || source >= items.size() || dest >= items.size() ||
					source < 0 || dest < 0) {
				return;
			}


			// Moves one step at a time through adjacent swaps and notifies each step, so
			// RecyclerView animates through every intermediate position. Example: moving 1 to 3
			// swaps 1 and 2, then 2 and 3.
			if (source < dest) {
				for (int i = source; i < dest; i++) {
					Collections.swap(items, i, i + 1);
					notifyItemMoved(i, i + 1);
				}
			} else {
				for (int i = source; i > dest; i--) {
					Collections.swap(items, i, i - 1);
					notifyItemMoved(i, i - 1);
				}
			}
		}

		private void removeItem(int position) {
			// Positions at or past the item count, such as the footer, are ignored.
			if (position >= items.size()) {
				return;
			}
			items.remove(position);
			notifyItemRemoved(position);

			// A change in count may toggle the save menu items and the empty hint.
			refreshMenuAndFooter();
		}

		/**
		 * Wraps the screen in a Group carrying its title, active flag and the current gender as
		 * the male flag; bindItem later draws the image with item.getGender().
		 */
		private void insertScreen(Workout2 screen, int position) {
			Group item = new Group.GroupBuilder()
					.setLocation(screen)
					.setLastName(screen.title)
					.setMale(screenFilter.gender == UserProfile.Gender.MALE)
					.setActive(screen.active)
					.build();
			insertItem(item, position);
			notifyItemInserted(position);

			refreshMenuAndFooter();
		}

		private void addScreen(Workout2 screen) {
			// Inserts just before the footer, at the end of the items. For example, with 3 items
			// plus the footer the count is 4, so the screen goes to index 3, and the list then
			// scrolls there.
			insertScreen(screen, workoutScreensAdapter.getItemCount() - 1);
			workoutLayoutManager.scrollToPosition(workoutScreensAdapter.getItemCount() - 1);
		}

		private void appendItem(Group group) {
			addItem(group);
			// After addItem the count includes the new item and the footer, so count - 2 is the
			// new item's index.
			notifyItemInserted(workoutScreensAdapter.getItemCount() - 2);

			refreshMenuAndFooter();
		}

		/**
		 * Updates the drag position based on the center Y position of the dragged item.
		 */
		public void updateDragPosition(float y) {
			// lastDragY is kept so autoScrollRunnable can repeat this call.
			lastDragY = y;
			int desiredPosition = getInsertPositionAtY(y);
			// Moves the dragged item only to a valid item position other than its current one. The
			// follow-up jump scroll uses an edge band as tall as the list is wide.
			if (desiredPosition != -1 && desiredPosition < items.size() &&
					desiredPosition != dragPosition) {
				int oldDragPosition = dragPosition;
				dragPosition = desiredPosition;
				moveItem(oldDragPosition, desiredPosition);

				if (y < workoutScreensRecyclerView.getWidth()) {
					workoutScreensRecyclerView.smoothScrollBy(0, -workoutScreensRecyclerView.getWidth());
				} else if (y > workoutScreensRecyclerView.getHeight() - workoutScreensRecyclerView.getWidth()) {
					workoutScreensRecyclerView.smoothScrollBy(0, workoutScreensRecyclerView.getWidth());
				}
			}

			// Scrolls continuously in steps of width/100 while y is inside that band and the list
			// can still scroll that way, for example 3 px per step for a 300 px wide list.
			// Otherwise the method returns and posts no follow-up.
			if (y < workoutScreensRecyclerView.getWidth() && workoutScreensRecyclerView.computeVerticalScrollOffset() != 0) {
				workoutScreensRecyclerView.scrollBy(0, -workoutScreensRecyclerView.getWidth() / 100);
			} else if (y > workoutScreensRecyclerView.getHeight() - workoutScreensRecyclerView.getWidth() &&
					workoutScreensRecyclerView.computeVerticalScrollOffset() !=
							workoutScreensRecyclerView.computeVerticalScrollRange() - workoutScreensRecyclerView.computeVerticalScrollExtent()) {
				workoutScreensRecyclerView.scrollBy(0, workoutScreensRecyclerView.getWidth() / 100);
			} else {
				return;
			}

			// A follow-up on an animation frame about 15 ms later drives the repeated scrolling.
			ViewCompat.postOnAnimationDelayed(workoutScreensRecyclerView, autoScrollRunnable, 15);
		}

		/**
		 * Clears the drag position, indicating that the drag is over.
		 */
		public void cancelDrag() {
			// Nothing happens when no drag is tracked. The rebind runs on a later layout pass,
			// after dragPosition is cleared, so bindItem shows the item again.
			if (dragPosition == RecyclerView.NO_POSITION) {
				return;
			}
			notifyItemChanged(dragPosition);
			dragPosition = RecyclerView.NO_POSITION;
		}

		/**
		 * Drops the dragged item at the nearest position to the given y coordinate.
		 */
		public void dropScreenAt(float y) {
			// Falls back to the end of the list when y is over no child, or to 0 when there is no
			// list yet. The screen is inserted now and bound invisible while it is dragged.
			dragPosition = getPositionAtY(y);
			if (dragPosition == RecyclerView.NO_POSITION) {
				dragPosition = items == null ? 0 : items.size();
			}
			insertScreen(draggedScreen, dragPosition);

			refreshMenuAndFooter();
		}

		/**
		 * Removes the dragged item from the adapter.
		 */
		public void removeDraggedItem() {
			// Removes the screen that beginScreenDrag inserted; does nothing when no drag is
			// tracked.
			if (dragPosition == RecyclerView.NO_POSITION) {
				return;
			}
			removeItem(dragPosition);
			dragPosition = RecyclerView.NO_POSITION;
		}

		@Override
		public void bindFooter(RecyclerView.ViewHolder holder) {
			ViewHolderFooter footer = (ViewHolderFooter) holder;
			// The hint shows only when there are no items.
			footer.hintView.setVisibility(items != null && items.size() > 0 ? View.GONE : View.VISIBLE);
		}

		@Override
		public void bindItem(RecyclerView.ViewHolder holder, int position) {
			ViewHolder itemHolder = (ViewHolder) holder;
			Group item = (Group) getItem(position);
			// The item being dragged stays INVISIBLE, keeping its space, while the floating image
			// stands in for it.
			itemHolder.itemView.setVisibility(dragPosition == position ? View.INVISIBLE : View.VISIBLE);
			itemHolder.imageView.loadImage(item.location.getImage(getLastLoggedUser(), item.getGender()));
			// set locked icon or not
			itemHolder.imageLock.setVisibility(getLastLoggedUser().isBelowAccessLevel(item.location.sortOrder) ? View.VISIBLE : View.GONE);
		}

		@Override
		public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
			return new ViewHolder(inflater.inflate(R.layout.list_item_workout_screen_builder, parent, false));
		}

		@Override
		public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent) {
			return new ViewHolderFooter(inflater.inflate(R.layout.list_item_workout_screen_builder_hint, parent, false));
		}
	}

	private WorkoutScreensAdapter workoutScreensAdapter;
	private UserProfileUpdate          client                      = null;
	private BuilderType                builderType                 = null;
	private Appointment                workoutLog                  = null;
	private Plan                       workout                     = null;
	private Plan                       parentWorkout               = null;
	/**
	 * Shared filter that the tabs, search field and gender toggle edit in place. It is saved with
	 * the state and passed to the grid query and to the exercise view.
	 */
	private ProfileFilter screenFilter                = null;
	private long                       shortAnimTime               = 0;
	/**
	 * Time of the last tap that reached openBuilderExercise, used for its one-second throttle.
	 */
	private long                       lastClickTime               = 0;
	/**
	 * Set by a grid long press and read by dropScreenAt.
	 */
	private Workout2                   draggedScreen;

	/**
	 * Request codes matched in onActivityResult.
	 */
	private static final int REQUEST_SAVE_WORKOUT = 1;
	private static final int REQUEST_CHANGE       = 0;
	private static final int REQUEST_NEW_EXERCISE = 2;

	/**
	 * Loader ids: LOADER_WORKOUT_SCREENS uses screensLoaderCallbacks, and the other two use this
	 * fragment's cursor callbacks.
	 */
	private static final int LOADER_SCREENS         = 0;
	private static final int LOADER_WORKOUT_SCREENS = 1;
	private static final int LOADER_WORKOUT_TAGS    = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injects workoutStore before any view or save code can use it.
		getAppComponent().inject(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_workout_builder, container, false);
		ButterKnife.bind(this, layout);

		// This order fixes the index saved for the selected tab.
		filterTabs = new CheckedFrameLayout[]{
				tabFilterBodyPart,
				tabFilterEquipment,
				tabFilterCategory,
				tabSearch
		};

		return layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setHasOptionsMenu(true);

		// The hints fragment is added only on first creation; after recreation the child fragment
		// manager restores it.
		if (savedInstanceState == null) {
			getChildFragmentManager()
					.beginTransaction()
					.add(R.id.panel_hints, new HintsFragment(), HintsFragment.TAG)
					.commit();
		}

		builderType = (BuilderType) getArguments().getSerializable("builder_type");
		parentWorkout = getArguments().getParcelable("parent_workout");
		client = getArguments().getParcelable("client");
		workoutLog = getArguments().getParcelable("workout_log");
		// A saved Plan takes priority. Otherwise one is built from the parent workout according to
		// the builder type, and every branch marks it as user origin and archived.
		workout = (savedInstanceState != null ? (Plan) savedInstanceState.getParcelable("workout") : null);
		if (workout == null) {
			Plan.Builder builder = new Plan.Builder(parentWorkout);
			builder.withOrigin(Plan.Origin.USER);
			// An unlisted type falls through to NEW. New plans get a fresh generated key as title,
			// and client variants also get the client's user id as label.
			switch (builderType) {
				default:
				case NEW:
					builder.withArchived(true)
					       .withTitle(IdUtils.newGeneratedKey());
					break;
				case NEW_FOR_CLIENT:
					builder.withArchived(true)
					       .withTitle(IdUtils.newGeneratedKey())
					       .withLabel(client.userId);
					break;
				case DUPLICATE_FOR_CLIENT:
				case DUPLICATE_FOR_CLIENT_WITH_COPY_NAME:
				case DUPLICATE:
					analyticsTracker.track(AnalyticsEvents.event("workoutBuilder", "duplicate"));
					// Duplicates reset the sequence and flags and clear hint, caption, footer and
					// summary. System plans take the cover URL as detail, and a measure of 0 or
					// less falls back to baseMeasure.
					builder.withSequence(0L)
					       .withDetail(parentWorkout.origin == Plan.Origin.SYSTEM ? parentWorkout.owner.coverUrl : parentWorkout.detail)
					       .withMeasure(parentWorkout.measure > 0 ? parentWorkout.measure : parentWorkout.baseMeasure)
					       .withHint(null)
					       .withCaption(null)
					       .withFooter(null)
					       .withSummary(null)
					       .withHidden(false)
					       .withDone(false)
					       .withArchived(true)
					       .withTitle(IdUtils.newGeneratedKey());
					String title;
					// Client duplicates keep the display name and add the title_copy string only
					// for the WITH_COPY_NAME variant. A plain duplicate always adds it, using the
					// program subtitle for system plans.
					if (builderType == BuilderType.DUPLICATE_FOR_CLIENT || builderType == BuilderType.DUPLICATE_FOR_CLIENT_WITH_COPY_NAME) {
						builder.withLabel(client.userId);

						title = parentWorkout.getDisplayName();
						if (builderType == BuilderType.DUPLICATE_FOR_CLIENT_WITH_COPY_NAME) {
							title = String.format("%s %s", title, getString(R.string.title_copy));
						}
					} else {
						title = String.format("%s %s", parentWorkout.origin == Plan.Origin.SYSTEM
						                               ? parentWorkout.owner.program.subtitle
						                               : parentWorkout.text, getString(R.string.title_copy));
					}
					builder.withText(title);

					break;
				case EDIT:
				case EDIT_ONLY_SCREENS:
					// Edits keep the parent's fields apart from the origin and the archived flag.
					analyticsTracker.track(AnalyticsEvents.event("workoutBuilder", "edit"));
					builder.withArchived(true);
					break;
			}
			workout = builder.build();
		}
		// New workouts show a fixed title; the other types show the plan's text.
		getActionBarCompat().setTitle(builderType == BuilderType.NEW || builderType == BuilderType.NEW_FOR_CLIENT
		                              ? getString(R.string.title_custom_workout)
		                              : workout.text);

		shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

		// Uses the restored filter, or a new one for the user's gender.
		screenFilter = savedInstanceState != null ? savedInstanceState.getParcelable("screen_filter") : new ProfileFilter(userManager.getGender());

		// Starts with one column; setFilterPanelVisible later switches between one and two.
		screensLayoutManager = new GridLayoutManager(getActivity(), 1);
		screensDivider = new ScreensDividerDecoration(getActivity());
		screenTouchListener = new TouchInterceptor(this);
		screensAdapter = new ScreensAdapter(getActivity());
		screensRecyclerView.setLayoutManager(screensLayoutManager);
		screensRecyclerView.addItemDecoration(screensDivider);
		// The interceptor sits on the grid so that a drag begun by a long press keeps reporting
		// through onDrag and onTouchEnd.
		screensRecyclerView.addOnItemTouchListener(screenTouchListener);
		screensRecyclerView.setAdapter(screensAdapter);

		workoutScreensAdapter = new WorkoutScreensAdapter(getActivity());
		workoutLayoutManager = new LinearLayoutManager(getActivity());
		workoutScreensRecyclerView.setLayoutManager(workoutLayoutManager);
		workoutScreensRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
		workoutScreensRecyclerView.setAdapter(workoutScreensAdapter);

		// With saved state the workout list comes from the Bundle and the parent's screens are not
		// loaded again. Otherwise the loader fills the list only when there is a parent workout.
		if (savedInstanceState != null) {
			int selectedTabIndex = savedInstanceState.getInt("selected_tab_index", -1);
			if (selectedTabIndex >= 0 && selectedTabIndex < filterTabs.length) {
				selectFilterTab(filterTabs[selectedTabIndex]);
			}
			setSearchVisible(savedInstanceState.getBoolean("search_visible"));
			workoutScreensAdapter.updateItems(savedInstanceState.getParcelableArrayList("workout_screens"));
			refreshFilterLayout();
		} else if (parentWorkout != null) {
			LoaderManager.getInstance(this).restartLoader(LOADER_WORKOUT_SCREENS, null, screensLoaderCallbacks);
		}

		tintTabBackgrounds();
		updateGenderIcon();
		// The grid loader starts in every case, and its completion also starts the tag loader.
		restartScreensLoader();
	}

	private void tintTabBackgrounds() {
		settingsStore.tintPrimary(tabFilterBodyPart.getBackground());
		settingsStore.tintPrimary(tabFilterEquipment.getBackground());
		settingsStore.tintPrimary(tabFilterCategory.getBackground());
		settingsStore.tintPrimary(tabSearch.getBackground());
		settingsStore.tintPrimary(filterBodyPartBadge.getBackground());
		settingsStore.tintPrimary(filterEquipmentBadge.getBackground());
		settingsStore.tintPrimary(filterCategoryBadge.getBackground());
		settingsStore.tintPrimary(filterSearchBadge.getBackground());
	}

	@Override
	public void onStart() {
		showSyncDialog();
		super.onStart();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.fragment_workout_builder, menu);
		settingsStore.applyMenuColorFromFragment(menu.findItem(R.id.action_save), this);
		settingsStore.applyMenuColorFromFragment(menu.findItem(R.id.action_save_directly), this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch(id) {
			case R.id.action_info:
				showInfoDialog();
				break;
			case R.id.action_save:
				startSaveActivity();
				break;
			case R.id.action_save_directly:
				saveWorkout();
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Info shows only for an empty workout. With screens present, EDIT_ONLY_SCREENS offers the
		// direct save and every other type offers the save screen. refreshMenuAndFooter
		// invalidates the menu so this runs again after each change.
		boolean hasScreens = workoutScreensAdapter != null && workoutScreensAdapter.getItems() != null &&
		                     !workoutScreensAdapter.getItems().isEmpty();
		menu.findItem(R.id.action_info).setVisible(!hasScreens);
		menu.findItem(R.id.action_save).setVisible(hasScreens && builderType != BuilderType.EDIT_ONLY_SCREENS);
		menu.findItem(R.id.action_save_directly).setVisible(hasScreens && builderType == BuilderType.EDIT_ONLY_SCREENS);
	}

	@Override
	public void onDestroyView() {
		// Filter fragment states do not outlive the view.
		if (states != null) {
			states.clear();
		}

		super.onDestroyView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode) {
			case REQUEST_SAVE_WORKOUT:
				// OK from the save screen finishes the host activity. A cancel that returns a
				// workout adopts it and its blocks, keeping the edits made there.
				if (resultCode == Activity.RESULT_OK) {
					getActivity().finish();
				} else if (resultCode == Activity.RESULT_CANCELED && data != null && data.hasExtra("workout")) {
					Plan returnWorkout = data.getParcelableExtra("workout");
					if (returnWorkout != null) {
						workout = returnWorkout;
						if (returnWorkout.blocks != null) {
							workoutScreensAdapter.updateItems(returnWorkout.blocks);
						}
					}
				}
				break;
			case REQUEST_CHANGE:
				if (resultCode == Activity.RESULT_OK) {
					// Both content types replace the workout and its list from the result. Type 1
					// also appends the added screens 100 ms later, each one before the footer.
					// Other types are ignored.
					int contentType = data.getIntExtra("content_type", -1);
					if (contentType == 0) {
						workout = data.getParcelableExtra("workout");
						workoutScreensAdapter.updateItems(workout.blocks);
					} else if (contentType == 1) {
						workout = data.getParcelableExtra("workout");
						workoutScreensAdapter.updateItems(workout.blocks);
						ArrayList<Workout2> workouts = data.getParcelableArrayListExtra("added_screens");
						if (workouts != null) {
							workoutScreensRecyclerView.postDelayed(() -> {
								for (Workout2 w : workouts) {
									workoutScreensAdapter.addScreen(w);
								}
							}, 100);
						}
					}
				}
				break;
			case REQUEST_NEW_EXERCISE:
				if (resultCode == Activity.RESULT_OK) {
					// The new exercise is appended before the footer.
					workoutScreensAdapter.addScreen((Workout2) data.getParcelableExtra("screen"));
				}
				break;
		}
	}

	@Subscribe
	public void onEvent(HintsFragment.TabHintEvent event) {
		// Flashes the tab at event.tabIndex: its first child is tinted, faded in over
		// shortAnimTime, then faded out over the same time.
		ViewGroup tabGroup = (ViewGroup) tabs.getChildAt(event.tabIndex);
		View highlight = tabGroup.getChildAt(0);
		settingsStore.tintPrimary(highlight.getBackground());
		highlight.animate().alpha(1f).setDuration(shortAnimTime).withEndAction(() -> {
			highlight.animate().alpha(0f).setDuration(shortAnimTime);
		});
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Unknown ids get null. The tags query is keyed by the plan's title.
		switch(id) {
			case LOADER_SCREENS:
				return Tables.SCREEN_SEARCH_QUERY.getScreens(getLastLoggedUser(), screenFilter).createLoader(getActivity());
			case LOADER_WORKOUT_TAGS:
				return Tables.WORKOUT_GOAL_TABLE.queryOrderedByWorkoutServerId(workout.title).createLoader(getActivity());
			default:
				return null;
		}
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		switch(loader.getId()) {
			case LOADER_SCREENS:
				// After the grid loads, the labels show the count, the hints panel replaces an
				// empty grid and the cursor is swapped in. The tag loader restarts each time so
				// the plan's tag ids follow.
				updateFilterLabels(data.getCount());
				hintsContainer.setVisibility(data.getCount() > 0 ? View.GONE : View.VISIBLE);
				screensRecyclerView.setVisibility(data.getCount() <= 0 ? View.GONE : View.VISIBLE);
				screensAdapter.changeCursor(data);
				if (workout != null) {
					LoaderManager.getInstance(this).restartLoader(LOADER_WORKOUT_TAGS, null, this);
				}
				break;
			case LOADER_WORKOUT_TAGS:
				// Copies the plan with each row's refTimeMillis as its tag ids.
				ArrayList<ItemRef> list = Tables.WORKOUT_GOAL_TABLE.readAll(data);
				Plan.Builder builder = new Plan.Builder(workout);
				builder.withTagIds(Longs.toArray(Collections2.transform(list, ref -> ((ItemRef) ref).refTimeMillis)));
				workout = builder.build();
				break;
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// These keys match the ones read back in onActivityCreated.
		outState.putParcelable("workout", workout);
		outState.putParcelable("screen_filter", screenFilter);
		outState.putInt("selected_tab_index", getSelectedTabIndex());
		outState.putBoolean("search_visible", filterSearchView.getVisibility() == View.VISIBLE);
		outState.putParcelableArrayList("workout_screens", (ArrayList) workoutScreensAdapter.getItems());
		super.onSaveInstanceState(outState);
	}

	public void restartScreensLoader() {
		LoaderManager.getInstance(this).restartLoader(LOADER_SCREENS, null, this);
	}

	/**
	 * Index in filterTabs of the first checked tab, or -1 when none is checked.
	 */
	private int getSelectedTabIndex() {
		for (int i = 0; i < filterTabs.length; i++) {
			if (filterTabs[i].isChecked()) {
				return i;
			}
		}

		return -1;
	}

	private void setSearchVisible(boolean visible) {
		filterSearchView.setVisibility(visible ? View.VISIBLE : View.GONE);
		filterSearchDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (visible) {
			// The query text is set before the listener is attached, so filling the field does not
			// trigger a reload, and the listener is removed again when the field is hidden.
			updateSearchText();
			filterSearchView.setOnQueryTextListener(this);
			filterSearchView.setIconified(false);
			KeyboardUtils.toggleKeyboard(getActivity());
		} else {
			filterSearchView.setOnQueryTextListener(null);
		}

		updateHintsOverlay();
	}

	private void openBuilderExercise(int position, List configExerciseList) {
		long now = System.currentTimeMillis();
		// Taps within a second of the previous tap are dropped, and every tap, dropped or not,
		// resets the clock. Example: taps at 0, 500 and 1400 ms open only once, and a further tap
		// at 2500 ms opens again.
		if (now - 1000 > lastClickTime) {
			// With a list the exercise view opens over the workout's screens, and without one over
			// the filtered grid; both get a freshly built plan.
			Intent intent = configExerciseList != null
                            ? BuilderExerciseActivity.createWorkoutIntent(getActivity(), position, buildWorkout(),  builderType)
                            : BuilderExerciseActivity.createFilteredIntent(getActivity(), position, screenFilter, buildWorkout(), builderType);
			startActivityForResult(intent, REQUEST_CHANGE);
			BuilderFragment.this.goForward();
		}
		lastClickTime = now;
	}

	private void showFilterFragment(BuilderFilterFragment fragment) {
		// The frame is shown before the check, and the replacement is skipped when a fragment of
		// the same class already fills it.
		setFilterPanelVisible(false);
		if (fragment.getClass().isInstance(getChildFragmentManager().findFragmentById(R.id.panel_filter))) {
			return;
		}

		getChildFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
				.replace(R.id.panel_filter, fragment, fragment.getScreenName())
				.commit();
	}

	private void showInfoDialog() {
		new BuilderHelpDialog().showIn(getFragmentManager());
	}

	private void showSyncDialog() {
		// Shows or dismisses the progress dialog according to whether workoutStore is syncing.
		ProgressDialogFragment.showOrDismiss(getFragmentManager(), workoutStore.isSyncing());
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onStickyEvent(WorkoutSavedEvent stickyEvent) {
		eventBus.removeStickyEvent(stickyEvent);
		boolean plus = false;
		for (CheckedFrameLayout tab : filterTabs) {
			if (tab.isChecked()) {
				plus = true;
			}
		}
		if (plus) {
			requiresPlus();
		}
		getActivity().onBackPressed();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(DataSyncManager.ExercisesChangedEvent event) {
		showSyncDialog();
	}

	private void startSaveActivity() {
		// Passes a freshly built plan; the result comes back under REQUEST_SAVE_WORKOUT.
		Intent intent = BuilderSaveActivity.createIntent(getContext(), buildWorkout(), builderType, client, workoutLog);
		startActivityForResult(intent, REQUEST_SAVE_WORKOUT);
		BuilderFragment.this.goForward();
	}

	private void updateFilterLabels(int itemCount) {
		// Shows the all-exercises title for an empty filter, and otherwise the result count with
		// the filter's display string. Each badge shows its list size and hides when the list is
		// null or empty.
		if (screenFilter.isEmpty()) {
			filterTextView.setText(R.string.title_all_exercises);
		} else {
			filterTextView.setText(getResources().getQuantityString(R.plurals.title_results, itemCount, itemCount, screenFilter.toDisplayString()));
		}

		updateBadge(filterBodyPartBadge, screenFilter.activities);
		updateBadge(filterEquipmentBadge, screenFilter.workouts);
		updateBadge(filterCategoryBadge, screenFilter.equipment);
		updateBadge(filterSearchBadge, screenFilter.keywords);
	}

	private void updateBadge(TextView badge, List items) {
		badge.setText(String.valueOf(items != null ? items.size() : 0));
		badge.setVisibility(items == null || items.size() <= 0 ? View.GONE : View.VISIBLE);
	}

	private void updateGenderIcon() {
		boolean male = screenFilter.gender == UserProfile.Gender.MALE;
		genderIcon.setIconCodes(male ? "gender_male" : "gender_female", null, null, null);
	}

	private void updateHintsOverlay() {
		boolean isFilterTabSelected = false;
		for (CheckedFrameLayout tab : filterTabs) {
			if (tab.isChecked()) {
				isFilterTabSelected = true;
				break;
			}
		}

		hintsOverlay.setVisibility(isFilterTabSelected ? View.VISIBLE : View.GONE);
	}

	private void saveWorkout() {
		// The plan and log are captured on the calling thread, and the batch, the sync start and
		// the sticky event then run inside workoutStore's task. A failing batch is only printed,
		// so the sync and the event still follow.
		Plan newWorkout = buildWorkout();
		Appointment log = workoutLog;
		analyticsTracker.track(AnalyticsEvents.event("workoutBuilder", "save"));
		workoutStore.execute((context, contentResolver, eventPoster) -> {
			try {
				contentResolver.applyBatch("com.anytimefitness.anytimeworkouts.db.DBProvider", WorkoutDataLoader.refreshWorkouts(context, newWorkout, log));
			} catch (Exception e) {
				e.printStackTrace();
			}
			SyncService.startSync(context);
			eventPoster.postSticky(new WorkoutSavedEvent());
		});
	}

	/**
	 * Spaces the grid cells with the theme's list divider and paints that drawable behind each
	 * cell. orientation holds the column count, 1 or 2, set by setFilterPanelVisible.
	 */
	private class ScreensDividerDecoration extends RecyclerView.ItemDecoration {
		private final int[] ATTRS = new int[]{
				android.R.attr.listDivider
		};

		private int orientation = 1;

		private Drawable divider;
		private int dividerHeight;

		public ScreensDividerDecoration(Context context) {
			TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
			divider = styledAttributes.getDrawable(0);
			dividerHeight = divider.getIntrinsicHeight();
			styledAttributes.recycle();
		}

		public void setOrientation(int orientation) {
			this.orientation = orientation;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			// Offsets are multiples of the divider height: doubled on outer edges and single
			// between cells. Example: two columns and 5 items give 3 rows, so position 4 is in the
			// last row and gets a doubled bottom; being even, it sits in the left column and gets
			// a doubled left and a single right. In one column, left and right are always doubled.
			int p = parent.getChildAdapterPosition(view);
			int itemRow = p;
			itemRow = itemRow / orientation;
			int numRows = (parent.getAdapter().getItemCount() + orientation - 1) / orientation;
			outRect.top = dividerHeight * (itemRow == 0 ? 2 : 1);
			outRect.left = dividerHeight * (orientation != 1 && (p % 2) != 0 ? 1 : 2);
			outRect.right = dividerHeight * (orientation != 1 && (p % 2) != 1 ? 1 : 2);
			outRect.bottom = dividerHeight * (itemRow == numRows - 1 ? 2 : 1);
		}

		@Override
		public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
			// Fills each child's bounds plus its offsets with the divider drawable. onDraw runs
			// before the children are drawn, so they cover the drawable where they are opaque.
			int childCount = parent.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View child = parent.getChildAt(i);
				Rect outRect = new Rect();
				getItemOffsets(outRect, child, parent, state);
				Rect rect = new Rect();
				child.getDrawingRect(rect);
				rect.left = (int) child.getX() - outRect.left;
				rect.top = (int) child.getY() - outRect.top;
				rect.right += outRect.right + child.getX();
				rect.bottom += outRect.bottom + child.getY();
				divider.setBounds(rect);
				divider.draw(c);
			}
		}
	}

	/**
	 * Invalidates the menu so onPrepareOptionsMenu re-checks for screens, and rebinds the last
	 * position so bindFooter updates the hint.
	 */
	private void refreshMenuAndFooter() {
		getActivity().supportInvalidateOptionsMenu();
		workoutScreensAdapter.notifyItemChanged(workoutScreensAdapter.getItemCount() - 1);
	}

	/**
	 * Returns the live filter object itself, not a copy.
	 */
	public ProfileFilter getScreenFilter() {
		return screenFilter;
	}

	private Plan buildWorkout() {
		// Copies the current plan with the reindexed screen list as blocks and the current time as
		// end.
		Plan.Builder builder = new Plan.Builder(workout);
		List screens = reindexScreens();
		builder.withBlocks(screens)
		       .withEndAt(LocalDateTime.now());
		return builder.build();
	}

	/**
	 * Replaces each Group in the adapter's own list with a copy whose age is its 1-based position;
	 * for example, three screens get 1, 2 and 3. The returned list is the adapter's list itself,
	 * and null stays null.
	 */
	private List reindexScreens() {
		List items = workoutScreensAdapter.getItems();
		if (items != null) {
			Group screen;
			for (int i = 0; i < items.size(); i++) {
				screen = (Group) items.get(i);
				screen = new Group.GroupBuilder(screen).setAge(i + 1).build();
				items.set(i, screen);
			}
		}

		return items;
	}

	private void updateSearchText() {
		// Joins the keywords with spaces, or uses an empty string when there are no keywords.
		this.filterSearchView.setQueryText(screenFilter.keywords != null
		                      ? TextUtils.join(" ", screenFilter.keywords)
		                      : "", true);
	}

	private void setSearchQuery(String text) {
		// Reuses the existing keyword list, creating one if needed, then keeps every non-blank
		// piece of the text split on single spaces. Example: "push  up" yields push and up, and
		// the empty piece between the two spaces is skipped.
		if (screenFilter.keywords != null) {
			screenFilter.keywords.clear();
		} else {
			screenFilter.keywords = new ArrayList();
		}

		for (String token : text.split(" ")) {
			if (!TextUtils.isEmpty(token.trim())) {
				screenFilter.keywords.add(token);
			}
		}
	}
}
