/*
 * Hosts a BodyStatFragment for one measurement and one client passed in the launch intent, with a
 * toolbar up button that acts like back. createIntent puts both objects under extra_body_stat and
 * extra_client as Parcelables. initMainHandler reads them back and places the fragment in
 * content_frame.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import app.model.Measurement;
import app.model.UserProfileUpdate;
import app.ui.ToolbarActivity;

import com.mirotec.fitnessbuilder.R;

public class BodyStatActivity extends ToolbarActivity {

    public static Intent createIntent(Context context, Measurement measurement, UserProfileUpdate client) {
        Intent intent = new Intent(context, BodyStatActivity.class);
        intent.putExtra("extra_body_stat", measurement);
        intent.putExtra("extra_client", client);
        return intent;
    }

    @Override public int getLayoutId() { return R.layout.activity_toolbar_content_container; }

    @Override
    protected void initMainHandler(Bundle savedInstanceState) {
        super.initMainHandler(savedInstanceState);

        // Set up the toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Measurement measurement = getIntent().getParcelableExtra("extra_body_stat");
        UserProfileUpdate client = getIntent().getParcelableExtra("extra_client");

        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the existing fragment, and adding another would stack a duplicate.
        if(savedInstanceState == null) {
            BodyStatFragment contentFragment = BodyStatFragment.newInstance(measurement, client);
            replaceFragment(R.id.content_frame, contentFragment, false);
        }
    }

    @Override
    protected boolean usesNavigationDrawer() { return false; }

    @Override public void onBackPressed() {
        super.onBackPressed();
        overrideBackTransition();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up runs the same path as back, including overrideBackTransition.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
