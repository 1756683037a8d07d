/*
 * Shows a client's body-stat photos as a two-column grid and as a full-screen pager, both fed the
 * same cursor from one loader. Tapping a cell grows a shared overlay image from the cell's bounds
 * to the whole grid while the pager fades in. Back shrinks the overlay to the current page's cell
 * and hides the pager. startHeight and startWidth carry the cell size between open, close and each
 * animation frame. The open page index survives recreation through saved state and is applied once
 * the loader delivers data. Page changes keep the grid scrolled to match.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import adapter.CursorRecyclerAdapter;
import app.db.tables.Tables;
import app.model.Measurement;
import app.model.UserProfileUpdate;
import app.ui.ToolbarActivity;
import android.animation.AnimatorListenerAdapter;
import app.helpers.DateFormats;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;
import butterknife.BindInt;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.view.FrescoImageView;

import org.joda.time.format.DateTimeFormatter;

public class BodyStatGalleryActivity extends ToolbarActivity
    implements LoaderManager.LoaderCallbacks<Cursor>, ViewPager.OnPageChangeListener {

  /**
   * Shared by every grid cell to print a measurement's date as the cell title.
   */
  private static final DateTimeFormatter dateFormatter = DateFormats.longDateFormatter();

  @Bind(R.id.body_stat_recycler) RecyclerView bodyStatRecycler;
  @Bind(R.id.body_stat_pager) ViewPager bodyStatPager;
  @Bind(R.id.animated_image) FrescoImageView animatedImage;
  @BindInt(android.R.integer.config_shortAnimTime) int animationDuration;

  /**
   * Read from the launch intent; when it is null, updateTitle falls back to the default titles.
   */
  private UserProfileUpdate client;
  private BodyStatAdapter bodyStatAdapter;
  private BodyStatPagerAdapter pagerAdapter;
  /**
   * Size of the tapped grid cell, which the open and close animations interpolate from. It is
   * updated only when the cell has been laid out, meaning its height is above 0.
   */
  private int startHeight;
  private int startWidth;
  /**
   * Page to reopen after recreation, or -1 for none. It is held until the first load supplies
   * data, since the pager has no pages before a cursor arrives.
   */
  private int pendingPageIndex = -1;

  /**
   * The client travels as a parcelable extra, which initMainHandler reads back.
   */
  public static Intent createIntent(Context context, UserProfileUpdate client) {
    Intent i = new Intent(context, BodyStatGalleryActivity.class);
    i.putExtra("extra_client", client);
    return i;
  }

  @Override public int getLayoutId() {
    return R.layout.activity_body_stat_gallery;
  }

  @Override protected boolean isTopLevelScreen() {
    return false;
  }

  @Override protected void initMainHandler(Bundle savedInstanceState) {
    super.initMainHandler(savedInstanceState);
    // Binding must come before any of the view fields below are used.
    ButterKnife.bind(this);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    client = getIntent().getParcelableExtra("extra_client");
    updateTitle(false);
    bodyStatAdapter = new BodyStatAdapter(this);
    bodyStatRecycler.setLayoutManager(new GridLayoutManager(this, 2));
    bodyStatRecycler.setAdapter(bodyStatAdapter);
    // The pager adapter keeps the pager so its notifyDataSetChanged can rebind pages that already
    // exist.
    pagerAdapter = new BodyStatPagerAdapter(this, bodyStatPager);
    bodyStatPager.setAdapter(pagerAdapter);
    bodyStatPager.addOnPageChangeListener(this);

    // Restores the page saved in onSaveInstanceState; -1, meaning no pager was open, is also the
    // default when the key is missing.
    if (savedInstanceState != null) {
      pendingPageIndex = savedInstanceState.getInt("extra_current_page_index", -1);
    }

    // restartLoader runs a fresh query each time the screen is set up, instead of reusing an
    // earlier loader's result.
    LoaderManager.getInstance(this).restartLoader(0, null, this);
    // The action bar follows the visibility of the navigation bar
    getWindow().getDecorView()
        .setOnSystemUiVisibilityChangeListener(visibility -> {
          // The action bar shows when the hide-navigation flag is cleared and hides otherwise, so
          // toggling the bars from a page also toggles the toolbar.
          if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
            getSupportActionBar().show();
          } else {
            getSupportActionBar().hide();
          }
        });
  }

  /**
   * Both adapters get the same cursor. A pending page is shown only now, once the pager has pages.
   * It is then cleared so a later reload does not jump again.
   */
  @Override public void onLoadFinished(Loader loader, Cursor cursor) {
    bodyStatAdapter.changeCursor(cursor);
    pagerAdapter.swapCursor(cursor);
    if (pendingPageIndex > -1) {
      showPageAt(pendingPageIndex);
      pendingPageIndex = -1;
    }
  }

  @Override public void onBackPressed() {
    // Back first closes an open, non-empty pager. Only when the grid is showing does it leave the
    // screen with the custom transition.
    if (bodyStatPager.getVisibility() == View.VISIBLE && pagerAdapter.getCount() > 0) {
      closePager();
    } else {
      super.onBackPressed();
      overrideBackTransition();
    }
  }

  @Override public Loader onCreateLoader(int id, Bundle args) {
    // The rows of this query set the positions in both the grid and the pager.
    return Tables.BODY_STATS_TABLE.queryPhotosByClient(client).createLoader(this);
  }

  @Override public void onLoaderReset(Loader loader) {

  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // Up behaves like back, so it also closes the pager before leaving.
      case android.R.id.home:
        onBackPressed();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override public void onPageScrollStateChanged(int state) {

  }

  @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  /**
   * Keeps the matching grid cell on screen so closePager can find its view holder. If that cell is
   * not laid out, closing skips the animation.
   */
  @Override public void onPageSelected(int position) {
    bodyStatRecycler.scrollToPosition(position);
  }

  /**
   * Saves -1 when the pager is hidden or empty, which initMainHandler treats as nothing to
   * restore.
   */
  @Override protected void onSaveInstanceState(Bundle outState) {
    outState.putInt("extra_current_page_index", getCurrentPageIndex());
    super.onSaveInstanceState(outState);
  }

  /**
   * Close animation. The overlay starts full-size at 0,0 and moves to the cell's position.
   * Meanwhile applyAnimationFraction receives 1 minus the fraction, which shrinks the overlay
   * toward startWidth by startHeight and fades the pager out.
   */
  private void closePager() {
    int currentItem = bodyStatPager.getCurrentItem();
    BodyStatAdapter.ViewHolder viewHolder =
        (BodyStatAdapter.ViewHolder) bodyStatRecycler.findViewHolderForAdapterPosition(currentItem);

    Cursor cursor = bodyStatAdapter.getCursor();
    // Without the row or a bound cell holder there is nothing to animate toward, so the pager is
    // hidden at once.
    if (!cursor.moveToPosition(currentItem) || viewHolder == null) {
      bodyStatPager.setVisibility(View.GONE);
      updateTitle(false);
      showSystemUi();
      return;
    }

    Measurement measurement = (Measurement) Tables.BODY_STATS_TABLE.readOne(cursor);

    updateTitle(false);
    // A cell with zero height is not laid out yet, so the size kept from opening is used instead.
    if (viewHolder.itemView.getHeight() > 0) {
      startHeight = viewHolder.itemView.getHeight();
      startWidth = viewHolder.itemView.getWidth();
    }
    // The real cell is hidden while the overlay stands in for it. bindItem makes it visible again
    // when the end listener rebinds the grid.
    viewHolder.itemView.setVisibility(View.INVISIBLE);
    // The overlay starts at the grid's full size, matching the page it replaces.
    animatedImage.getLayoutParams().height = bodyStatRecycler.getHeight();
    animatedImage.getLayoutParams().width = bodyStatRecycler.getWidth();
    animatedImage.setX(0);
    animatedImage.setY(0);
    animatedImage.setVisibility(View.VISIBLE);
    animatedImage.loadImage(measurement.resolvePhotoPath(getLastLoggedUser().imagePath));

    // Alpha is reset and the pages are rebound. bindHolder now sees the overlay visible and hides
    // each page's own image, so only the overlay moves.
    bodyStatPager.setAlpha(1f);
    pagerAdapter.notifyDataSetChanged();

    animatedImage.animate()
        .x(viewHolder.itemView.getX())
        .y(viewHolder.itemView.getY())
        .setDuration(animationDuration)
        .setUpdateListener(
            animator -> applyAnimationFraction(1 - animator.getAnimatedFraction()))
        .setListener(new AnimatorListenerAdapter() {
          @Override public void onAnimationEnd(Animator animation) {
            animatedImage.setVisibility(View.GONE);
            bodyStatPager.setVisibility(View.GONE);
            bodyStatAdapter.notifyDataSetChanged();
          }
        })
        .start();
    // The system bars come back right away, not when the animation ends.
    showSystemUi();
  }

  /**
   * Open animation, the reverse of closePager. The overlay starts on the cell's bounds and grows
   * to the full grid at 0,0, while the pager fades in from alpha 0 behind it.
   */
  private void openItemPager(View view, int position) {
    Cursor cursor = bodyStatAdapter.getCursor();
    // A position missing from the cursor opens nothing. This includes -1, which getAdapterPosition
    // gives for a holder no longer in the adapter.
    if (!cursor.moveToPosition(position)) {
      return;
    }
    Measurement measurement = (Measurement) Tables.BODY_STATS_TABLE.readOne(cursor);

        updateTitle(true);
        if (view.getHeight() > 0) {
          startHeight = view.getHeight();
          startWidth = view.getWidth();
        }
        view.setVisibility(View.INVISIBLE);
        animatedImage.getLayoutParams().height = startHeight;
        animatedImage.getLayoutParams().width = startWidth;
        animatedImage.setX(view.getX());
        animatedImage.setY(view.getY());
        animatedImage.setVisibility(View.VISIBLE);
        animatedImage.loadImage(measurement.resolvePhotoPath(getLastLoggedUser().imagePath));
        // Jumps without smooth scrolling so the page is already in place when the pager becomes
        // visible.
        bodyStatPager.setCurrentItem(position, false);
        bodyStatPager.setAlpha(0f);
        bodyStatPager.setVisibility(View.VISIBLE);
        // Rebinding now hides the page images while the overlay is visible.
        pagerAdapter.notifyDataSetChanged();

        animatedImage.animate()
            .x(0)
            .y(0)
            .setDuration(animationDuration)
            .setUpdateListener(animator -> {
              applyAnimationFraction(animator.getAnimatedFraction());
            })
            .setListener(new AnimatorListenerAdapter() {
              // Once the overlay is gone, rebinding both adapters shows the grid cell and the page
              // images again.
              @Override public void onAnimationEnd(Animator animation) {
                animatedImage.setVisibility(View.GONE);
                bodyStatAdapter.notifyDataSetChanged();
                pagerAdapter.notifyDataSetChanged();
              }
            })
            .start();
  }

  /**
   * Shows a page at once with no animation; it is used when restoring after recreation.
   */
  private void showPageAt(int position) {
    updateTitle(true);
    bodyStatPager.setCurrentItem(position, false);
    bodyStatPager.setVisibility(View.VISIBLE);
  }

  private int getCurrentPageIndex() {
    // -1 means no page is open.
    if (bodyStatPager.getVisibility() != View.VISIBLE || pagerAdapter.getCount() <= 0)
      return -1;

    return bodyStatPager.getCurrentItem();
  }

  /**
   * Keeps only the layout flags, so content stays laid out behind the bars but the bars become
   * visible.
   */
  private void showSystemUi() {
    getWindow().getDecorView()
        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
  }

  /**
   * Adds the flags that hide the status and navigation bars. The immersive flag lets taps reach
   * the page instead of bringing the bars back.
   */
  private void hideSystemUi() {
    getWindow().getDecorView()
        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
            View.SYSTEM_UI_FLAG_FULLSCREEN |
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
            View.SYSTEM_UI_FLAG_IMMERSIVE);
  }

  /**
   * Interpolates the overlay from cell size to grid size. For example, with startHeight 200, grid
   * height 1000 and fraction 0.25, the height is 200 + 800 * 0.25 = 400. The same fraction sets
   * the pager alpha, and requestLayout applies the changed layout params on each frame.
   */
  private void applyAnimationFraction(float fraction) {
    animatedImage.getLayoutParams().height = (int)(startHeight + (bodyStatRecycler.getHeight() - startHeight) * fraction);
    animatedImage.getLayoutParams().width = (int)(startWidth + (bodyStatRecycler.getWidth() - startWidth) * fraction);
    animatedImage.requestLayout();
    bodyStatPager.setAlpha(fraction);
  }

  /**
   * view selects the single-photo title. With a client, the first name fills the string; otherwise
   * the default titles are used.
   */
  private void updateTitle(boolean view) {
    setTitle(client != null ?
        getString(view ? R.string.body_stat_view_title : R.string.body_stat_title, client.firstName)
        : getString(view ? R.string.body_stat_view_title_default : R.string
            .body_stat_title_default));
  }

  /**
   * Pages are inflated in instantiateItem, and each stores its row position in a tag holder so it
   * can be rebound later from the shared cursor.
   */
  public class BodyStatPagerAdapter extends PagerAdapter {

    private final LayoutInflater inflater;
    private final ViewPager viewPager;
    private Cursor cursor;

    public BodyStatPagerAdapter(Context context, ViewPager viewPager) {
      inflater = LayoutInflater.from(context);
      this.viewPager = viewPager;
    }

    private void bindView(View view) {
      ViewHolder holder = (ViewHolder) view.getTag();
      // Skips when no cursor has arrived or the row is gone, leaving the page as it was.
      if (cursor == null || !cursor.moveToPosition(holder.position))
        return;

      bindHolder(holder, cursor);
    }

    private void bindHolder(ViewHolder holder, Cursor cursor) {
      Measurement measurement = (Measurement) Tables.BODY_STATS_TABLE.readOne(cursor);
      // The page image stays invisible while the overlay is showing, so only one copy of the photo
      // appears.
      holder.imageView.setVisibility(animatedImage.getVisibility() == View.VISIBLE ?
          View.INVISIBLE : View.VISIBLE);
      holder.imageView.loadImage(measurement.resolvePhotoPath(getLastLoggedUser().imagePath));
    }

    /**
     * Keeps the new cursor and rebinds the existing pages through the overridden
     * notifyDataSetChanged.
     */
    public void swapCursor(Cursor cursor) {
      this.cursor = cursor;
      notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
    }

    @Override public int getCount() {
      return cursor != null ? cursor.getCount() : 0;
    }

    /**
     * Each call inflates a fresh page with no view reuse; destroyItem only removes it from the
     * container.
     */
    @Override public Object instantiateItem(ViewGroup container, int position) {
      View view = inflater.inflate(R.layout.item_body_stat_page, container, false);
      view.setTag(new ViewHolder(view, position));
      container.addView(view);
      bindView(view);
      return view;
    }

    @Override public boolean isViewFromObject(View view, Object object) {
      return view == object;
    }

    /**
     * The base call does not rebind pages that already exist, so every child of the pager is
     * rebound here from its tag.
     */
    @Override public void notifyDataSetChanged() {
      super.notifyDataSetChanged();
      for (int i =0; i < viewPager.getChildCount(); i++) {
        final View c = viewPager.getChildAt(i);
        bindView(c);
      }
    }

    public class ViewHolder {

      @Bind(R.id.image_view) FrescoImageView imageView;

      /**
       * The cursor row this page shows, fixed when the page is created.
       */
      final int position;

      public ViewHolder(View view, int position) {
        this.position = position;
        ButterKnife.bind(this, view);
      }

      /**
       * A tap hides the bars if the navigation bar is showing and shows them otherwise. The decor
       * listener then hides or shows the action bar to match.
       */
      @OnClick(R.id.root) public void onItemClick() {
        if ((getWindow().getDecorView().getSystemUiVisibility() &
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
          hideSystemUi();
        } else {
          showSystemUi();
        }
      }
    }

  }

  /**
   * The cursor starts as null and arrives in onLoadFinished.
   */
  public class BodyStatAdapter extends CursorRecyclerAdapter {

    public BodyStatAdapter(Context context) {
      super(context, null);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
      bindItem(((ViewHolder) holder), cursor);
    }

    /**
     * Visibility is reset here because openItemPager and closePager hide the tapped cell's view
     * during their animations.
     */
    public void bindItem(ViewHolder holder, Cursor cursor) {
      Measurement measurement = (Measurement) Tables.BODY_STATS_TABLE.readOne(cursor);
      holder.itemView.setVisibility(View.VISIBLE);
      holder.titleTextView.setText(dateFormatter.print(measurement.measuredOn));
      holder.imageView.loadImage(measurement.resolvePhotoPath(getLastLoggedUser().imagePath));
    }

    @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new ViewHolder(inflater.inflate(R.layout.item_body_stat, parent, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

      @Bind(R.id.image_view) FrescoImageView imageView;
      @Bind(R.id.title_text) TextView titleTextView;

      public ViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
      }

      @OnClick(R.id.root) public void onItemClick() {
        // Passes the cell's own view so the open animation starts from the cell's on-screen
        // bounds.
        openItemPager(itemView, getAdapterPosition());
      }
    }
  }
}
