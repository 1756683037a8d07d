/*
 * A two-icon toggle between male and female. The constructor injects the colour helper, inflates
 * and binds the icons, marks the initial selection and sends clicks from the frame and from both
 * icons to onClick. onClick flips the gender through setGender, which updates the icons' selected
 * state and notifies the listener only when asked to.
 */
package com.mirotec.fitnessbuilder.view;

import static app.model.UserProfile.Gender.FEMALE;
import static app.model.UserProfile.Gender.MALE;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.App;
import com.mirotec.fitnessbuilder.R;

import javax.inject.Inject;

import app.helpers.ThemeColors;
import app.model.UserProfile.Gender;

public class GenderSwitch extends FrameLayout implements View.OnClickListener {

    @Bind(R.id.male_icon)
    ImageView maleView;
    @Bind(R.id.female_icon)
    ImageView femaleView;
    @Inject ThemeColors resourceProvider;

    /**
     * Starts as MALE; initView shows this selection without notifying anyone.
     */
    private Gender gender = MALE;
    private OnGenderChangeListener genderListener;

    public GenderSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GenderSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Injection has to precede the tint calls at the end, which use resourceProvider.
        App.getAppComponent(context).inject(this);
        inflate(getContext(), R.layout.gender_switch, this);
        ButterKnife.bind(this);

        updateSelection(gender);

        setOnClickListener(this);
        femaleView.setOnClickListener(this);
        maleView.setOnClickListener(this);

        DrawableCompat.setTintList(maleView.getDrawable(), resourceProvider.createTextColorList(R.color.control_normal_dark));
        DrawableCompat.setTintList(femaleView.getDrawable(), resourceProvider.createTextColorList(R.color.control_normal_dark));
    }

    private void updateSelection(Gender gender) {
        maleView.setSelected(gender == MALE);
        femaleView.setSelected(gender == FEMALE);
    }

    /**
     * Returns early when the gender is unchanged, so repeated calls never fire the listener;
     * fireEvents false lets callers change the value silently.
     */
    public void setGender(Gender gender, boolean fireEvents) {
        if (gender == this.gender) return;

        this.gender = gender;
        updateSelection(gender);

        if (fireEvents && genderListener != null) {
            genderListener.onGenderChanged(this.gender);
        }
    }

    public Gender getGender() {
        return gender;
    }

    @Override
    public void onClick(View v) {
        // Any click flips the gender, whichever icon it hits: tapping the male icon while male is
        // selected switches to female.
        setGender(gender == MALE ? FEMALE : MALE, true);
    }

    public void setOnGenderChangeListener(OnGenderChangeListener listener) {
        this.genderListener = listener;
    }

    public interface OnGenderChangeListener {
        void onGenderChanged(Gender gender);
    }
}
