/*
 * A ForegroundTextView whose background is the checked-state selector from the injected
 * ThemeColors.
 */
package com.mirotec.fitnessbuilder.view;

import android.content.Context;
import android.util.AttributeSet;

import com.mirotec.fitnessbuilder.App;

import app.helpers.ThemeColors;

public class SyncButton extends ForegroundTextView {
    ThemeColors appComponent;


    public SyncButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SyncButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        super.initAttributes(context, attrs, defStyleAttr);
        // Injection must come first, because the next line reads appComponent.
        App.getAppComponent(context).inject(this);
        setBackground(appComponent.createCheckedSelector());
    }
}
