/*
 * Hosts one workout operation in a simple container, chosen by the menu item id passed through
 * createIntent. The share-by-email id shows ShareWorkoutFragment with the extra parameters, and
 * the print id shows PrintWorkoutFragment. The fragment is added only on first creation, since
 * after a restore the fragment manager already holds it. When the soft keyboard closes, the share
 * fragment, if present, is asked to take focus again, and the toolbar home button acts as back.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import app.ui.ToolbarActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import app.model.Plan;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseFragment;

public class OperationWorkoutActivity extends ToolbarActivity {

    public static Intent createIntent(Context context, Plan workout,
                                      Bundle params, int operationMenuItemID) {
        Intent intent = new Intent(context, OperationWorkoutActivity.class);
        intent.putExtra("workout", workout);
        intent.putExtra("param", params);
        intent.putExtra("operationMenuItemId", operationMenuItemID);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_simple_container;
    }

    @Override
    protected boolean usesEventBus() {
        return false;
    }

    @Override
    protected void initMainHandler(Bundle savedInstanceState) {
        super.initMainHandler(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (savedInstanceState == null) {
            Plan workout = getIntent().getParcelableExtra("workout");
            Bundle operationParams = getIntent().getBundleExtra("param");
            // A missing id reads as 0, which matches neither case, so the container stays empty.
            int operationId = getIntent().getIntExtra("operationMenuItemId", 0);
            switch (operationId) {
                case R.id.menu_share_email_workout:
                    showFragment(ShareWorkoutFragment.newInstance(workout, operationParams), false);
                    break;
                case R.id.menu_print_workout:
                    showFragment(PrintWorkoutFragment.newInstanceForWorkout(workout), false);
                    break;
            }
        }
    }

    private void showFragment(BaseFragment fragment, boolean goForward) {
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        // With goForward false, as in both calls here, the fragment replaces the container's
        // content with no animation and no back-stack entry.
        if (goForward) {
            trans.setCustomAnimations(R.anim.fragment_contact_open, R.anim.fragment_contact_close,
                    R.anim.fragment_main_open, R.anim.fragment_main_close);
            trans.addToBackStack(fragment.getScreenName());
        }
        // The fragment is tagged with its screen name, so a later lookup by tag must use that same
        // value.
        trans.replace(R.id.simple_container, fragment, fragment.getScreenName());
        trans.commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overrideBackTransition();
    }

    @Override
    protected void onKeyboardVisibilityChanged(boolean opened) {
        if (!opened) {
            // Only the keyboard closing matters here; the cast expects whatever is found under
            // ShareWorkoutFragment.TAG to be a share fragment, and null means none is shown, as on
            // the print screen.
            ShareWorkoutFragment fragment = (ShareWorkoutFragment) getSupportFragmentManager().findFragmentByTag(ShareWorkoutFragment.TAG);
            if (fragment != null) {
                fragment.requestFocusView();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The toolbar's home arrow, enabled in initMainHandler, goes through onBackPressed so
            // it gets the same back transition.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
