/*
 * initMainHandler fills the three pickers from the last logged user. save reads them back into one
 * updateProfile call, then chooses the next screen from the updated user.
 */
package com.mirotec.fitnessbuilder.controller.onboarding;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.MainActivity;
import com.mirotec.fitnessbuilder.controller.plan.SelectPlanActivity;
import com.mirotec.fitnessbuilder.service.SyncService;
import com.mirotec.fitnessbuilder.view.CustomDatePicker;
import com.mirotec.fitnessbuilder.view.GenderSwitch;
import com.mirotec.fitnessbuilder.view.HeightWeightPickerView;

import org.joda.time.LocalDateTime;

import app.model.UserProfile;
import app.ui.ToolbarActivity;

/**
 * First-run profile setup: gender, birthday, units, height and weight. Saving marks the profile
 * for sync and goes on to plan selection, or to MainActivity when a plan is already chosen.
 */
public class OnboardingActivity extends ToolbarActivity {

    private GenderSwitch genderSwitch;
    private CustomDatePicker birthdayPicker;
    private HeightWeightPickerView heightWeightPicker;

    public static Intent createIntent(Context context) {
        return new Intent(context, OnboardingActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_onboarding;
    }

    @Override
    protected void initMainHandler(Bundle savedInstanceState) {
        super.initMainHandler(savedInstanceState);
        setTitle(R.string.onboarding_title);
        genderSwitch = findViewById(R.id.onboarding_gender);
        birthdayPicker = findViewById(R.id.onboarding_birthday);
        heightWeightPicker = findViewById(R.id.onboarding_height_weight);

        UserProfile user = getLastLoggedUser();
        // With no stored gender the switch keeps its own default.
        if (user.gender != null)
            genderSwitch.setGender(user.gender, false);
        // A missing birthday starts the picker thirty years before now.
        LocalDateTime birthday = user.birthday != null ? user.birthday : new LocalDateTime().minusYears(30);
        birthdayPicker.initDateTime(this, birthday);
        // Height, weight and units are shown as stored, with no defaults applied here.
        heightWeightPicker.setValues(user.height, user.weight, user.units, true);
        findViewById(R.id.onboarding_save).setOnClickListener(v -> save());
    }

    private void save() {
        // The picker month is offset by one: picker month 0 becomes Joda month 1, January. The
        // time is set to midnight.
        LocalDateTime birthday = new LocalDateTime(birthdayPicker.getYear(), birthdayPicker.getMonth() + 1, birthdayPicker.getDayOfMonth(), 0, 0);
        userManager.updateProfile(builder -> builder
                .setGender(genderSwitch.getGender())
                .setBirthday(birthday)
                .setUnits(heightWeightPicker.getCurrentUnit())
                .setHeight(heightWeightPicker.getCurrentHeight())
                .setWeight(heightWeightPicker.getCurrentWeight()));
        SyncService.startSync(this);

        // Read again after the update. Only a user with neither pro features nor a current plan is
        // sent to plan selection, with firstRun true.
        UserProfile user = getLastLoggedUser();
        Intent next = !user.hasProFeatures() && !user.hasCurrentPlan()
                ? SelectPlanActivity.createIntent(this, null, true)
                : MainActivity.createIntent(this);
        startActivity(next);
        // Finishing keeps back from returning to onboarding.
        finish();
        overrideForwardTransition();
    }
}
