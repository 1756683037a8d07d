/*
 * Feeds a home-screen view pager with up to five recently completed workouts read from a cursor.
 * For each page, instantiateItem inflates a layout, bindPage moves the shared cursor to that
 * position and reads one row, and bindWorkout fills a fresh holder from the row's plan. The plan
 * is stored as a view tag, so a tap on the page image can hand it to the registered listener.
 * swapCursor replaces the cursor and notifies the pager, and later getCount and bindPage calls
 * then read the new rows.
 */
package com.mirotec.fitnessbuilder.controller.home.activity;

import app.model.Group;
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

import app.model.Appointment;
import app.model.Plan;
import app.model.UserProfile;

import app.helpers.PictureLoader;
import app.helpers.ThemeColors;

public class HomeRecentlyCompletedAdapter extends BasePagerAdapter {

    /**
     * Receives the plan of the tapped page. It is set through setListener and may stay null, in
     * which case taps are ignored.
     */
    public interface OnRecentWorkoutClickListener {
        void onWorkoutClick(Plan plan);
    }

    private final UserProfile viewer;
    private Cursor cursor;
    private OnRecentWorkoutClickListener listener;

    public HomeRecentlyCompletedAdapter(Activity activity, ThemeColors theme, UserProfile viewer, PictureLoader pictureLoader, Cursor cursor) {
        super(activity, theme, pictureLoader);
        this.viewer = viewer;
        this.cursor = cursor;
    }

    private void bindWorkout(ViewHolderReceivedWorkouts holder, Plan plan) {
        // onClick reads back the tag under key -1, so it must be set here for a tap to reach the
        // listener.
        holder.itemView.setTag(-1, plan);
        holder.planName.setText(plan.text);
        SpannableString spannable = new SpannableString(activity.getString(R.string.home_minutes_format, plan.iconIndex));
        holder.timeTextView.setText(spannable);
        // A plan with iconIndex 0 still gets the formatted minutes text, but its frame is hidden.
        holder.timeFrame.setVisibility(plan.iconIndex > 0 ? View.VISIBLE : View.GONE);
        final String label;
        // SYSTEM plans with an owner program show the program subtitle as the title and the workout name below it. With
        // multiple rounds the name reads "owner name: plan text" and the image comes from
        // owner.detail; otherwise it is the plain text with the program cover.
        if (plan.origin == Plan.Origin.SYSTEM && plan.owner != null && plan.owner.program != null) {
            holder.planName.setText(plan.owner.program.subtitle);
            holder.workoutName.setVisibility(View.VISIBLE);
            holder.workoutName.setText(plan.owner.program.hasMultipleRounds() ?
                    String.format("%s: %s", plan.owner.title, plan.text) :
                    plan.text);
            // The image key is the display text of the owner's exercise when the program has
            // several rounds, otherwise of the program's exercise.
            label = (plan.owner.program.hasMultipleRounds() ? plan.owner.exercise : plan.owner.program.exercise).getDisplayText();

        } else {
            // Other plans take the image from the first block, which must exist and be a Group,
            // using the viewer and that group's gender.
            label = ((Group) plan.blocks.get(0)).location.getImage(viewer, ((Group) plan.blocks.get(0)).getGender());
            holder.planName.setText(plan.text);
            holder.workoutName.setVisibility(View.GONE);
            // Only hidden plans reveal the sender row.
            if (plan.hidden) {
                holder.senderImageView.setVisibility(View.VISIBLE);
                holder.senderTextView.setVisibility(View.VISIBLE);
                holder.receivedDateTextView.setVisibility(View.VISIBLE);
                holder.senderTextView.setText(activity.getString(R.string.home_plan_source, TextUtils.isEmpty(plan.hint) ? "" : plan.hint));
                // dateFormatter and settings are inherited from the base adapter; a null startAt
                // leaves the date blank.
                holder.receivedDateTextView.setText(plan.startAt != null ? dateFormatter.print(plan.startAt) : "");
                final String url = settings.getSenderPicUrl(plan.summary, plan.footer);
                holder.senderImageView.loadImage(url);
            }
        }
        holder.imageView.loadImage(label);
        // sortOrder serves as the star rating: 0 or less hides the view, though setRating still
        // receives the value.
        holder.ratingView.setVisibility(plan.sortOrder > 0 ? View.VISIBLE : View.GONE);
        holder.ratingView.setRating(plan.sortOrder);
    }

    @Override
    protected void bindPage(View pageView, int position) {
        // The cursor is shared across pages, so it is positioned immediately before readOne reads
        // the current row.
        cursor.moveToPosition(position);
        final Appointment appointment = (Appointment) Tables.WORKOUT_LOG_LIST_VIEW.readOne(cursor);
        final ViewHolderReceivedWorkouts holder = new ViewHolderReceivedWorkouts(pageView);
        // The appointment's photo field carries the plan that is displayed.
        bindWorkout(holder, appointment.photo);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setListener(OnRecentWorkoutClickListener listener) {
        this.listener = listener;
    }

    public void swapCursor(Cursor cursor) {
        this.cursor = cursor;
        // notifyDataSetChanged makes the pager call getCount again against the new cursor.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // At most five pages are shown.
        int count = cursor != null ? cursor.getCount() : 0;
        if (count < 5) {
            return count;
        }

        return 5;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching, so the page is bound and tagged before it is added to the
        // container.
        final ViewGroup page = (ViewGroup) inflater.inflate(R.layout.item_home_recently_completed_page, container, false);
        bindPage(page, position);
        page.setTag(new PagePosition(position));

        container.addView(page);

        return page;
    }

    public class ViewHolderReceivedWorkouts extends RecyclerView.ViewHolder {
        @Bind(R.id.header_received_workout)
        FrescoImageView imageView;

        @Bind(R.id.header_time)
        TextView timeTextView;

        @Bind(R.id.header_time_frame)
        View timeFrame;

        @Bind(R.id.header_plan)
        TextView planName;

        @Bind(R.id.header_received_workout_name)
        TextView workoutName;

        @Bind(R.id.header_indicator)
        View indicator;

        @Bind(R.id.sender_text)
        TextView senderTextView;

        @Bind(R.id.header_received_date)
        TextView receivedDateTextView;

        @Bind(R.id.rating_view)
        RatingView ratingView;

        @Bind(R.id.sender_image)
        FrescoImageView senderImageView;

        public ViewHolderReceivedWorkouts(View itemView) {
            super(itemView);
            // Binding must come first; until then indicator and the other fields are null.
            ButterKnife.bind(this, itemView);
            indicator.setBackgroundColor(theme.getPrimaryColor());
        }

        @OnClick(R.id.header_received_workout)
        void onClick() {
            // A page that bindWorkout has not tagged has no plan, and the tap is dropped.
            if (itemView.getTag(-1) != null) {
                final Plan plan = (Plan) itemView.getTag(-1);
                if (listener != null) {
                    listener.onWorkoutClick(plan);
                }
            }
        }

    }
}
