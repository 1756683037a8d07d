/*
 * Feeds a home-screen view pager with up to five scheduled workouts read from a cursor, in the
 * same way as the recently-completed adapter. instantiateItem inflates a page, bindPage positions
 * the shared cursor and reads one calendar event, and bindWorkout fills a fresh holder from the
 * event and its recurring plan. The whole event is kept as a view tag, so a tap can pass it to the
 * listener set through setListener. swapCursor replaces the cursor and notifies the pager, so
 * getCount reflects the new rows.
 */
package com.mirotec.fitnessbuilder.controller.home.activity;

import android.app.Activity;
import android.database.Cursor;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.view.FrescoImageView;
import com.mirotec.fitnessbuilder.view.RatingView;

import app.db.tables.Tables;

import app.model.CalendarEvent;
import app.model.Plan;
import app.model.UserProfile;

import app.helpers.PictureLoader;
import app.helpers.ThemeColors;

public class HomeScheduledWorkoutsAdapter extends BasePagerAdapter {

    public interface OnScheduledWorkoutClickListener {
        void onWorkoutClick(CalendarEvent workout);
    }

    private final UserProfile viewer;
    private Cursor cursor;
    private OnScheduledWorkoutClickListener listener;

    public HomeScheduledWorkoutsAdapter(Activity activity, ThemeColors theme, UserProfile viewer, PictureLoader pictureLoader, Cursor cursor) {
        super(activity, theme, pictureLoader);
        this.viewer = viewer;
        this.cursor = cursor;
    }

    private void bindWorkout(ViewHolderScheduledWorkout holder, CalendarEvent workout) {
        // Most displayed fields come from this plan; the date, the time range and the tag come
        // from the event itself.
        final Plan plan = workout.recurrence;
        // onClick reads this tag back and checks that it is a CalendarEvent before passing it on.
        holder.itemView.setTag(-1, workout);
        if (plan.origin == Plan.Origin.SYSTEM) {
            // A SYSTEM plan must have an owner; when that owner has no program, both name views
            // keep their layout text.
            if (plan.owner.program != null) {
                holder.nameTextView.setText(plan.owner.program.subtitle);
                if (plan.owner.program.hasMultipleRounds())
                    holder.nameTextView2.setText(String.format("%s: %s", plan.owner.title, plan.text));
                else
                    holder.nameTextView2.setText(plan.text);
            }
        } else {
            holder.nameTextView.setText(plan.text);
            // Plans not from the system show one name line and hide the second.
            holder.nameTextView2.setVisibility(View.GONE);
        }

        String senderOrPlanText;
        // The sender line needs a summary: no summary gives an empty line, a summary with a hint
        // names the hint, and a summary without a hint formats an empty name.
        if (TextUtils.isEmpty(plan.summary)) {
            senderOrPlanText = "";
        } else if (!TextUtils.isEmpty(plan.hint)) {
            senderOrPlanText = activity.getString(R.string.home_plan_source, plan.hint);
        } else {
            senderOrPlanText = activity.getString(R.string.home_plan_source, "");
        }

        String timeText = workout.formatTimeRange(viewer, timeFormatter);
        String dateText = workout.startTime != null ? dateFormatter.print(workout.startTime) : "";
        // Without a time range, sender and date keep separate views. With one, they merge into the
        // sender view and the date view is cleared; for example, an empty sender, date D and time
        // T give "D T".
        if (TextUtils.isEmpty(timeText)) {
            holder.senderTextView.setText(senderOrPlanText);
            holder.dateTextView.setText(dateText);
        } else {
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(senderOrPlanText)) {
                builder.append(senderOrPlanText).append("\n");
            }
            if (!TextUtils.isEmpty(dateText)) {
                builder.append(dateText).append(" ");
            }
            builder.append(timeText);
            holder.senderTextView.setText(builder.toString());
            holder.dateTextView.setText("");
        }

