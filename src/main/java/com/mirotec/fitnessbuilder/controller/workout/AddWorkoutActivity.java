/*
 * Screen for adding or scheduling a workout for a client or for the user, built around a hosted
 * WorkoutsHubFragment. createIntent packs the client, add type and date as extras, and
 * initMainHandler reads them back under the same keys. On a fresh start it picks a color from the
 * add type and installs the hub fragment in the main container, then it loads the client's photo
 * into the header. Fragments set the title through setActionBarTitle, and both Back and the
 * toolbar home button run onBackPressed, so the back transition is applied in either case.
 */
package com.mirotec.fitnessbuilder.controller.workout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;

import app.ui.ToolbarActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mirotec.fitnessbuilder.R;

import me.grantland.widget.AutofitTextView;

import app.model.UserProfileUpdate;

import org.joda.time.LocalDateTime;

public class AddWorkoutActivity extends ToolbarActivity {

  @Bind(R.id.tv_page_title) AutofitTextView pageTitle;
  @Bind(R.id.tv_photo) TextView textViewPhoto;
  @Bind(R.id.avatar_photo) SimpleDraweeView photoDrawee;

  private UserProfileUpdate client;

  private WorkoutAddType addType;
  private LocalDateTime selectedDate;

  /**
   * Shows the client's photo and falls back to the first initial in textViewPhoto. With no client,
   * the initial is hidden and no image is requested. A finished image makes the drawee visible,
   * and a failed load shows the initial instead.
   */
  private void loadClientPhoto(UserProfileUpdate client) {
    if (client == null) {
      textViewPhoto.setVisibility(View.GONE);
      return;
    }
    // A null or empty first name gives an empty initial, so charAt(0) is never reached on an empty
    // string.
    textViewPhoto.setText(!TextUtils.isEmpty(client.firstName) ? String.valueOf(client.firstName.charAt(0)) : "");
    // Passing the drawee's current controller as the old one lets Fresco reuse it rather than
    // build a fresh one for every load.
    DraweeController ctrl = Fresco.newDraweeControllerBuilder()
        .setUri(tracker.getClientPicUrl(client))
        .setOldController(photoDrawee.getController())
        .setControllerListener(new BaseControllerListener<ImageInfo>() {
          @Override
          public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
            photoDrawee.setVisibility(View.VISIBLE);
          }

          @Override
          public void onFailure(String id, Throwable throwable) {
            textViewPhoto.setVisibility(View.VISIBLE);
          }
        })
        .build();
    photoDrawee.setController(ctrl);
  }

  public static Intent createIntent(Context context, UserProfileUpdate client, WorkoutAddType addType, LocalDateTime selectedDate) {
    final Intent intent = new Intent(context, AddWorkoutActivity.class);
    // If this activity is already in the task, the activities above it are cleared, so no second
    // copy stacks up.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtra("client", client);
    intent.putExtra("workout_add_type", addType);
    intent.putExtra("selected_date", selectedDate);
    return intent;
  }

  @Override
  protected boolean usesNavigationDrawer() {
    return false;
  }

  @Override public int getLayoutId() {
    return R.layout.activity_add_workout;
  }

  @Override protected void initMainHandler(Bundle savedInstanceState) {
    super.initMainHandler(savedInstanceState);

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    ButterKnife.bind(this);
    client = getIntent().getParcelableExtra("client");
    // addType must be present, because the switch below throws NullPointerException on a null
    // enum.
    addType = (WorkoutAddType) getIntent().getSerializableExtra("workout_add_type");
    selectedDate = (LocalDateTime) getIntent().getSerializableExtra("selected_date");

    // On recreation the fragment manager restores the hub fragment itself, so adding it again
    // would leave two copies.
    if (savedInstanceState == null) {
      // no fragment
      int color = 0;
      // The switch covers all four add types. The two client types take the accent color and the
      // other two take the primary color.
      switch (addType) {
        case ADD_FOR_CLIENT:
        case SCHEDULE_FOR_CLIENT:
          color = settingsStore.getAccentColor();
          break;
        case NOT_DEFINED:
        case SCHEDULE_FOR_USER:
          color = settingsStore.getPrimaryColor();
          break;
      }
      replaceFragment(R.id.main_container, WorkoutsHubFragment.newInstance(color, client, addType, selectedDate), false);
    }

    // This runs on recreation too, because the view state does not carry the image controller.
    loadClientPhoto(client);
  }

  @Override
  public void setActionBarTitle(String title) {
    pageTitle.setText(title);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    overrideBackTransition();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Home is routed through onBackPressed so it pops fragments and animates exactly like the Back
    // key.
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        break;
      default:
        return super.onOptionsItemSelected(item);
    }
    return false;
  }

  public enum WorkoutAddType {
    ADD_FOR_CLIENT, SCHEDULE_FOR_CLIENT, SCHEDULE_FOR_USER, NOT_DEFINED
  }
}
