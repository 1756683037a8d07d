/*
 * Looks up the header and drawer views of a MainActivity by id in the given source and stores each
 * in the field of the same name. Each lookup is required, so bind fails through the finder when a
 * view is missing, and castView converts the view to the field's declared type. unbind sets the
 * same six fields back to null so the activity no longer holds its views.
 */
package com.mirotec.fitnessbuilder.controller;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.ButterKnife;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.view.FrescoImageView;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.logoContainer, "field 'logoContainer'");
    // logoContainer is declared as a plain View, so it is stored without a castView call.
    target.logoContainer = view;
    view = finder.findRequiredView(source, R.id.logoImageView, "field 'logoImageView'");
    target.logoImageView = finder.castView(view, R.id.logoImageView, "field 'logoImageView'");
    view = finder.findRequiredView(source, R.id.companyLogoImageView, "field 'companyLogoImageView'");
    target.companyLogoImageView = finder.castView(view, R.id.companyLogoImageView, "field 'companyLogoImageView'");
    view = finder.findRequiredView(source, R.id.companyNameTextView, "field 'companyNameTextView'");
    target.companyNameTextView = finder.castView(view, R.id.companyNameTextView, "field 'companyNameTextView'");
    // drawerLayout has to be bound before MainActivity.setupDrawer runs, since the drawer toggle
    // is built on it.
    view = finder.findRequiredView(source, R.id.drawerLayout, "field 'drawerLayout'");
    target.drawerLayout = finder.castView(view, R.id.drawerLayout, "field 'drawerLayout'");
    view = finder.findRequiredView(source, R.id.companyInfoContainer, "field 'companyInfoContainer'");
    target.companyInfoContainer = finder.castView(view, R.id.companyInfoContainer, "field 'companyInfoContainer'");
  }

  @Override
  public void unbind(T target) {
    target.logoContainer = null;
    target.logoImageView = null;
    target.companyLogoImageView = null;
    target.companyNameTextView = null;
    target.drawerLayout = null;
    target.companyInfoContainer = null;
  }
}
