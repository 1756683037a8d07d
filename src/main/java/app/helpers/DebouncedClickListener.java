/*
 * Each first click posts a delayed task on a main-thread Handler, and that task reports the click
 * as single if it runs. A repeat on the same view before then cancels the task and reports a
 * double click. onClick and resetPending share clickPending and firstClickView.
 */
package app.helpers;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

// Tells a single click from a second click on the same view within the delay.
public abstract class DebouncedClickListener implements View.OnClickListener
{
    private final long delayMillis;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable resetTask = this::resetPending;

    private boolean clickPending;
    private View firstClickView;

    public DebouncedClickListener()
    {
        this(300L);
    }

    public DebouncedClickListener(long delayMillis)
    {
        this.delayMillis = delayMillis;
    }

    public abstract void onSingleClick(View v);

    public abstract void onDoubleClick(View v);

    private void resetPending()
    {
        clickPending = false;
        onSingleClick(firstClickView);
    }

    @Override
    public void onClick(View v)
    {
        // Cancelling first means a click on a different view inside the window drops the earlier
        // view's single click, and the new view starts its own window.
        handler.removeCallbacks(resetTask);

        if (clickPending && firstClickView == v)
        {
            clickPending = false;
            onDoubleClick(v);
        }
        else
        {
            firstClickView = v;
            clickPending = true;
            handler.postDelayed(resetTask, delayMillis);
        }
    }
}
