/*
 * A timer widget with a countdown mode and a stopwatch mode. In countdown (TIMER_DOWN), a linear
 * ValueAnimator runs from startPercent to 100 over the remaining milliseconds. Each frame converts
 * the percent back into remaining time, the displayed text and the progress bar. In stopwatch
 * (TIMER_UP), a Chronometer's ticks add real elapsed time to timeMillis, capped at 10 hours; there
 * the animator only fills the bar during the first second. The start/pause frame and the stop icon
 * drive startTimer, pauseTimer and stopTimer, which switch the play/pause icon and notify the
 * TimerListener. Callers choose a mode with setTimerDownDuration, showCountdown or
 * setTimerUpDuration before starting.
 */
package com.mirotec.fitnessbuilder.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.App;
import com.mirotec.fitnessbuilder.R;

import app.helpers.FormatUtils;
import app.helpers.ThemeColors;

public class PerSetTimer extends FrameLayout {

    public enum TimerMode {
        TIMER_UP, TIMER_DOWN
    }

    public interface TimerListener {
        void onStarted();

        void onPaused(long elapsedMillis);

        void onStopped(long elapsedMillis);

        void onRestarted();
    }

    /**
     * Filled by the app component in init before any color is applied. updateProgressColor reads
     * it whenever the countdown warning does not apply.
     */
    ThemeColors colorProvider;

    @Bind(R.id.textView_duration)
    TextView durationText;

    @Bind(R.id.progressBar)
    ForwardProgressBar progressBar;

    @Bind(R.id.iconStart)
    IconTextView iconStart;

    @Bind(R.id.chronometer)
    Chronometer chronometer;

    @Bind(R.id.iv_stop)
    ImageView ivStop;

    private TimerListener timerListener;

    /**
     * Used as the bar color while a countdown has 5000 ms or less remaining.
     */
    public static final int warningColor = Color.rgb(0xFF, 0xA5, 0);

    /**
     * The animated value is always a percent from 0 to 100. Its range and duration are reset each
     * time a countdown or a first-second stopwatch run starts.
     */
    private final ValueAnimator progressAnimator = ValueAnimator.ofFloat(0f, 100f);

    /**
     * Means remaining time in countdown mode and elapsed time in stopwatch mode.
     */
    private long timeMillis = 0;
    /**
     * The countdown's full duration. In stopwatch mode it is set to 1000, the span the progress
     * bar covers.
     */
    private long totalMillis = 5000;
    /**
     * The percent of the countdown already used when it was set up by showCountdown. The animator
     * starts from this value.
     */
    private float startPercent = 0;
    private TimerMode mode = TimerMode.TIMER_UP;
    /**
     * The reference point for adding elapsed stopwatch time. It is reset on start and on pause so
     * that paused time is not counted.
     */
    private long lastTickTime = SystemClock.elapsedRealtime();
    private boolean running = false;

    public PerSetTimer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PerSetTimer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * For a countdown, each frame turns the percent into remaining time. With totalMillis 60000
     * and percent 25, timeMillis becomes 45000 and the bar shows 75.
     */
    private final ValueAnimator.AnimatorUpdateListener animatorUpdateListener = animation -> {
        final float percent = (Float) progressAnimator.getAnimatedValue();
        switch (mode) {
            case TIMER_DOWN:
                timeMillis = percentToMillis(percent);
                updateDurationText(timeMillis);
                progressBar.setProgress(100f - percent);
                break;
            case TIMER_UP:
                progressBar.setProgress(percent);
                break;
        }
        // The percent equals 100 only on the animator's final frame, which is the end of a
        // countdown or the end of a stopwatch's first second.
        if (percent == 100) {
            if (mode == TimerMode.TIMER_DOWN) {
                iconStart.setIconCodes("play", null, null, null);
            }
            updateDurationText(timeMillis);

            if (mode == TimerMode.TIMER_DOWN && timerListener != null) {
                // A finished countdown reports 0 remaining. timeMillis stays 0, so the next start
                // begins again from the full duration.
                timerListener.onStopped(0);
            }
        }

        updateProgressColor(timeMillis);
    };

    // ================================    private methods    ================================

    /**
     * @param percent [0..100]
     * @return millis
     */
    private long percentToMillis(float percent) {
        // Returns the remaining milliseconds for a used percent. For example, totalMillis 5000 at
        // 40 percent gives 3000.
        return Math.round(totalMillis * (100f - percent) / 100f);
    }

