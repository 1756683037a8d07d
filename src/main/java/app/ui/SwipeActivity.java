package app.ui;

import android.view.MotionEvent;

/**
 * Abstract base class that provides vertical swipe detection for activities.
 *
 * This class extends {@link ToolbarActivity}. It intercepts touch events and compares
 * the current touch coordinates with those of the last down event to detect vertical
 * swipe gestures. Subclasses must implement {@link #onVerticalSwipe()} to define
 * the actions taken when a vertical swipe is detected.
 *
 * Example usage:
 * <pre>
 * {@code
 * public class MySwipeActivity extends SwipeActivity {
 *     @Override
 *     protected void onVerticalSwipe() {
 *         // Kullanıcı dikey bir kaydırma hareketi yaptığında yapılacak işlemler
 *     }
 * }
 * }
 * </pre>
 *
 * @see ToolbarActivity
 */
public abstract class SwipeActivity extends ToolbarActivity {
    /**
     * Both stay -1 until the first down event, so a move with no prior down measures from (-1,
     * -1).
     */
    private float touchStartY = -1;
    private float touchStartX = -1;
    
    /**
     * Dokunma olayını işler ve kullanıcı dikey bir kaydırma hareketi yaptığında
     * onVerticalSwipe() metodunu çağırır.
     *
     * @param event Dokunma olayı
     * @return Olay tüketilip tüketilmediği
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getY();
                touchStartX = event.getX();
                break;
                
            case MotionEvent.ACTION_MOVE:
                float currentY = event.getY();
                float currentX = event.getX();
                // Example: a down at y=100 and a move to y=160 with x shifted by 20 gives 60 and
                // 20, which counts as vertical.
                float differenceY = Math.abs(currentY - touchStartY);
                float differenceX = Math.abs(currentX - touchStartX);
                
                // Dikey kaydırma için minimum mesafe eşiği
                if (differenceY > 50 && differenceX < 50 && isSwipeEnabled()) {
                    // Fires on every qualifying move event, so one long swipe can call this many
                    // times.
                    onVerticalSwipe();
                }
                break;
        }
        
        // The event is always passed on, so views below still receive the whole gesture.
        return super.dispatchTouchEvent(event);
    }
    
    /**
     * Whether vertical swipes reach onVerticalSwipe.
     */
    protected boolean isSwipeEnabled() {
        return true;
    }
    
    /**
     * Kullanıcı dikey bir kaydırma hareketi yaptığında çağrılır.
     */
    protected abstract void onVerticalSwipe();
}
