/*
 * Hosts one of two selection screens, chosen by an integer extra, and hands the user's picks back
 * to the caller as an activity result. createIntent stores the type, and initMainHandler reads it
 * to show either the client list (1) or the contact address group list (2). The toolbar action
 * reads the same extra again to decide which fragment to ask for its selection. The result carries
 * either client profiles as parcelables or group ids, and the activity finishes only when the
 * matching fragment is found under its tag.
 */
package com.mirotec.fitnessbuilder.controller.client;

import app.ui.ToolbarActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.mirotec.fitnessbuilder.R;

import java.util.ArrayList;

import app.model.UserProfileUpdate;

public class SelectClientsActivity extends ToolbarActivity {

    public static Intent createIntent(Context packageContext, int type) {
        Intent intent = new Intent(packageContext, SelectClientsActivity.class);
        intent.putExtra("EXTRA_TYPE", type);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_clients;
    }

    @Override
    protected void initMainHandler(Bundle savedInstanceState) {
        super.initMainHandler(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A missing extra falls back to 1, the client list; any other value leaves the content
        // frame without a fragment.
        final int type = getIntent().getIntExtra("EXTRA_TYPE", 1);
        switch (type) {
            case 1:
                // The fragment is added only on a fresh start, because after recreation the
                // fragment manager restores the existing one and adding again would stack a second
                // copy.
                if (savedInstanceState == null) {
                    replaceFragment(R.id.fragment_content_frame, SelectClientsFragment.newInstance(), false);
                }
                break;
            case 2:
                if (savedInstanceState == null) {
                    replaceFragment(R.id.fragment_content_frame, SelectContactAddressGroupFragment.newInstance(), false);
                }
                break;
            default:
        }
    }

    @Override
    protected boolean isTopLevelScreen() {
        return false;
    }

    public void onBackPressed() {
        super.onBackPressed();
        overrideBackTransition();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_select_clients_activity, menu);
        // The action item's color is applied once the menu is inflated, so the item must exist in
        // menu_select_clients_activity.
        settingsStore.applyMenuColorFromActivity(menu.findItem(R.id.action_clients), this);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_clients:
                // The same extra and the same default are re-read here, so the fragment queried
                // always matches the one placed in initMainHandler; an unknown type makes the tap
                // do nothing.
                switch (getIntent().getIntExtra("EXTRA_TYPE", 1)) {
                    case 1:
                        finishWithClients();
                        break;
                    case 2:
                        finishWithGroups();
                        break;
                    default:
                        break;
                }
                return false;
        }
        return super.onOptionsItemSelected(item);
    }

    private void finishWithClients() {
        SelectClientsFragment fragment =
                (SelectClientsFragment) getSupportFragmentManager().findFragmentByTag(SelectClientsFragment.TAG);
        if (fragment != null) {
            ArrayList<UserProfileUpdate> clients = fragment.getSelectedClients();
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("EXTRA_SELECTED_CLIENTS", clients);
            // -1 is Activity.RESULT_OK; the list arrives already sorted by username from the
            // fragment.
            setResult(-1, intent);
            finish();
            // The same transition call that onBackPressed uses follows finish.
            overrideBackTransition();
        }
    }

    private void finishWithGroups() {
        SelectContactAddressGroupFragment fragment =
                (SelectContactAddressGroupFragment) getSupportFragmentManager().findFragmentByTag(SelectContactAddressGroupFragment.TAG);
        if (fragment != null) {
            ArrayList<Long> list = fragment.getSelectedGroups();
            Intent intent = new Intent();
            // The ArrayList<Long> goes in through the Serializable overload, so the caller must
            // read EXTRA_SELECTED_GROUPS as a serializable list, not as parcelables.
            intent.putExtra("EXTRA_SELECTED_GROUPS", list);
            setResult(-1, intent);
            finish();
            overrideBackTransition();
        }
    }
}
