/*
 * Feeds a view pager with at most five cards drawn from two cursors: received shared workouts
 * first, then sent workouts. getCount caps their combined size at five. instantiateItem inflates a
 * card, fills it through bindPage and adds it to the container. bindPage maps the pager position
 * onto one cursor, reads a Reminder2 or a Plan, and binds it into a fresh view holder. The bound
 * model is kept in the card's tag under key -1, which lets the thumbnail click pass it to the
 * listener. updateCursors swaps both cursors and notifies the pager.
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

import app.model.Plan;
import app.model.Reminder2;
import app.model.UserProfile;

import app.helpers.ThemeColors;
import app.helpers.PictureLoader;

/**
 * Uses activity, inflater, theme, settings and dateFormatter, which are not declared here and come
 * from BasePagerAdapter.
 */
public class HomeReceivedWorkoutsAdapter extends BasePagerAdapter {

    /**
     * May remain null; in that case clicks are ignored.
     */
    private ReceivedWorkoutListener listener;

    /**
     * Either cursor may be null, which counts as zero rows in getCount and bindPage.
     */
    private Cursor receivedCursor;
    private Cursor sentCursor;

    /**
     * Passed to Plan.getLabel to choose the thumbnail URL of sent workouts.
     */
    private final UserProfile workoutContext;

    public HomeReceivedWorkoutsAdapter(Activity activity,
                                   ThemeColors theme,
                                   UserProfile workoutContext,
                                   PictureLoader pictureLoader,
                                   Cursor receivedCursor,
                                   Cursor sentCursor) {
        super(activity, theme, pictureLoader);
        this.workoutContext = workoutContext;
        this.receivedCursor = receivedCursor;
        this.sentCursor = sentCursor;
    }

    /**
     * Exactly one argument is non-null: reminder for a received card, workout for a sent one.
     */
    public interface ReceivedWorkoutListener {
        void onItemClick(Plan workout, Reminder2 reminder);
    }

    @Override
    public int getCount() {
        int receivedCount = 0;
        if(receivedCursor != null) {
            receivedCount = receivedCursor.getCount();
        }
        int sentCount = 0;
        if(sentCursor != null) {
            sentCount =  sentCursor.getCount();
        }
        int totalCount = receivedCount + sentCount;
        // Example: 3 received and 4 sent give 7, shown as 5 pages, so only received rows 0–2 and
        // sent rows 0–1 are reachable.
        return totalCount < 5 ?  totalCount : 5;
    }