        // iconIndex fills the minutes text, and a value of 0 or less hides its frame.
        SpannableString spannable = new SpannableString(activity.getString(R.string.home_minutes_format, plan.iconIndex));
        holder.timeTextView.setText(spannable);
        holder.timeFrame.setVisibility(plan.iconIndex > 0 ? View.VISIBLE : View.GONE);

        // A footer causes the sender picture to load from summary and footer. Without a footer,
        // the picture view is shown only when a summary exists, and nothing is loaded into it.
        if (!TextUtils.isEmpty(plan.footer)) {
            holder.senderImageView.setVisibility(View.VISIBLE);
            final String url = settings.getSenderPicUrl(plan.summary, plan.footer);
            holder.senderImageView.loadImage(url);
        } else {
            holder.senderImageView.setVisibility(TextUtils.isEmpty(plan.summary) ? View.GONE : View.VISIBLE);
        }

        // SYSTEM plans take the image key from their owner; others take it from the plan for this
        // viewer.
        final String label = plan.origin == Plan.Origin.SYSTEM ? plan.owner.getLabel() : plan.getLabel(viewer);

        holder.imageView.loadImage(label);
        // sortOrder is the rating; 0 or less hides the view.
        holder.ratingView.setVisibility(plan.sortOrder > 0 ? View.VISIBLE : View.GONE);
        holder.ratingView.setRating(plan.sortOrder);
    }

    @Override
    protected void bindPage(View pageView, int position) {
        // Positioning must come before readOne, which reads the cursor's current row.
        cursor.moveToPosition(position);
        final CalendarEvent scheduledWorkout = (CalendarEvent) Tables.SCHEDULE_EVENT_QUERY.readOne(cursor);
        final ViewHolderScheduledWorkout holder = new ViewHolderScheduledWorkout(pageView);
        bindWorkout(holder, scheduledWorkout);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setListener(OnScheduledWorkoutClickListener listener) {
        this.listener = listener;
    }

    public void swapCursor(Cursor cursor) {
        this.cursor = cursor;
        notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        // At most five pages are shown.
        int count = cursor != null ? cursor.getCount() : 0;
        // A null cursor gives 0 pages; for example, 7 rows give 5.
        return Math.min(count, 5);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated unattached so that binding and tagging finish before the page joins the
        // container. The returned page is the object that isViewFromObject compares by identity
        // and destroyItem removes.
        final ViewGroup page = (ViewGroup) inflater.inflate(R.layout.item_home_scheduled_page, container, false);
        bindPage(page, position);
        page.setTag(new PagePosition(position));

        container.addView(page);

        return page;
    }

    public class ViewHolderScheduledWorkout extends RecyclerView.ViewHolder {
        @Bind(R.id.header_received_workout)
        FrescoImageView imageView;

        @Bind(R.id.sender_image)
        FrescoImageView senderImageView;

        @Bind(R.id.header_time)
        TextView timeTextView;

        @Bind(R.id.header_time_frame)
        View timeFrame;

        @Bind(R.id.name_text2)
        TextView nameTextView;

        @Bind(R.id.nameTextView2)
        TextView nameTextView2;

        @Bind(R.id.sender_text)
        TextView senderTextView;

        @Bind(R.id.header_received_date)
        TextView dateTextView;

        @Bind(R.id.rating_view)
        RatingView ratingView;

        @Bind(R.id.header_indicator)
        View indicator;

        public ViewHolderScheduledWorkout(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Runs after binding, which is what makes indicator non-null here.
            indicator.setBackgroundColor(theme.getPrimaryColor());
        }

        /**
         * Listens on a view that is not one of the holder's fields, unlike the recently-completed
         * holder, which listens on its image.
         */
        @OnClick(R.id.header_home_scheduled)
        void onClick() {
            if (itemView.getTag(-1) != null && itemView.getTag(-1) instanceof CalendarEvent) {
                final CalendarEvent workout = (CalendarEvent) itemView.getTag(-1);
                if (listener != null) {
                    listener.onWorkoutClick(workout);
                }
            }
        }
    }
}
