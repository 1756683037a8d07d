/*
 * Date picker that shows the soft keyboard when one of its text fields gains focus and hides it
 * when the date changes. initDate, or initDateTime for a Joda LocalDateTime, sets the starting
 * date and then walks the view tree to install the focus handlers, so the keyboard handling
 * applies only after one of them is called. getSelectedLocalDate reads the picked day back.
 */
package com.mirotec.fitnessbuilder.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;

import app.helpers.KeyboardUtils;
import app.helpers.SimpleTextWatcher;

public class CustomDatePicker extends DatePicker {

    public interface OnCustomDateChangeListener{
    }

    private SimpleTextWatcher textWatcher =  new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    public CustomDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Walks every descendant; for each EditText it wraps any existing focus listener so that
     * listener still runs before the keyboard is shown.
     */
    private void setRecursiveEditTextOnFocusChangeListener(View root){
        if(root instanceof ViewGroup){
            ViewGroup vg = (ViewGroup) root;
            for(int i = 0; i < vg.getChildCount(); i++) {
                setRecursiveEditTextOnFocusChangeListener(vg.getChildAt(i));
            }
        }else if(root instanceof EditText){
            View.OnFocusChangeListener oldFocusListener = root.getOnFocusChangeListener();
            root.setOnFocusChangeListener((v, hasFocus)->{
                if(oldFocusListener != null) oldFocusListener.onFocusChange(v, hasFocus);
                if(hasFocus) KeyboardUtils.showKeyboard(v);
            });

            EditText editText = (EditText) root;
            editText.addTextChangedListener(textWatcher);
        }
    }

    public void initDate(Activity activity, int year, int month, int day){
            // The month is zero-based here, as in DatePicker.init; the change listener hides the
            // keyboard on each date change.
            init(year, month, day, (view, year1, monthOfYear, dayOfMonth) -> KeyboardUtils.hideKeyboard(activity));
            setRecursiveEditTextOnFocusChangeListener(this);
    }

    public void initDateTime(Activity activity, LocalDateTime dateTime){
        // Joda months run 1 to 12 and DatePicker months 0 to 11, so March (3) becomes 2.
        int year = dateTime.getYear(), month = dateTime.getMonthOfYear()-1, day = dateTime.getDayOfMonth();
        initDate(activity, year, month, day);
    }

    /**
     * Sets the picked day to 00:00:00.000 in UTC and reads that instant in UTC, so the LocalDateTime
     * is the picked day at 00:00 whatever the device's zone.
     */
    public LocalDateTime getSelectedLocalDate(){
        Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        calendar.set(Calendar.YEAR, getYear());
        // DatePicker.getMonth is zero-based like Calendar.MONTH, so it needs no conversion.
        calendar.set(Calendar.MONTH, getMonth());
        calendar.set(Calendar.DAY_OF_MONTH, getDayOfMonth());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return new LocalDateTime(calendar.getTime().getTime(), DateTimeZone.UTC);
    }

    public void setOnCustomDateChangeListener(OnCustomDateChangeListener onCustomDateChangeListener){

    }
}
