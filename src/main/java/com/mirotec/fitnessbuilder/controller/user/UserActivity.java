/*
 * Hosts UserFragment either for the current user or for a client passed as a parcelable "client"
 * extra. createIntent calls createIntentForClient with null, which leaves the extra out, so
 * getParcelableExtra returns null and UserFragment.newInstance receives null. The fragment is
 * added only on first creation. A picked image goes straight to the fragment in the container, and
 * back is blocked while that fragment reports requiresPlus.
 */
package com.mirotec.fitnessbuilder.controller.user;

import app.ui.CropImageActivity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import com.mirotec.fitnessbuilder.R;

import app.model.UserProfileUpdate;

public class UserActivity extends CropImageActivity {

    public static Intent createIntentForClient(Context context, UserProfileUpdate user) {
        final Intent i = new Intent(context, UserActivity.class);
        if (user != null)
            i.putExtra("client", user);
        return i;
    }

    public static Intent createIntent (Context context) {
        return createIntentForClient(context, null);
    }

    @Override public int getLayoutId() {
        return R.layout.activity_user;
    }

    @Override protected boolean isTopLevelScreen() {
        return false;
    }

    @Override protected void initMainHandler(Bundle savedInstanceState) {
        super.initMainHandler(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (savedInstanceState == null)
            replaceFragment(R.id.fragment_container, UserFragment.newInstance((UserProfileUpdate) getIntent().getParcelableExtra("client")), false);
    }

    /**
     * The fragment is looked up by UserFragment.TAG. While it reports requiresPlus, back does
     * nothing and no transition runs. If no fragment is found under that tag, back proceeds as
     * normal.
     */
    @Override public void onBackPressed() {
        final UserFragment x = (UserFragment) getSupportFragmentManager().findFragmentByTag(UserFragment.TAG);
        if (x != null && x.requiresPlus())
            return;
        super.onBackPressed();
        overrideBackTransition();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override public boolean handleSelectedImage(Uri imageUri) {
        // The container is assumed to hold a UserFragment. The method returns true only when a
        // fragment is present to take the image.
        final UserFragment fragment = (UserFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        if (fragment != null) {
            fragment.onPhotoSelected(imageUri);
            return true;
        } else {
            return false;
        }
    }
}
