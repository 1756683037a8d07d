/*
 * Number picker that keeps no saved view state and, when its XML attribute asks for it, sets 14sp
 * text on EditText children. Each addView overload checks the child after the superclass adds it.
 * The flag is checked at the moment each child is added.
 */
package com.mirotec.fitnessbuilder.view;

import app.session.AttrIdTable;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

public class CustomNumberPicker extends NumberPicker {
    private boolean adjustTextSize;
    public CustomNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs){
        // With saving turned off both ways, the framework neither saves nor restores this picker's
        // state, so after recreation its value comes from code only.
        setSaveEnabled(false);
        setSaveFromParentEnabled(false);

        if(attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, AttrIdTable.CustomNumberPicker);
            // Attribute index 0 of AttrIdTable.CustomNumberPicker; it defaults to false when
            // absent.
            adjustTextSize = a.getBoolean(0, false);
            a.recycle();
        }
    }

    private void adjustChildTextSize(View v){
        if(v instanceof EditText && adjustTextSize){
            ((EditText) v).setTextSize(14);
        }
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        adjustChildTextSize(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        adjustChildTextSize(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        adjustChildTextSize(child);
    }
}
