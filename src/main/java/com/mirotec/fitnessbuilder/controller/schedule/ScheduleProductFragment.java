/*
 * Lets the user pick weekdays, and a time of day for each, before buying a program. Seven DayItem
 * rows, Sunday first, feed a RecyclerView through DaysAdapter. Tapping a row header expands the
 * row, marks the day selected and shows a quarter-hour seek bar; switching the row off collapses
 * it and unselects the day. Moving a seek bar sets the shared lastSelectedTime, which is copied
 * into the current day and into every unselected day. The buy menu item is enabled only while some
 * day is selected, and it opens the calendar screen with the selected items. Items and
 * lastSelectedTime go into the instance state bundle and are restored from it.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import adapter.ListAdapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.helpers.DateFormats;
import app.model.Program;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.view.BrandedSwitch;

import decoration.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormatter;

public class ScheduleProductFragment extends BaseFragment {
  private static final String SCREEN_NAME = ScheduleProductFragment.class.getName();
  /**
   * Fallback time of 10:00 for new days and for any DayItem whose time is null; it maps to seek
   * bar index 40 (10 * 4 + 0).
   */
  final public static LocalTime DEFAULT_TIME = new LocalTime(10, 0);

  @Bind(R.id.title) TextView title;
  @Bind(R.id.recyclerView) RecyclerView recyclerView;
  /**
   * Last time picked on any row's seek bar, shared by all rows; it is null until a seek bar is
   * first moved or a value is restored from saved state.
   */
  private LocalTime lastSelectedTime;

  /**
   * Numbers run from Monday=1 to Sunday=7, and these numbers are what DayItem writes into a
   * Parcel, so changing them changes how saved rows are read back.
   */
  public enum Weekday {
    MONDAY(1),
    TUESDAY(2),
    WEDNESDAY(3),
    THURSDAY(4),
    FRIDAY(5),
    SATURDAY(6),
    SUNDAY(7);
    public final int value;

    Weekday(final int value) {
      this.value = value;
    }

    /**
     * Linear search over the seven constants; any value outside 1..7, including the -1 written for
     * a null day, returns null.
     */
    public static Weekday buuildByValue(final int value) {
      for (Weekday day : Weekday.values()) {
        if (day.value == value) {
          return day;
        }
      }
      return null;
    }
  }

  private DaysAdapter adapter;
  private LinearLayoutManager layoutManager;
  private DateTimeFormatter timeFormatter;
  private Program product;
  /**
   * Raw list of DayItem: either the seven defaults or the list restored from saved state, then
   * handed to the adapter.
   */
  private ArrayList dayList;

  /**
   * List order is the display order, Sunday first, regardless of the Weekday numbers.
   */
  private ArrayList createDefaultDays() {
    ArrayList defaultDays = new ArrayList<>();
    defaultDays.add(new DayItem(getString(R.string.day_sunday), Weekday.SUNDAY));
    defaultDays.add(new DayItem(getString(R.string.day_monday), Weekday.MONDAY));
    defaultDays.add(new DayItem(getString(R.string.day_tuesday), Weekday.TUESDAY));
    defaultDays.add(new DayItem(getString(R.string.day_wednesday), Weekday.WEDNESDAY));
    defaultDays.add(new DayItem(getString(R.string.day_thursday), Weekday.THURSDAY));
    defaultDays.add(new DayItem(getString(R.string.day_friday), Weekday.FRIDAY));
    defaultDays.add(new DayItem(getString(R.string.day_saturday), Weekday.SATURDAY));
    return defaultDays;
  }

  /**
   * Drives the buy item's enabled state: true as soon as one item is selected, false for an empty
   * list.
   */
  private boolean hasSelectedDay() {
    List<DayItem> days = (List<DayItem>) adapter.getItems();
    for (DayItem item : days) {
      if (item.selected) {
        return true;
      }
    }
    return false;
  }

  public ScheduleProductFragment() {
  }

  /**
   * The program travels in the arguments bundle under "extra_product" so that it survives fragment
   * recreation, which a constructor parameter would not.
   */
  public static ScheduleProductFragment newInstance(Program product) {
    Bundle args = new Bundle();
    args.putParcelable("extra_product", product);
    ScheduleProductFragment fragment = new ScheduleProductFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override public String getScreenName() {
    return SCREEN_NAME;
  }

  @Override protected boolean usesEventBus() {
    return false;
  }

  /**
   * Runs after onCreateView, so title and recyclerView are already bound at this point.
   */
  @Override public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Without this, the options menu callbacks below are not called for this fragment.
    setHasOptionsMenu(true);

    timeFormatter = DateFormats.timeFormatter(getContext());
    product = getArguments().getParcelable("extra_product");
    // With saved state, the edited items come back from "extra_day_list"; otherwise a fresh set of
    // seven unselected days at 10:00 is built.
    dayList = savedInstanceState != null ? (ArrayList) savedInstanceState.getParcelableArrayList("extra_day_list") : createDefaultDays();
    if (savedInstanceState != null) {
      lastSelectedTime = (LocalTime) savedInstanceState.getSerializable("extra_last_selected_date");
    }

    SpannableString s = new SpannableString(getString(R.string.schedule_product_header));
    // Bold runs over the whole header string, from 0 to s.length().
    s.setSpan(
        new StyleSpan(Typeface.BOLD),
        0,
        s.length(),
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    title.setText(s);

    adapter = new DaysAdapter(getActivity());
    layoutManager = new LinearLayoutManager(getActivity());
    recyclerView.setLayoutManager(layoutManager);
    DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), true, true);
    recyclerView.addItemDecoration(dividerItemDecoration);
    recyclerView.setAdapter(adapter);
    adapter.updateItems(dayList);
  }

  @Override public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
    inflater.inflate(R.menu.menu_schedule_product, menu);
    MenuItem buy = menu.findItem(R.id.buy);
    settingsStore.applyMenuColorFromFragment(buy, this);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Nullable @Override public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
      @Nullable final Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_schedule_product, container, false);
    ButterKnife.bind(this, view);
    return view;
  }

  @Override public boolean onOptionsItemSelected(final MenuItem item) {
    switch (item.getItemId()) {
      case R.id.buy: {
        openCalendarWithSelection();
        return true;
      }

      default: {
        return super.onOptionsItemSelected(item);
      }
    }
  }

  @Override public void onPrepareOptionsMenu(final Menu menu) {
    MenuItem buy = menu.findItem(R.id.buy);
    // Runs again whenever the menu is invalidated, which every header click does, so the buy item
    // follows whether any day is selected; the color is reapplied after the enabled change.
    buy.setEnabled(hasSelectedDay());
    settingsStore.applyMenuColorFromFragment(buy, this);
  }

  @Override public void onSaveInstanceState(final Bundle outState) {
    // Saves the adapter's current items, with their selection flags and times, under the key that
    // onActivityCreated reads back.
    outState.putParcelableArrayList("extra_day_list", (ArrayList) adapter.getItems());
    outState.putSerializable("extra_last_selected_date", lastSelectedTime);
    super.onSaveInstanceState(outState);
  }

  /**
   * Collects the selected items in list order, so the calendar screen gets them Sunday first; with
   * none selected, nothing is started.
   */
  private void openCalendarWithSelection() {
    List<DayItem> days = (List<DayItem>) adapter.getItems();
    ArrayList<DayItem> selectedDays = new ArrayList<>();
    for (DayItem item : days) {
      if (item.selected) {
        selectedDays.add(item);
      }
    }

    if (selectedDays.size() > 0) {
      startActivity(ScheduleCalendarProductActivity.createIntent(getContext(), product, selectedDays));
      goForward();
    }
  }

  /**
   * One weekday row: its label, chosen time, whether the day is selected, and its Weekday. It is
   * Parcelable so the list can be put into the saved state bundle.
   */
  public static class DayItem implements Parcelable{
    private String label;
    private LocalTime time;
    private boolean selected;
    private Weekday day;

    /**
     * New items start unselected at DEFAULT_TIME.
     */
    DayItem(final String label, final Weekday day) {
      this.label = label;
      this.day = day;
      time = DEFAULT_TIME;
    }

    public Weekday getDay() {
      return day;
    }

    /**
     * Never returns null: a null time, which a collapse sets while lastSelectedTime is still null,
     * yields DEFAULT_TIME.
     */
    public LocalTime getTime() {
      if (time != null) {
        return time;
      }
      return DEFAULT_TIME;
    }

    public String getLabel() {
      return label;
    }

    public void setSelected(final boolean selected) {
      this.selected = selected;
    }

    public void setTime(final LocalTime time) {
      this.time = time;
    }

    @Override public int describeContents() {
      return 0;
    }

    /**
     * Field order here must match the Parcel constructor: time, label, day number, then the
     * selected byte; a null day is written as -1.
     */
    @Override public void writeToParcel(final Parcel dest, final int flags) {
      dest.writeSerializable(time);
      dest.writeString(label);
      dest.writeInt(day != null ? day.value : -1);
      dest.writeByte(selected ? (byte) 1 : (byte) 0);
    }

    public static final Creator<DayItem> CREATOR = new Creator<DayItem>() {
      @Override public DayItem createFromParcel(final Parcel source) {
        return new DayItem(source);
      }

      @Override public DayItem[] newArray(final int size) {
        return new DayItem[size];
      }
    };

    /**
     * Reads the fields in the order writeToParcel wrote them; a -1 for the day becomes null
     * through buuildByValue.
     */
    DayItem(final Parcel in) {
      this.time = (LocalTime) in.readSerializable();
      this.label = in.readString();
      this.day = Weekday.buuildByValue(in.readInt());
      this.selected = in.readByte() > 0;
    }
  }

  public class DaysAdapter extends ListAdapter {
    /**
     * True while bindDayItem pushes item state into the views; the seek bar and switch listeners
     * check it so those programmatic changes are not treated as user input.
     */
    private boolean binding;

    public DaysAdapter(final Context context) {
      super(context);
    }

    /**
     * Dark color for a selected day's time, light color for the day-off label.
     */
    private int resolveTimeColor(boolean checked) {
      return ContextCompat.getColor(getActivity(), checked ? R.color.control_normal_dark : R.color.control_normal_light);
    }

    @Override public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
      bindDayItem((ViewHolder) holder, position);
    }

    /**
     * Resets every view from the item, because holders are reused across rows. The footer's tag
     * mirrors its visibility (true when the day is selected, null otherwise), and isExpanded reads
     * that tag, so a recycled holder cannot carry another row's expanded state.
     */
    public void bindDayItem(final ViewHolder holder, final int position) {
      binding = true;
      DayItem item = (DayItem) items.get(position);
      holder.dayTitle.setText(item.getLabel());

      holder.itemFooter.setVisibility(item.selected ? View.VISIBLE : View.GONE);
      holder.itemFooter.setTag(holder.itemFooter.getVisibility() == View.VISIBLE ? true : null);
      holder.scheduleDaySwitch.setChecked(item.selected);
      holder.scheduleTime.setText(
          holder.itemFooter.getVisibility() == View.VISIBLE ? timeFormatter.print(item.getTime()) : getString(R.string.schedule_day_off));
      holder.scheduleTime.setTextColor(resolveTimeColor(holder.itemFooter.getVisibility() == View.VISIBLE));
      holder.scheduleSeekBar.setMax(0);
      // 95 is the last quarter-hour of the day: 95 / 4 = 23 hours and (95 % 4) * 15 = 45 minutes,
      // which is 23:45.
      holder.scheduleSeekBar.setMax(95);
      holder.scheduleSeekBar.setProgress(timeToIndex(item.getTime()));
      binding = false;
    }

    // Seek bar positions are quarter-hour steps through the day.
    private LocalTime indexToTime(int index) {
      // For example, index 58 gives 58 / 4 = 14 hours and (58 % 4) * 15 = 30 minutes, which is
      // 14:30.
      int hours = index / 4;
      int minutes = (index % 4) * 15;
      return new LocalTime(hours, minutes);
    }

    private int timeToIndex(LocalTime date) {
      // Minutes round down to the quarter below: 14:37 gives 14 * 4 + 37 / 15 = 56 + 2 = 58, which
      // reads back as 14:30.
      return date.getHourOfDay() * 4 + date.getMinuteOfHour() / 15;
    }

    @Override public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
      return new ViewHolder(inflater.inflate(R.layout.item_schedule_product_day, parent, false));
    }

    /**
     * Holds one row's views and its expand/collapse animation; collapsedHeight starts at zero, and
     * expandedHeight is measured again on each expand.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
      private int collapsedHeight;
      private int expandedHeight;
      @Bind(R.id.dayTitle) TextView dayTitle;
      @Bind(R.id.scheduleTime) TextView scheduleTime;
      @Bind(R.id.scheduleDaySwitch) BrandedSwitch scheduleDaySwitch;
      @Bind(R.id.scheduleSeekBar) SeekBar scheduleSeekBar;
      @Bind(R.id.itemHeader) LinearLayout itemHeader;
      @Bind(R.id.itemFooter) LinearLayout itemFooter;

      public boolean isExpanded() {
        // Uses the tag rather than visibility because the tag flips at the start of a click, while
        // visibility is INVISIBLE during the animation and only settles when it ends.
        return itemFooter.getTag() != null;
      }

      /**
       * Expanding checks the switch, measures the footer and animates its height from
       * collapsedHeight up to that measurement. Collapsing happens only when the switch is already
       * off, so tapping the header of an expanded row that is switched on does nothing. The switch
       * listener calls this method to perform the collapse.
       */
      @OnClick(R.id.itemHeader) public void onItemHeaderClick() {
        ValueAnimator va;
        if (!isExpanded()) {
          scheduleDaySwitch.setChecked(true);
          itemFooter.setTag(true);
          // An exact width with an UNSPECIFIED height yields the footer's natural height at its
          // current width.
          int widthSpec = View.MeasureSpec.makeMeasureSpec(itemFooter.getWidth(), View.MeasureSpec.EXACTLY);
          int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
          itemFooter.measure(widthSpec, heightSpec);

          expandedHeight = itemFooter.getMeasuredHeight();
          va = ValueAnimator.ofInt(collapsedHeight, expandedHeight);
        } else {
          if (scheduleDaySwitch.isChecked()) {
            return;
          }
          itemFooter.setTag(null);
          va = ValueAnimator.ofInt(expandedHeight, collapsedHeight);
        }
        // The platform's medium animation duration, read from the resources at every click.
        int durationMillis = getResources().getInteger(android.R.integer.config_mediumAnimTime);
        va.setDuration(durationMillis);
        va.setInterpolator(new LinearInterpolator());
        va.addUpdateListener(animation -> {
          Integer value = (Integer) animation.getAnimatedValue();
          // Each frame writes the animated height into the layout params; requestLayout is needed
          // for the new height to take effect.
          itemFooter.getLayoutParams().height = value;
          itemFooter.requestLayout();
        });
        va.addListener(new AnimatorListenerAdapter() {
          @Override public void onAnimationEnd(final Animator animation) {
            super.onAnimationEnd(animation);
            // Returns to WRAP_CONTENT so the footer sizes itself normally after the fixed heights
            // used during the animation.
            itemFooter.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            itemFooter.requestLayout();

            // The holder may no longer map to an adapter row, giving NO_POSITION; the item access
            // is skipped in that case.
            int animatedPosition = getAdapterPosition();
            if (animatedPosition != RecyclerView.NO_POSITION) {
              // Re-syncs the seek bar with the item's time, which onAnimationStart changes when
              // collapsing.
              scheduleSeekBar.setProgress(timeToIndex(((DayItem) items.get(animatedPosition)).getTime()));
            }
            // Final visibility follows the tag: VISIBLE after an expand, GONE after a collapse.
            itemFooter.setVisibility(isExpanded() ? View.VISIBLE : View.GONE);
          }

          @Override public void onAnimationStart(final Animator animation) {
            super.onAnimationStart(animation);
            // The footer content is hidden while its height animates.
            itemFooter.setVisibility(View.INVISIBLE);
            scheduleTime.setTextColor(resolveTimeColor(isExpanded()));

            int animatedPosition = getAdapterPosition();
            if (animatedPosition != RecyclerView.NO_POSITION) {
              scheduleTime.setText(
                  isExpanded() ? timeFormatter.print(((DayItem) items.get(animatedPosition)).getTime()) :
                      getString(R.string.schedule_day_off));
            }
            // The item's selection follows the tag set before the animation; a collapse also sets
            // the item's time to lastSelectedTime, which getTime reads as DEFAULT_TIME while it is
            // null.
            if (animatedPosition != RecyclerView.NO_POSITION) {
              ((DayItem) items.get(animatedPosition)).setSelected(isExpanded());
              if (!isExpanded()) {
                ((DayItem) items.get(animatedPosition)).setTime(lastSelectedTime);
              }
            }
          }
        });
        va.start();
        // Invalidating the menu re-runs onPrepareOptionsMenu, so the buy item's enabled state
        // follows the change.
        getActivity().supportInvalidateOptionsMenu();
      }

      public ViewHolder(final View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        settingsStore.tintPrimary(scheduleSeekBar.getProgressDrawable());
        settingsStore.tintPrimary(scheduleSeekBar.getThumb());
        scheduleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
          @Override public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
            // Skips the progress set by bindDayItem, so binding a row does not overwrite any
            // times.
            if (binding) {
              return;
            }

            // Only the seek bar of an open row changes times.
            if (itemFooter.getVisibility() == View.VISIBLE) {
              lastSelectedTime = indexToTime(progress);
              scheduleTime.setText(timeFormatter.print(lastSelectedTime));
              DayItem currentItem = (DayItem) items.get(getAdapterPosition());
              currentItem.setTime(lastSelectedTime);
              // Unselected days also take the new time, so a day switched on later opens at the
              // most recently picked time; selected days keep their own times.
              for (DayItem item : (List<DayItem>) items) {
                if (!item.selected) {
                  item.setTime(lastSelectedTime);
                }
              }
            }
          }

          @Override public void onStartTrackingTouch(final SeekBar seekBar) {
          }

          @Override public void onStopTrackingTouch(final SeekBar seekBar) {
          }
        });
        scheduleDaySwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
          // Reacts only when unchecked outside binding: 400 ms later it calls onItemHeaderClick,
          // which finds the row expanded with the switch off and collapses it.
          if (!isChecked && !binding) {
            scheduleDaySwitch.postDelayed(() -> {
              onItemHeaderClick();
            }, 400);
          }
        });
      }
    }
  }
}
