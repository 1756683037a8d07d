/*
 * Hosts the product scheduling screen. It receives a Program through its intent, shows the
 * program's subtitle in the toolbar, and places a ScheduleProductFragment built from the same
 * program into the content container. It is not a top-level screen: both the up button and the
 * back press leave with the back transition.
 */
package com.mirotec.fitnessbuilder.controller.schedule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;

import app.model.Program;
import app.ui.ToolbarActivity;

public class ScheduleProductActivity extends ToolbarActivity {

  @Bind(R.id.tvToolbarTitle) TextView toolbarTitleTextView;

  private Program product;

  public static Intent createIntent(Context context, Program product) {
    Intent intent = new Intent(context, ScheduleProductActivity.class);
    intent.putExtra("extra_product", product);
    return intent;
  }

  @Override public int getLayoutId() {
    return R.layout.activity_schedule_product;
  }

  @Override protected boolean isTopLevelScreen() {
    return false;
  }

  @Override protected void initMainHandler(Bundle savedInstanceState) {
    super.initMainHandler(savedInstanceState);
    ButterKnife.bind(this);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    // Requires a start through createIntent, because the subtitle is read from this Program on the
    // next line.
    product = getIntent().getParcelableExtra("extra_product");
    toolbarTitleTextView.setText(product.subtitle);
    // On recreation the fragment manager restores the existing fragment, so adding one only on a
    // fresh start avoids a second copy.
    if (savedInstanceState == null) {
      replaceFragment(
          R.id.content,
          ScheduleProductFragment.newInstance(product),
          false);
    }
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
    overrideBackTransition();
  }

  @Override public boolean onOptionsItemSelected(final MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home: {
        // Up is routed through onBackPressed so it also plays the back transition.
        onBackPressed();
        return true;
      }

      default: {
        return super.onOptionsItemSelected(item);
      }
    }
  }
}
