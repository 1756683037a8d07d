/*
 * Hosts the pro settings screen as a CropImageActivity that places ProSettingsFragment in its
 * container and passes picked images to it over the event bus. initMainHandler binds views,
 * enables Up and adds the fragment only on first creation, so a restored fragment is not added
 * twice. The title, the instructions title and the instructions URL each depend on the last logged
 * user's access level: PRO picks one variant and every other level picks the PT variant. The
 * instructions menu item opens a WebActivity, and both Up and back end in onBackPressed so the
 * back transition is applied.
 */
package com.mirotec.fitnessbuilder.controller.user;

import app.ui.CropImageActivity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.ask.WebActivity;

import app.model.UserProfile;

public class ProSettingsActivity extends CropImageActivity {

    // Takes the focus away from the text fields once they lose it.
    @Bind(R.id.clear_focus) EditText clearFocus;

    /**
     * When the keyboard loses focus, focus moves to the clearFocus field so that none of the
     * visible text fields keeps it.
     */
    @Override protected void onKeyboardVisibilityChanged(boolean hasFocus) {
        if (!hasFocus) {
            clearFocus.requestFocus();
        }
    }

    @Override public int getLayoutId() {
        return R.layout.activity_pro_settings;
    }

    @Override public boolean isCropAllowed() {
        return false;
    }

    @Override protected boolean isTopLevelScreen() {
        return false;
    }

    @Override protected void initMainHandler(Bundle savedInstanceState) {
        super.initMainHandler(savedInstanceState);
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A restored activity already holds its fragment, so adding it again would stack a second
        // copy in the container.
        if (savedInstanceState == null) {
            replaceFragment(R.id.fragment_container, new ProSettingsFragment(), false);
        }
        // The user is read when the activity is created, so the title does not follow a later
        // change of access level.
        getSupportActionBar().setTitle(getString(getLastLoggedUser().accessLevel == UserProfile.AccessLevel.PRO ? R.string.pro_settings_colon : R.string.pt_settings_colon));
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_with_instructions, menu);
        settingsStore.applyMenuColorFromActivity(menu.findItem(R.id.menu_item_instructions), this);
        return true;
    }

    private String getInstructionsTitle() {
        return getString(getLastLoggedUser().accessLevel == UserProfile.AccessLevel.PRO ? R.string.pro_instructions : R.string.pt_instructions);
    }

    /**
     * The image URI is posted as a string inside a UriEvent. ProSettingsFragment.onEvent receives
     * it and makes it the new logo path.
     */
    @Override public boolean handleSelectedImage(Uri imageUri) {
        eventBus.post(new UriEvent(imageUri.toString()));
        return false;
    }

    /**
     * Home and instructions both end at return false, and any other id goes to the superclass.
     * Home goes through onBackPressed so that Up gets the same back transition.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();

        switch (i) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_item_instructions:
                openInstructions();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return false;
    }

    private String getInstructionsUrl() {
        return getLastLoggedUser().accessLevel == UserProfile.AccessLevel.PRO ? "https://docs.example/app/instructions_pro.html" : "https://docs.example/app/instructions_pt.html";
    }

    public static Intent createIntent (Context context) {
        return new Intent(context, ProSettingsActivity.class);
    }

    private void openInstructions() {
        startActivity(WebActivity.newIntent(this, getInstructionsUrl(), getInstructionsTitle()));
        overrideForwardTransition();
    }

    /**
     * As a non-static inner class, each UriEvent keeps a reference to the activity that posted it,
     * and uri is the string form of the picked image URI.
     */
    public class UriEvent {

        public String uri;

        UriEvent(String uri) {
            this.uri = uri;
        }
    }

    @Override public void onBackPressed() {
        // The transition is overridden after super.onBackPressed so that it applies to the finish
        // or pop that super has just started.
        super.onBackPressed();
        overrideBackTransition();
    }
}
