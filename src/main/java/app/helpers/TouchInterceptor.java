/*
 * Turns RecyclerView touches into drag callbacks, but only while activated. onInterceptTouchEvent
 * claims the gesture once active is set. onTouchEvent then reports the first move as onTouchStart
 * and each later move as onDrag, with the change since the previous move. Any UP or CANCEL resets
 * the state and calls onTouchEnd, so activate must be called again before the next drag.
 */
package app.helpers;

import android.view.MotionEvent;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

public class TouchInterceptor implements RecyclerView.OnItemTouchListener {

    private static final int INVALID_POINTER_ID = -1;

    /**
     * -1 marks that no move has been seen yet. lastY is read only after lastX has been set.
     */
    private float lastX = INVALID_POINTER_ID;
    private float lastY;

    private final TouchListener listener;
    private boolean active;

    public TouchInterceptor(final TouchListener touchListener) {
        this.listener = touchListener;
    }

    public boolean isActive() {
        return active;
    }

    public void activate() {
        active = true;
    }

    public void reset() {
        active = false;
        lastX = INVALID_POINTER_ID;
        listener.onTouchEnd();
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        final int action = MotionEventCompat.getActionMasked(e);
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Runs for every UP or CANCEL that reaches this listener, so onTouchEnd can fire
                // without a prior onTouchStart.
                reset();
                break;
        }
        return active;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        final int action = MotionEventCompat.getActionMasked(e);
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (lastX != INVALID_POINTER_ID) {
                    // Example: a previous move at (100, 200) followed by one at (130, 190) gives
                    // onDrag(130, 190, 30, -10).
                    listener.onDrag(e.getX(), e.getY(), e.getX() - lastX, e.getY() - lastY);
                } else {
                    listener.onTouchStart(e.getX(), e.getY());

                }
                lastX = e.getX();
                lastY = e.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                reset();
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public interface TouchListener {

        public void onTouchStart(float x, float y);

        public void onDrag(float x, float y, float dx, float dy);

        public void onTouchEnd();
    }
}
