/*
 * A countdown widget for rest periods, made of an editable duration field, a progress bar and a
 * play/pause icon. A single click starts or pauses the timer and a double click resets it. A
 * linear ValueAnimator moves progress from the elapsed percentage to 100 over the remaining time,
 * and each tick redraws the bar and the remaining seconds. durationMillis and elapsedMillis hold
 * the state between runs, and the RestTimerListener hears of starts, pauses, duration edits and a
 * missing exact-alarm permission.
 */
package com.mirotec.fitnessbuilder.view;

import android.animation.ValueAnimator;
import android.app.AlarmManager;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

import app.helpers.CursorPositionTracker;
import app.helpers.DebouncedClickListener;
import app.helpers.FormatUtils;
import app.helpers.SimpleTextWatcher;

public class RestTimer
    extends FrameLayout
{

    public interface RestTimerListener
    {

        public abstract void onAlarmPermissionDenied();

        public abstract void onDurationChanged(long l);

        public abstract void onPaused(long l);

        public abstract void onStarted(long l);
    }


    @Bind({R.id.editText_duration})
    EditText durationEditText;
    @Bind({R.id.iconTextView_playPause})
    IconTextView iconTextView;
    @Bind({R.id.progressBar})
    AlphaBackProgressBar progressBar;
    private final android.animation.ValueAnimator.AnimatorUpdateListener animatorUpdateListener;
    private final ValueAnimator animator = new ValueAnimator();
    private final DebouncedClickListener clickListener;
    private long durationMillis;
    private long elapsedMillis;
    /**
     * Set while code writes the duration text, so the text watcher does not reformat its own
     * output.
     */
    private boolean isUpdatingText;
    private RestTimerListener listener;
    private final TextWatcher textWatcher;

    public RestTimer(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public RestTimer(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        durationMillis = 5000L;
        elapsedMillis = 0L;
        isUpdatingText = false;
        animatorUpdateListener = valueAnimator -> {
            // Progress is a percentage; with a 60000 ms duration, a progress of 25 shows 45
            // seconds left.
            float progress = (Float)animator.getAnimatedValue();
            progressBar.setProgress(progress);
            showDuration(remainingFromProgress(progress));
            // On completion the widget returns to its idle state and shows the full duration
            // again.
            if(progress == 100F)
            {
                progressBar.onProgressComplete();
                iconTextView.setIconCodes("play", null, null, null);
                durationEditText.setEnabled(true);
                elapsedMillis = 0L;
                showDuration(durationMillis);
            }
        };
        clickListener = new DebouncedClickListener() {

            public void onDoubleClick(View view)
            {
                resetTimer();
            }

            public void onSingleClick(View view)
            {
                if(animator.isRunning() && !animator.isPaused())
                    pauseTimer();
                else
                    startTimer(true);
            }
        };
        textWatcher = new SimpleTextWatcher() {

            public void afterTextChanged(Editable s)
            {
                // The setText below fires this watcher again, and the flag stops that re-entry.
                if(!isUpdatingText)
                {
                    isUpdatingText = true;
                    CursorPositionTracker tracker = new CursorPositionTracker(durationEditText);
                    String timeString = FormatUtils.formatTimeString(s, false, false);
                    durationEditText.setText(timeString);
                    tracker.restoreCursor(durationEditText, timeString);
                    isUpdatingText = false;
                }
            }
        };
        init(context);
    }

    private long getEnteredDuration()
    {
        // Fallback when parsing fails: the current duration in whole seconds, so a bad entry keeps
        // the old value.
        long duration = durationMillis / 1000L;
        try
        {
            String result = FormatUtils.formatTimeString(durationEditText.getText(), true, false);
            duration = FormatUtils.parseDuration(result);
            // On success the field is rewritten in the normalised format.
            showDuration(duration * 1000L);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return duration * 1000L;
    }

    private void init(Context context)
    {
        inflate(context, R.layout.view_timer, this);
        ButterKnife.bind(this);
        setOnClickListener(clickListener);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animatorUpdateListener);
        showDuration(durationMillis);
        durationEditText.addTextChangedListener(textWatcher);
        durationEditText.setOnFocusChangeListener((view, focused) -> {
            if(!focused)
            {
                long enteredDuration = getEnteredDuration();
                // Remaining time as shown, taken from the animator while it runs and from the
                // stored elapsed time otherwise.
                float remainingShown = animator.isRunning()
                    ? remainingFromProgress((Float)animator.getAnimatedValue())
                    : durationMillis - elapsedMillis;
                // The field shows remaining time rounded to seconds, so leaving it unchanged
                // (42000 for 42400 ms left) matches the rounded remainder and does not reset. Only
                // a value equal to neither the full nor the remaining duration counts as a change.
                boolean durationChanged = enteredDuration != durationMillis
                    && enteredDuration != Math.round(remainingShown / 1000F) * 1000;
                if(durationChanged)
                {
                    updateDuration(enteredDuration);
                    resetTimer();
                }
            }
        });
    }

    private void pauseTimer()
    {
        animator.pause();
        iconTextView.setIconCodes("play", null, null, null);
        durationEditText.setEnabled(true);
        if(listener != null)
        {
            // Remaining milliseconds at the pause point, truncated.
            long remaining = (long)remainingFromProgress((Float)animator.getAnimatedValue());
            listener.onPaused(remaining);
        }
    }

    private float remainingFromProgress(float progress)
    {
        return (float)durationMillis * (100F - progress) / 100F;
    }

    private void resetTimer()
    {
        animator.cancel();
        progressBar.setProgress(0.0F);
        iconTextView.setIconCodes("play", null, null, null);
        durationEditText.setEnabled(true);
        elapsedMillis = 0L;
        showDuration(durationMillis);
        if(listener != null)
            listener.onPaused(0L);
    }

    private void startTimer(boolean fromUser)
    {
        // From API 31, a missing exact-alarm permission stops the start before any UI change; a
        // null AlarmManager lets it go ahead.
        if(android.os.Build.VERSION.SDK_INT >= 31)
        {
            AlarmManager alarmManager = (AlarmManager)ContextCompat.getSystemService(getContext(), AlarmManager.class);
            if(alarmManager == null || alarmManager.canScheduleExactAlarms())
            {
            }
            else
            {
                listener.onAlarmPermissionDenied();
                return;
            }
        }
        iconTextView.setIconCodes("pause", null, null, null);
        durationEditText.setEnabled(false);
        long currentDuration = getEnteredDuration();
        float remainingCurrent;
        if(animator.isRunning())
            remainingCurrent = remainingFromProgress((Float)animator.getAnimatedValue());
        else
            remainingCurrent = durationMillis - elapsedMillis;
        // Rounded to whole seconds so it compares with the entered value, which has second
        // precision.
        long remainder = Math.round(remainingCurrent / 1000F) * 1000;
        // A paused run whose field still shows its remaining time is resumed. Otherwise the
        // animator restarts from the elapsed fraction, first adopting an edited duration when the
        // user started it.
        if(!animator.isPaused() || currentDuration != remainder)
        {
            if(fromUser && currentDuration != remainder)
                updateDuration(currentDuration);
            animator.setDuration(durationMillis - elapsedMillis);
            animator.setFloatValues(new float[] {
                (float)elapsedMillis / (float)durationMillis * 100F, 100F
            });
            animator.start();
        } else
        {
            animator.resume();
        }
        if(fromUser && listener != null)
            listener.onStarted(currentDuration);
    }

    private void updateDuration(long duration)
    {
        // The same value changes nothing and does not call the listener.
        if(durationMillis != duration)
        {
            durationMillis = duration;
            elapsedMillis = 0L;
            if(listener != null)
                listener.onDurationChanged(duration);
        }
    }

    private void showDuration(float duration)
    {
        isUpdatingText = true;
        // Rounds to whole seconds, so 42400 is shown as 42000.
        durationEditText.setText(FormatUtils.formatDuration(Math.round(duration / 1000F) * 1000));
        isUpdatingText = false;
    }

    public EditText getDurationEditText()
    {
        return durationEditText;
    }

    public void restoreState(long initialDuration, long remaining)
    {
        animator.cancel();
        durationMillis = initialDuration;
        // Example: 90000 total with 30000 remaining gives 60000 elapsed and a bar at about 66.7;
        // the listener is not told.
        elapsedMillis = durationMillis - remaining;
        progressBar.setProgress((float)elapsedMillis / (float)durationMillis * 100F);
        showDuration(remaining);
    }

    public void resumeTimer()
    {
        // With fromUser false there is no duration adoption and no onStarted call.
        startTimer(false);
    }

    public void setDuration(long duration)
    {
        // Remaining equal to the duration means 0 elapsed and an empty bar.
        restoreState(duration, duration);
    }

    public void setOnRestTimerListener(RestTimerListener listener)
    {
        this.listener = listener;
    }

}
