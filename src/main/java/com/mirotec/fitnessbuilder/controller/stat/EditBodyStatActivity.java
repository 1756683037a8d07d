/*
 * Hosts EditBodyStatFragment for the measurement and client passed in the intent extras.
 * initMainHandler reads the extras and adds the fragment only on a fresh start; after recreation
 * the fragment manager restores it. Images picked through the crop-image base are passed to that
 * fragment as a photo path. The up arrow behaves like back, which also applies the back
 * transition.
 */
package com.mirotec.fitnessbuilder.controller.stat;

import app.model.Measurement;
import app.model.UserProfileUpdate;
import app.ui.CropImageActivity;

import com.mirotec.fitnessbuilder.R;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

public class EditBodyStatActivity extends CropImageActivity {
    private Measurement bodyStat;
    private UserProfileUpdate client;

    public static Intent createIntent(Context context, Measurement stat, UserProfileUpdate client) {
        Intent intent = new Intent(context, EditBodyStatActivity.class);
        intent.putExtra("extra_body_stat", stat);
        intent.putExtra("extra_client", client);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_single_fragment_base;
    }

    @Override
    protected void initMainHandler(Bundle savedInstanceState) {
        super.initMainHandler(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(null);
        bodyStat = getIntent().getParcelableExtra("extra_body_stat");
        client = getIntent().getParcelableExtra("extra_client");
        // A saved state means the fragment already exists, so adding it again would put a second
        // fragment in the container.
        if (savedInstanceState == null) {
            replaceFragment(R.id.fragment_container, EditBodyStatFragment.newInstance(bodyStat, client), false);
        }
    }

    @Override
    protected boolean usesNavigationDrawer() {
        return false;
    }

    @Override
    protected boolean isTopLevelScreen() {
        return false;
    }

    @Override
    public boolean handleSelectedImage(Uri imageUri) {
        EditBodyStatFragment fragment = (EditBodyStatFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment != null) {
            fragment.setPhotoPath(imageUri.toString());
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overrideBackTransition();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Goes through onBackPressed so the up arrow also gets the back transition.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
