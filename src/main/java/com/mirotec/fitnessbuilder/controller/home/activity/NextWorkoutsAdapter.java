/*
 * Pager adapter that shows up to five upcoming workouts read from a cursor. instantiateItem
 * inflates a new page per position, moves the cursor to that row, reads it into a Plan and fills
 * the page in bindWorkout; the page view itself is the key object. Because getItemPosition returns
 * POSITION_NONE, swapCursor makes the pager rebuild every page. Image clicks reach the click
 * listener through the Plan stored as the page's tag.
 */
package com.mirotec.fitnessbuilder.controller.home.activity;

import android.app.Activity;
import android.database.Cursor;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.view.FrescoImageView;
import com.mirotec.fitnessbuilder.view.RatingView;
import com.mirotec.fitnessbuilder.view.RatioFrameLayout;

import app.db.tables.Tables;

import app.model.Plan;
import app.model.UserProfile;

import app.helpers.ProfileImageUrls;
import app.helpers.ThemeColors;

public class NextWorkoutsAdapter extends PagerAdapter {

    private final LayoutInflater inflater;
    private final ThemeColors theme;
    private final Activity activity;

    private Cursor cursor;
    /**
     * Passed to Plan.getLabel to resolve the image of non-system plans.
     */
    private UserProfile urlResolver;
    private ProfileImageUrls stringResources;
    /**
     * Its owner's startTime is reported on every swapCursor while a selection listener is set.
     */
    private Plan workout;

    private OnWorkoutIdListener selectionListener;
    private OnWorkoutClickListener workoutClickListener;

    public NextWorkoutsAdapter(Activity activity, ThemeColors theme, UserProfile urlResolver, ProfileImageUrls stringResources, Plan workout, Cursor cursor) {
        this.activity = activity;
        this.theme = theme;
        this.inflater = LayoutInflater.from(activity);
        this.urlResolver = urlResolver;
        this.stringResources = stringResources;
        this.workout = workout;
        this.cursor = cursor;
    }

    @Override
    public int getCount() {
        // A null cursor still yields one page, instantiated without data. A cursor is capped at
        // five pages, so 8 rows give 5 and 0 rows give 0.
        int count = cursor != null ? cursor.getCount() : 1;
        return count >= 5 ? 5 : count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes notifyDataSetChanged destroy and recreate every page instead of keeping the old
        // ones.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.item_item_received_workout, container, false);
        ViewHolderWorkout holder = new ViewHolderWorkout(view);
        // A closed or null cursor leaves the inflated layout unbound, but it is still added.
        if (cursor != null && !cursor.isClosed()) {
            cursor.moveToPosition(position);
            bindWorkout(holder, (Plan) Tables.ALARM_TABLE.readOne(cursor));
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private void bindWorkout(ViewHolderWorkout holder, Plan obj) {
        // Stored so ViewHolderWorkout.onClick can recover the plan.
        holder.itemView.setTag(obj);

        // Set Name
        if (obj.origin == Plan.Origin.SYSTEM) {
            if (obj.owner != null) {
                if (obj.owner.program != null) {
                    holder.nameTextView.setText(obj.owner.program.subtitle);
                    if (obj.owner.program.hasMultipleRounds()) {
                        holder.nameTextView2.setText(String.format("%s: %s", obj.owner.subtitle, obj.text));
                    } else {
                        holder.nameTextView2.setText(obj.text);
                    }
                } else {
                    holder.nameTextView.setText(obj.owner.subtitle);
                    holder.nameTextView2.setText(obj.text);
                }
            }
        } else {
            holder.nameTextView.setText(obj.text);
            // Every page is freshly inflated, so this never needs resetting to visible.
            holder.nameTextView2.setVisibility(View.GONE);
        }

        // Set Time
        SpannableString text = new SpannableString(activity.getString(R.string.text_next_workout_time, obj.iconIndex));
        holder.textViewTime.setText(text);

        // The time frame appears only for a positive iconIndex, the value formatted into the time
        // text.
        holder.frameTime.setVisibility(obj.iconIndex > 0 ? View.VISIBLE : View.GONE);

        // Set Image
        String image = obj.origin == Plan.Origin.SYSTEM ? (obj.owner != null ? obj.owner.getLabel() : null) : obj.getLabel(urlResolver);
        holder.imageView.loadImage(image);

        // Set Rating
        holder.ratingView.setVisibility(obj.sortOrder > 0 ? View.VISIBLE : View.GONE);
        holder.ratingView.setRating(obj.sortOrder);
    }

    /**
     * Requires workout and its owner to be non-null whenever a selection listener is set.
     */
    public void swapCursor(Cursor cursor) {
        this.cursor = cursor;
        this.notifyDataSetChanged();
        if (selectionListener != null) {
            selectionListener.onWorkoutIdChanged(workout.owner.startTime);
        }
    }

    public void setSelectionListener(OnWorkoutIdListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setWorkoutClickListener(OnWorkoutClickListener workoutClickListener) {
        this.workoutClickListener = workoutClickListener;
    }

    public interface OnWorkoutIdListener {
        void onWorkoutIdChanged(long id);
    }

    public interface OnWorkoutClickListener {
        void onWorkoutClick(Plan item);
    }

    public abstract class ViewHolderReceivedWorkouts extends RecyclerView.ViewHolder {

        protected ViewHolderReceivedWorkouts() {
            super(null);
        }
    }

    public class ViewHolderWorkout extends RecyclerView.ViewHolder {

        @Bind(R.id.image_view)
        FrescoImageView imageView;

        @Bind(R.id.image_view_sender)
        FrescoImageView senderImageView;

        @Bind(R.id.text_view_time)
        TextView textViewTime;

        @Bind(R.id.frame_time)
        View frameTime;

        @Bind(R.id.text_view_workout_name)
        TextView nameTextView;

        @Bind(R.id.text_view_workout_name2)
        TextView nameTextView2;

        @Bind(R.id.text_view_date_sent)
        TextView dateSentTextView;

        @Bind(R.id.view_rating)
        RatingView ratingView;

        @Bind(R.id.view_indicator)
        View indicator;

        @Bind(R.id.view_shadow)
        View shadow;

        @Bind(R.id.view_divider)
        View divider;

        @Bind(R.id.ratio_layout)
        RatioFrameLayout ratioFrameLayout;

        /**
         * ButterKnife.bind must run first because the following lines use the bound fields. The
         * cast requires ratioFrameLayout's layout params to be FrameLayout params. theme is read
         * from the enclosing adapter.
         */
        public ViewHolderWorkout(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            shadow.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ratioFrameLayout.getLayoutParams();
            params.bottomMargin = 0;
            ratioFrameLayout.setLayoutParams(params);
            indicator.setBackgroundColor(theme.getPrimaryColor());
        }

        @OnClick(R.id.image_view)
        void onClick() {
            // Only a page bound with a Plan tag reacts; an unbound page or an unset listener makes
            // the click do nothing.
            if (itemView.getTag() != null && itemView.getTag() instanceof Plan) {
                Plan item = (Plan) itemView.getTag();
                if (workoutClickListener != null) {
                    workoutClickListener.onWorkoutClick(item);
                }
            }
        }
    }
}