    @Override
    protected void bindPage(View v, int position) {

        int receivedCount = 0;
        if(receivedCursor != null) {
            receivedCount = receivedCursor.getCount();
        }

        // Received items come first, followed by the sent workouts
        if(receivedCount > position) {
            // Positions below receivedCount index the received cursor. Later positions are shifted
            // into the sent cursor; with 3 received, position 4 reads sent row 1.
            receivedCursor.moveToPosition(position);
            Reminder2 reminder = (Reminder2) Tables.SHARED_WORKOUT_TABLE.readOne(receivedCursor);
            // A new holder is built for every bind, so ButterKnife looks the views up again each
            // time.
            bindReceivedWorkout(new ViewHolderReceivedWorkouts(v), reminder);
        } else {
            // Because position is below getCount, reaching this branch implies sentCount > 0, so
            // sentCursor is non-null here.
            sentCursor.moveToPosition(position - receivedCount);
            Plan workout = (Plan) Tables.WORKOUT_QUERY_TABLE.readOne(sentCursor);
            bindWorkout(new ViewHolderReceivedWorkouts(v), workout);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false because the view is added to the container explicitly after
        // binding.
        final ViewGroup view = (ViewGroup) inflater.inflate(R.layout.list_item_home_workout_pager_received, container, false);
        bindPage(view, position);
        view.setTag(new PagePosition(position));
        container.addView(view);
        // The card view itself is the page key; isViewFromObject matches it by identity.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view instantiateItem returned. No holder or cursor state is released.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    private void bindWorkout(ViewHolderReceivedWorkouts viewHolder, Plan workout) {

        // Key -1 holds the bound model. onClick reads it back and uses its type to tell sent cards
        // from received ones.
        viewHolder.itemView.setTag(-1, workout);

        viewHolder.nameTextView.setText(workout.text);
        // A null or empty hint yields the sent-by line with an empty name.
        viewHolder.senderTextView.setText(activity.getString(R.string.home_workouts_sent_by,
                !TextUtils.isEmpty(workout.hint) ? workout.hint : ""));

        viewHolder.receivedDateTextView
                .setText(workout.startAt != null
                        ? dateFormatter.print(workout.startAt) : "");

        // iconIndex is shown as the duration in minutes. Its frame is hidden when the value is 0
        // or below.
        SpannableString text = new SpannableString(activity.getString(R.string.duration_format_minutes,
                workout.iconIndex));
        viewHolder.timeTextView.setText(text);

        viewHolder.timeFrame
                .setVisibility(workout.iconIndex > 0
                        ? View.VISIBLE : View.GONE);

        viewHolder.senderImageView.setVisibility(View.VISIBLE);
        // The sender picture URL is built from the workout's summary and footer.
        viewHolder.senderImageView.loadImage(settings
                .getSenderPicUrl(workout.summary, workout.footer));

        String thumbnailImageUrl = workout.getLabel(workoutContext);
        viewHolder.imageView.loadImage(thumbnailImageUrl);

        // The rating is shown only for a positive sortOrder, but setRating is called in either
        // case.
        viewHolder.ratingView.setVisibility(workout.sortOrder > 0
                ? View.VISIBLE : View.GONE);

        viewHolder.ratingView.setRating(workout.sortOrder);
    }

    /**
     * ratingView is not touched for received cards, so it keeps the state it has in the freshly
     * inflated layout.
     */
    private void bindReceivedWorkout(ViewHolderReceivedWorkouts viewHolder, Reminder2 reminder) {

        viewHolder.itemView.setTag(-1, reminder);

        viewHolder.nameTextView.setText(reminder.category);
        String sentBy = !TextUtils.isEmpty(reminder.prefix)  ? reminder.prefix : "";
        viewHolder.senderTextView.setText(activity.getString(R.string.home_workouts_sent_by, sentBy));

        viewHolder.receivedDateTextView
                .setText(reminder.startAt != null
                        ? dateFormatter.print(reminder.startAt) : "");

        // Received items carry no duration, so the time frame is always hidden.
        viewHolder.timeFrame.setVisibility(View.GONE);

        viewHolder.senderImageView.setVisibility(View.VISIBLE);
        viewHolder.senderImageView.loadImage(settings.getSenderPicUrlAlt(reminder.note, reminder.tag));

        viewHolder.imageView.loadImage(reminder.buildUrl());
    }

    public void setListener(ReceivedWorkoutListener listener) {
        this.listener = listener;
    }

    /**
     * After the swap, notifyDataSetChanged makes the pager read getCount again against the new
     * cursors.
     */
    public void updateCursors(Cursor receivedCursor, Cursor sentCursor) {
        this.receivedCursor = receivedCursor;
        this.sentCursor = sentCursor;
        notifyDataSetChanged();
    }

    /**
     * Declared as an inner class so that it can read the adapter's theme and listener.
     */
    public class ViewHolderReceivedWorkouts extends RecyclerView.ViewHolder {

        @Bind(R.id.cl_received_item_rounded_thumbnail)
        FrescoImageView imageView;

        @Bind(R.id.cl_received_item_rounded_sender)
        FrescoImageView senderImageView;

        @Bind(R.id.cl_received_item_time)
        TextView timeTextView;

        @Bind(R.id.cl_received_item_rounded_time_frame)
        View timeFrame;
        @Bind(R.id.cl_received_item_rounded_name)
        TextView nameTextView;

        @Bind(R.id.cl_received_item_rounded_sender_name)
        TextView senderTextView;
        @Bind(R.id.cl_received_item_rounded_received)
        TextView receivedDateTextView;

        @Bind(R.id.cl_received_item_rounded_rating_view)
        RatingView ratingView;

        @Bind(R.id.cl_received_item_rounded_indicator)
        View indicator;

        public ViewHolderReceivedWorkouts(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Tints the accent strip with the theme's primary colour each time a holder is
            // created.
            indicator.setBackgroundColor(theme.getPrimaryColor());
        }

        @OnClick(R.id.cl_received_item_rounded_thumbnail)
        void onClick() {
            if(itemView.getTag(-1) != null) {

                Reminder2 reminder = null;
                Plan workout = null;

                // A Reminder2 tag marks a received card. Any other non-null tag is cast to Plan.
                if(itemView.getTag(-1) instanceof Reminder2) {

                    reminder = (Reminder2) itemView.getTag(-1);

                    if (listener != null) {
                        listener.onItemClick(null, reminder);
                    }
                } else {
                    workout = (Plan) itemView.getTag(-1);
                    if (listener != null) {
                        listener.onItemClick(workout, null);
                    }
                }

            }
        }
    }
}