    /**
     * Format the number of milliseconds in either seconds or mm:ss (round to seconds)
     * @param millis duration
     * @return formatted duration string for display on the timer
     */
    private String formatDuration(long millis) {
        // A countdown rounds up, so 200 ms left still shows 1. A stopwatch rounds to nearest, so
        // 1499 shows 1 and 1500 shows 2. A countdown at 59600 rounds up to 60000 and so takes the
        // formatted branch.
        int timeSec = (mode == TimerMode.TIMER_DOWN ? (int)Math.ceil(millis / 1000f) : Math.round(millis / 1000f));
        final long nearestSecondsMillis = timeSec * 1000L;
        if (nearestSecondsMillis >= DateUtils.MINUTE_IN_MILLIS) {
            return FormatUtils.formatDuration(nearestSecondsMillis);
        }
        return String.valueOf(nearestSecondsMillis / 1000L);
    }

    private void init(Context context) {
        // Injection runs before binding, so colorProvider is set before the first color update.
        App.getAppComponent(getContext()).inject(this);
        inflate(context, R.layout.timer_view, this);
        ButterKnife.bind(this);
        // The linear interpolator keeps the percent proportional to elapsed time, which
        // percentToMillis relies on.
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(animatorUpdateListener);
        // Before any mode setter runs, the default stopwatch mode with 5000 displays 5.
        updateDurationText(totalMillis);
    }

    private void updateProgressColor(long remaining) {
        if (mode == TimerMode.TIMER_DOWN && remaining <= 5000) {
            progressBar.setProgressColor(warningColor);
        }
        else {
            progressBar.setProgressColor(colorProvider.getPrimaryColor());
        }
    }

    private void pauseTimer() {
        running = false;
        chronometer.stop();
        // The stopwatch adds the time since the last tick, so a pause also captures the partial
        // second. For a countdown, the animator keeps timeMillis current.
        if (mode == TimerMode.TIMER_UP) {
            final long now = SystemClock.elapsedRealtime();
            timeMillis += now - lastTickTime;
            lastTickTime = now;
        }
        progressAnimator.pause();
        iconStart.setIconCodes("play", null, null, null);
        if (this.timerListener != null) {
            timerListener.onPaused(timeMillis);
        }
    }

    private void startTimer(boolean notify) {
        iconStart.setIconCodes("pause", null, null, null);

        running = true;
        if (notify && this.timerListener != null) {
            // A stopwatch at 0 or a countdown at its full duration reports onStarted. Other
            // positions report onRestarted.
            if (totalMillis != timeMillis && (mode != TimerMode.TIMER_UP || timeMillis != 0)) {
                timerListener.onRestarted();
            }
            else {
                timerListener.onStarted();
            }
        }
        if (mode == TimerMode.TIMER_DOWN) {
            // countdown
            if (progressAnimator.isPaused()) {
                // Resuming keeps the duration and range from the paused run, so no time is lost or
                // repeated.
                progressAnimator.resume();
            }
            else {
                if (timeMillis == 0) {
                    // a completed countdown starts over from its full duration
                    timeMillis = totalMillis;
                    startPercent = 0;
                }
                // The duration equals the remaining time, so the rate matches the full countdown.
                // Example: showCountdown(60000, 45000) runs the animator from 25 to 100 over 45000
                // ms, which is 600 ms per percent.
                progressAnimator.setDuration(timeMillis);
                progressAnimator.setFloatValues(startPercent, 100f);
                progressAnimator.start();
            }
        }
        if (mode == TimerMode.TIMER_UP) {
            // within the first second the animator updates the progress
            if (timeMillis < 1000) {
                if (progressAnimator.isPaused()) {
                    progressAnimator.resume();
                }
                else {
                    // Fills only the rest of the first second. For example, timeMillis 400
                    // animates from 40 to 100 over 600 ms.
                    progressAnimator.setDuration(1000 - timeMillis);
                    progressAnimator.setFloatValues(100f * timeMillis / 1000f, 100f);
                    progressAnimator.start();
                }
            }
            lastTickTime = SystemClock.elapsedRealtime();
            chronometer.start();
            // accumulate the elapsed time on every chronometer tick
            chronometer.setOnChronometerTickListener((chronometer) -> {
                if (mode == TimerMode.TIMER_UP) {
                    final long ticksTime = SystemClock.elapsedRealtime();
                    final long elapsedTime = ticksTime - lastTickTime;
                    lastTickTime = ticksTime;
                    timeMillis += elapsedTime;
                    if (timeMillis >= 10 * DateUtils.HOUR_IN_MILLIS) {
                        // cap at 10h
                        timeMillis = 10 * DateUtils.HOUR_IN_MILLIS;
                        // stopTimer reports the capped time to the listener and then resets the
                        // stopwatch to 0.
                        stopTimer(true);
                    }
                    updateDurationText(timeMillis);
                }
            });
        }
    }

