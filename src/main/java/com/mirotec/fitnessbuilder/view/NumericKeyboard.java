/*
 * A keypad view that turns taps into synthetic key events dispatched to the hosting Activity, so
 * the focused view receives them as it would from a soft keyboard. A static table maps each key
 * view's id to a KeyEvent code. onKeyClick looks up the tapped view in that table, and sendKey
 * dispatches a down/up pair for the code it finds. Long-pressing delete starts a self-reposting
 * runnable that sends DEL every 100 ms until the touch listener sees the finger lift or the
 * gesture cancel. A styled boolean attribute decides whether the done and prev keys are shown.
 */
package com.mirotec.fitnessbuilder.view;

import app.session.AttrIdTable;
import app.helpers.DeviceInfo;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.mirotec.fitnessbuilder.R;

public class NumericKeyboard extends FrameLayout {
    /**
     * Holds exactly the same fifteen ids that onKeyClick is registered for. Note that key_prev is
     * sent as KEYCODE_SHIFT_LEFT and key_done as KEYCODE_NUMPAD_ENTER.
     */
    private static final SparseIntArray keyCodeMap = new SparseIntArray();
    static {
        keyCodeMap.put(R.id.key_0, KeyEvent.KEYCODE_0);
        keyCodeMap.put(R.id.key_1, KeyEvent.KEYCODE_1);
        keyCodeMap.put(R.id.key_2, KeyEvent.KEYCODE_2);
        keyCodeMap.put(R.id.key_3, KeyEvent.KEYCODE_3);
        keyCodeMap.put(R.id.key_4, KeyEvent.KEYCODE_4);
        keyCodeMap.put(R.id.key_5, KeyEvent.KEYCODE_5);
        keyCodeMap.put(R.id.key_6, KeyEvent.KEYCODE_6);
        keyCodeMap.put(R.id.key_7, KeyEvent.KEYCODE_7);
        keyCodeMap.put(R.id.key_8, KeyEvent.KEYCODE_8);
        keyCodeMap.put(R.id.key_9, KeyEvent.KEYCODE_9);
        keyCodeMap.put(R.id.key_divider, KeyEvent.KEYCODE_PERIOD);
        keyCodeMap.put(R.id.key_delete, KeyEvent.KEYCODE_DEL);
        keyCodeMap.put(R.id.key_enter, KeyEvent.KEYCODE_ENTER);
        keyCodeMap.put(R.id.key_done, KeyEvent.KEYCODE_NUMPAD_ENTER);
        keyCodeMap.put(R.id.key_prev, KeyEvent.KEYCODE_SHIFT_LEFT);
    }

    @Bind(R.id.key_delete)
    View keyDeleteView;
    @Bind(R.id.key_divider)
    TextView keyDividerTextView;
    @Bind(R.id.key_done)
    View keyDoneView;
    @Bind(R.id.key_prev)
    View keyPrevView;

    /**
     * Defaults to false, so the done and prev keys stay hidden unless the attribute turns them on.
     */
    private boolean showDoneKey = false;

    public NumericKeyboard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumericKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        inflate(context, R.layout.numeric_keyboard, this);
        ButterKnife.bind(this);
        // The flag is read from index 0 of AttrIdTable.numericKeyboard. defStyleRes is always 0
        // here because the constructor passes 0.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrIdTable.numericKeyboard, defStyleAttr, defStyleRes);
        if (typedArray != null) {
            showDoneKey = typedArray.getBoolean(0, false);
            typedArray.recycle();
        }
        // The done and prev keys follow the same flag, so they are always shown or hidden
        // together.
        keyDoneView.setVisibility(showDoneKey ? VISIBLE : GONE);
        keyPrevView.setVisibility(showDoneKey ? VISIBLE : GONE);

        // Localize the decimal separator for the key
        keyDividerTextView.setText(String.valueOf(DeviceInfo.getDecimalSeparator2()));

        // stop repeating the delete key when the finger is lifted
        keyDeleteView.setOnTouchListener((view, event) -> {
            // Lifting the finger or cancelling the gesture removes the pending repeat, which ends
            // the chain started by onKeyLongClick.
            if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                removeCallbacks(repeatRunnable);
            }
            // Returning false leaves the event unconsumed, so the view's own click and long-click
            // detection still receive it.
            return false;
        });
    }

    /**
     * The runnable is kept in a single field so removeCallbacks can find and drop the exact
     * instance that was posted.
     */
    private final Runnable repeatRunnable = () -> repeatKey();

    /**
     * Sends one DEL at once, removes any pending copy so only one chain is ever queued, then posts
     * itself again 100 ms later. A one-second hold therefore deletes about eleven characters: one
     * at the start and one roughly every 100 ms after.
     */
    private void repeatKey() {
        sendKey(KeyEvent.KEYCODE_DEL);
        removeCallbacks(repeatRunnable);
        postDelayed(repeatRunnable, 100);
    }

    private void sendKey(int keyCode){
        long millis = System.currentTimeMillis();

        // The cast throws ClassCastException if the view was inflated with a context that is not
        // an Activity.
        Activity activity = (Activity) getContext();

        // The down and up events share one timestamp, use repeat count 0, and come from the
        // virtual keyboard device. FLAG_SOFT_KEYBOARD marks them as soft-keyboard input, and
        // FLAG_KEEP_TOUCH_MODE stops them from taking the window out of touch mode.
        activity.dispatchKeyEvent(new KeyEvent(millis, millis, KeyEvent.ACTION_DOWN, keyCode, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
        activity.dispatchKeyEvent(new KeyEvent(millis, millis, KeyEvent.ACTION_UP, keyCode, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
    }

    @OnClick({ R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5, R.id.key_6, R.id.key_7, R.id.key_8,
            R.id.key_9, R.id.key_divider, R.id.key_delete, R.id.key_enter, R.id.key_done, R.id.key_prev })
    public void onKeyClick(View view) {
        // An id missing from the table yields -1, and no key is sent for it. Every id in the
        // annotation is present in the table.
        final int keyCode = keyCodeMap.get(view.getId(), -1);
        if (keyCode != -1) {
            sendKey(keyCode);
        }
    }

    @OnLongClick(R.id.key_delete)
    public boolean onKeyLongClick() {
        // The first DEL is sent at the long-press itself, and repeats follow every 100 ms. A plain
        // tap on delete instead sends a single DEL through onKeyClick.
        repeatKey();

        // The long press is consumed, so Android does not also deliver a click when the key is
        // released.
        return true;
    }
}
