/*
 * Feeds a view pager with up to five cards, one for each client workout-log row read from a single
 * cursor. instantiateItem inflates a card and calls bindPage, which moves the cursor, reads an
 * Appointment and fills a new view holder. bindWorkout picks the title lines from the
 * appointment's Plan and the client name from its settings, and chooses between the client picture
 * and a placeholder. Tapping the content area sends the appointment stored in the card's tag to
 * the listener. setCursor replaces the cursor and notifies the pager.
 */
package com.mirotec.fitnessbuilder.controller.home.activity;

import android.app.Activity;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.view.FrescoImageView;
import com.mirotec.fitnessbuilder.view.RatingView;

import app.db.tables.Tables;

import app.model.Appointment;
import app.model.Plan;

import app.helpers.ThemeColors;
import app.helpers.PictureLoader;

/**
 * Relies on activity, inflater, theme, settings and dateFormatter provided by BasePagerAdapter.
 */
public class HomeRecentClientWorkoutLogAdapter extends BasePagerAdapter {

    /**
     * A null cursor makes getCount return 0, so bindPage is then never asked for a page.
     */
    private Cursor cursor;

    private ClientWorkoutListener listener;

    public HomeRecentClientWorkoutLogAdapter(Activity activity,
                                               ThemeColors theme,
                                               PictureLoader pictureLoader,
                                               Cursor cursor) {
        super(activity, theme, pictureLoader);
        this.cursor = cursor;
    }

    public interface ClientWorkoutListener {
        void onWorkoutClick(Appointment appointment);
    }

    @Override
    public int getCount() {
        int count = 0;
        if(cursor != null) {
            count = cursor.getCount();
        }
        // Example: a cursor of 8 rows yields 5 pages; 3 rows yield 3.
        return count < 5 ?  count : 5;
    }

    @Override
    protected void bindPage(View v, int position) {
        cursor.moveToPosition(position);
        // The row is read through the workout-log list view table and cast to Appointment.
        Appointment appointment = (Appointment) Tables.WORKOUT_LOG_LIST_VIEW.readOne(cursor);
        bindWorkout(new ViewHolderClientCompletedWorkout(v), appointment);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Not attached on inflation; it is added to the container after binding.
        final ViewGroup view = (ViewGroup) inflater.inflate(R.layout.list_item_home_client_workout_pager_received, container, false);
        bindPage(view, position);
        view.setTag(new PagePosition(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view that instantiateItem returned as its key.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    private void bindWorkout(ViewHolderClientCompletedWorkout viewHolder, Appointment appointment) {

        // The appointment's photo field holds the Plan whose name and rating are shown.
        Plan workout = appointment.photo;
        viewHolder.itemView.setTag(-1, appointment);

        // For system workouts the first line shows the broader grouping: the program subtitle when
        // the owner has a program, otherwise the owner subtitle. With a program, the second line
        // reads as "owner subtitle: workout text". If owner is null, both lines keep their layout
        // text.
        if(workout.origin == Plan.Origin.SYSTEM) {

            if(workout.owner != null) {
                if(workout.owner.program != null) {
                    viewHolder.nameTextView.setText(workout.owner.program.subtitle);
                    viewHolder.nameTextView2.setText(String.format("%s: %s", workout.owner.subtitle, workout.text));
                } else {
                    viewHolder.nameTextView.setText(workout.owner.subtitle);
                    viewHolder.nameTextView2.setText(workout.text);
                }
            }

        } else {
            // Other workouts show only their own text, and the second line is removed.
            viewHolder.nameTextView.setText(workout.text);
            viewHolder.nameTextView2.setVisibility(View.GONE);
        }

        // Falls back to an empty string when no scheduled time exists, so the format still gets
        // both arguments.
        String date = appointment.scheduledAt != null
                ? dateFormatter.print(appointment.scheduledAt) : "";
        // Settings may be missing; see the default thumbnail branch below
        viewHolder.textViewCompletedDate.setText(activity.getString(R.string.home_client_workouts_completed_format,
                appointment.settings == null ? ""
                        : !TextUtils.isEmpty(appointment.settings.getDisplayName()) ? appointment.settings.getDisplayName() : appointment.settings.username, date));

        // Completed-log cards never show a duration.
        viewHolder.frameTime.setVisibility(View.GONE);

        // With settings, the client's picture is loaded into the image view. Without them, a
        // vector placeholder is shown instead and the image view is hidden.
        if(appointment.settings != null) {

            viewHolder.defaultImageView.setVisibility(View.GONE);
            viewHolder.imageView.setVisibility(View.VISIBLE);
            viewHolder.imageView.loadImage(settings
                    .getClientPicUrl(appointment.settings));

        } else {

            // The drawable is created with a null theme, so theme attributes are not resolved in
            // it.
            viewHolder.defaultImageView.setImageDrawable(VectorDrawableCompat.create(activity.getResources(), R.drawable.ic_thumbnail, null));
            viewHolder.defaultImageView.setVisibility(View.VISIBLE);
            viewHolder.imageView.setVisibility(View.GONE);
        }

        // The rating is visible only for a positive sortOrder, though setRating runs either way.
        viewHolder.ratingView.setVisibility(workout.sortOrder > 0 ? View.VISIBLE : View.GONE);
        viewHolder.ratingView.setRating(workout.sortOrder);
    }

    /**
     * An inner class, so it can use the adapter's theme and listener.
     */
    public class ViewHolderClientCompletedWorkout extends RecyclerView.ViewHolder {

        @Bind(R.id.cl_received_item_rounded_thumbnail)
        FrescoImageView imageView;
        @Bind(R.id.cl_received_item_rounded_thumbnail_default)
        ImageView defaultImageView;
        @Bind(R.id.cl_recent_item_rounded_client)
        ImageView clientImageView;

        @Bind(R.id.cl_received_item_time)
        TextView textViewTime;

        @Bind(R.id.cl_received_item_rounded_time_frame)
        View frameTime;
        @Bind(R.id.cl_received_item_rounded_name)
        TextView nameTextView;

        @Bind(R.id.cl_received_item_rounded_name_2)
        TextView nameTextView2;

        @Bind(R.id.cl_recent_item_rounded_completed)
        TextView textViewCompletedDate;

        @Bind(R.id.cl_received_item_rounded_rating_view)
        RatingView ratingView;

        @Bind(R.id.cl_received_item_rounded_indicator)
        View indicator;

        public ViewHolderClientCompletedWorkout(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Tints the indicator strip with the theme's primary colour.
            indicator.setBackgroundColor(theme.getPrimaryColor());
        }

        @OnClick(R.id.cl_recent_item_rounded_content)
        void onClick() {
            if (itemView.getTag(-1) != null) {
                // Only an Appointment tag is forwarded; any other tag is ignored.
                if(itemView.getTag(-1) instanceof Appointment) {
                    Appointment appointment = (Appointment) itemView.getTag(-1);
                    if (listener != null) {
                        listener.onWorkoutClick(appointment);
                    }
                }
            }
        }
    }
    public void setListener(ClientWorkoutListener listener) {
        this.listener = listener;
    }

    /**
     * Notifies the pager so that getCount is re-read against the new cursor.
     */
    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
        notifyDataSetChanged();
    }

}
