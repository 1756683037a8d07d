/*
 * Reacts to a per-set timer in a strength list row by rewriting that row's HistoryRep. Each
 * callback passes a function to holder.applySetUpdateAt that receives the current set, adjusts the
 * alert scheduled for its Reminder through the owning fragment's scheduler, may write the elapsed
 * seconds into the row's time field, and returns a rebuilt set.
 */
package com.mirotec.fitnessbuilder.controller.exercise;

import android.view.View;

import com.mirotec.fitnessbuilder.controller.exercise.ExerciseScreenFragment.RepsWithHistoryAdapter;
import com.mirotec.fitnessbuilder.view.PerSetTimer;

import app.model.HistoryRep;
import app.model.Reminder;

import app.helpers.FormatUtils;

import app.logging.Logger;

class ViewHolderTimerListener implements PerSetTimer.TimerListener {

    /**
     * Row whose views and set are updated; adapter is used to reach its fragment, which owns
     * scheduler and deletedSetIds.
     */
    final RepsWithHistoryAdapter.ViewHolderListItemStrength holder;
    final RepsWithHistoryAdapter adapter;

    ViewHolderTimerListener(RepsWithHistoryAdapter.ViewHolderListItemStrength holder, RepsWithHistoryAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onStarted() {
        // Not implemented
    }

    @Override
    public void onStopped(long durationMillis) {
        // On stop the timer is finished for good: its Reminder is detached from the set and the
        // row switches back from the timer to the rep inputs.
        holder.applySetUpdateAt(object -> {
            HistoryRep set = (HistoryRep) object;
            Logger.log("onTimerStop duration: %d position: %d mode: %s editTime: %s", durationMillis, holder.getAdapterPosition(), holder.perSetTimer.getTimerMode(), holder.editTime.getText());
            Reminder reminder = set.equipment;
            // Skipped when the set has no Reminder or the fragment is no longer attached, because
            // cancelling needs the activity's intent.
            if (reminder != null && adapter.fragment.getActivity() != null) {
                if (reminder.hasAlert())
                    adapter.fragment.scheduler.cancelTimer(reminder, adapter.fragment.getActivity().getIntent());
                // The reminder's title is recorded in deletedSetIds whether or not an alert was
                // pending.
                adapter.fragment.deletedSetIds.add(reminder.title);
            }
            HistoryRep.HistoryRepBuilder builder = new HistoryRep.HistoryRepBuilder(set).setEquipment(null);
            // Only a count-up timer writes its result into the set. Example: 65,400 ms becomes 65
            // seconds, shown in editTime and stored with setTime(65).
            if (holder.perSetTimer.getTimerMode() == PerSetTimer.TimerMode.TIMER_UP) {
                int seconds = (int) durationMillis / 1000;
                holder.editTime.setText(FormatUtils.normalizeDuration(FormatUtils.formatSeconds(seconds)));
                builder.setTime(seconds);
            }
            holder.repContainer.setVisibility(View.VISIBLE);
            holder.perSetTimer.setVisibility(View.GONE);
            return builder.build();
        });
    }

    @Override
    public void onPaused(long durationMillis) {
        // Expects the set to still carry a Reminder, since withEndNow is called on it directly.
        holder.applySetUpdateAt(object -> {
            HistoryRep set = (HistoryRep) object;
            Logger.log("onTimerPause duration: %d position: %d mode: %s", durationMillis, holder.getAdapterPosition(), holder.perSetTimer.getTimerMode());
            Reminder reminder = set.equipment.withEndNow();
            HistoryRep.HistoryRepBuilder builder = new HistoryRep.HistoryRepBuilder(set);
            // With a pending alert the scheduled alert is cancelled and the set's time is left
            // unchanged; without one the elapsed seconds are written as in onStopped. In both
            // cases the set keeps the Reminder ended at the current moment.
            if (reminder.hasAlert())
                adapter.fragment.scheduler.cancelTimer(reminder, adapter.fragment.getActivity().getIntent());
            else {
                int seconds = (int) durationMillis / 1000;
                holder.editTime.setText(FormatUtils.normalizeDuration(FormatUtils.formatSeconds(seconds)));
                builder.setTime(seconds);
            }
            return builder.setEquipment(reminder).build();
        });
    }

    @Override
    public void onRestarted() {
        // Resuming moves the Reminder to the current time with shiftToNow and, if it has an alert,
        // schedules it again through the fragment's scheduler.
        holder.applySetUpdateAt(object -> {
            HistoryRep set = (HistoryRep) object;
            Logger.log("onTimerResume position: %d mode: %s editTime: %s", holder.getAdapterPosition(), holder.perSetTimer.getTimerMode(), holder.editTime.getText());
            Reminder reminder = set.equipment.shiftToNow();
            if (reminder.hasAlert())
                adapter.fragment.scheduler.scheduleTimer(reminder, adapter.fragment.getActivity().getIntent(), false);

            return new HistoryRep.HistoryRepBuilder(set).setEquipment(reminder).build();
        });
    }
}