    private void stopTimer(boolean notify) {
        running = false;
        chronometer.stop();
        // Cancelling clears the animator's started and paused states, so the next start begins a
        // fresh run.
        progressAnimator.cancel();
        if (notify && this.timerListener != null) {
            // The listener receives the time before the mode-specific reset below clears it.
            timerListener.onStopped(timeMillis);
        }
        switch (mode) {
            case TIMER_DOWN:
                timeMillis = totalMillis;
                startPercent = 0;
                progressBar.setProgress(100f);
                updateDurationText(totalMillis);
                break;
            default:
            case TIMER_UP:
                timeMillis = 0;
                progressBar.setProgress(0f);
                updateDurationText(0);
                break;
        }
        // The color is chosen from the full duration, so a countdown of 5000 ms or less starts
        // with the warning color.
        updateProgressColor(totalMillis);
        iconStart.setIconCodes("play", null, null, null);
    }

    private void updateDurationText(long millis) {
        // The stopwatch text stays blank during the first second.
        if (mode == TimerMode.TIMER_UP && millis < 1000) {
            durationText.setText(null);
        }
        else {
            durationText.setText(formatDuration(millis));
        }
    }

    // ================================    public methods    ================================

    public TimerMode getTimerMode() {
        return mode;
    }

    /**
     * Set the timer in "countdown" mode by setting the duration in milliseconds
     * @param durationMillis duration in millis
     */
    public void setTimerDownDuration(long durationMillis) {
        // Starts with the whole duration remaining, so startPercent becomes 0.
        showCountdown(durationMillis, durationMillis);
    }

    /**
     * Set the timer in "countdown" mode with a duration and a partial progress. The timer is not running after this call and can be
     * started if not yet completed.
     * @param durationMillis duration
     * @param progressMillis remaining time. Must be 0 <= progressMillis <= totalMillis
     */
    public void showCountdown(long durationMillis, long progressMillis) {
        mode = TimerMode.TIMER_DOWN;
        totalMillis = durationMillis;
        timeMillis = progressMillis;
        // durationMillis must be nonzero. For example, 60000 with 45000 remaining gives 25.
        startPercent = 100f * (durationMillis - progressMillis) / durationMillis;
        updateDurationText(timeMillis);
        updateProgressColor(timeMillis);
        // The bar shows the remaining fraction, so it fills at 100 and empties as time passes.
        progressBar.setProgress(100f - startPercent);
    }

    /**
     * Set the timer in "stopwatch" mode by optionally setting a starting time (time elapsed)
     * for an existing (previously paused) timer. The timer is not running after this.
     * @param elapsedMillis the initial elapsed time. Use 0 for a new stopwatch
     */
    public void setTimerUpDuration(long elapsedMillis) {
        mode = TimerMode.TIMER_UP;
        // the progress spans the first second
        totalMillis = 1000;
        timeMillis = elapsedMillis;
        updateDurationText(timeMillis);
        updateProgressColor(timeMillis);
        // From one second onward the stopwatch bar is already full.
        if (elapsedMillis >= 1000) {
            progressBar.setProgress(100f);
        }
        else {
            progressBar.setProgress(100f * elapsedMillis / 1000f);
        }
    }

    public void resumeTimer() {
        // mode independent
        startTimer(false);
    }

    public void resetTimer() {
        // Resets to the mode's starting state without calling onStopped.
        stopTimer(false);
    }

    @OnClick(R.id.frame_start)
    void onStartOrPauseTimer() {
        switch (mode) {
            case TIMER_UP:
                if (!running) {
                    startTimer(true);
                }
                else {
                    pauseTimer();
                }
                break;
            case TIMER_DOWN:
                // A countdown is judged by the animator's state rather than the running flag. It
                // starts or resumes when the animator is not started or is paused, and pauses
                // otherwise.
                if (!progressAnimator.isStarted() || progressAnimator.isPaused()) {
                    startTimer(true);
                }
                else {
                    pauseTimer();
                }
                break;
        }
    }

    @OnClick(R.id.iv_stop)
    void onStopTimer() {
        // A user stop notifies the listener with the current time before resetting.
        stopTimer(true);
    }

    public void setOnTimerListener(TimerListener listener) {
        timerListener = listener;
    }
}
