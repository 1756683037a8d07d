/*
 * Wires a UserFragment to its inflated views. bind looks up each required view in source by
 * integer id, casts it to the type of the matching field, stores it on the target, and attaches
 * debounced click listeners that forward to four of the fragment's handlers. unbind clears the
 * same fields again. Those fields are package-private in UserFragment, so this class has to sit in
 * the same package to assign them. UserFragment calls ButterKnife.bind from onCreateView, so every
 * bound field is set before onActivityCreated reads it.
 */
package com.mirotec.fitnessbuilder.controller.user;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mirotec.fitnessbuilder.view.CustomDatePicker;
import com.mirotec.fitnessbuilder.view.ForegroundTextView;
import com.mirotec.fitnessbuilder.view.FrescoImageView;
import com.mirotec.fitnessbuilder.view.HeightWeightPickerView;
import com.mirotec.fitnessbuilder.view.IconTextView;

/**
 * The warnings are suppressed because castView is generic and its result is assigned to many
 * differently typed fields without explicit casts.
 */
@SuppressWarnings("ALL")
public class UserFragment$$ViewBinder<T extends UserFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each value is assigned to its field before the next
    // lookup overwrites it, and the four listener blocks attach to whatever view this local holds
    // at that moment.
    View view;
    // findRequiredView fails instead of returning null when the id is missing from source. The
    // quoted description names the field so that failure can point at it. A missing view therefore
    // stops bind part way, with earlier fields already assigned.
    view = finder.findRequiredView(source, 2131297101, "field 'rootScrollView'");
    // castView converts the found view to the declared type of rootScrollView. It takes the same
    // id and description as the lookup so a wrong view type is reported against the same field.
    target.rootScrollView = finder.castView(view, 2131297101, "field 'rootScrollView'");
    view = finder.findRequiredView(source, 2131297102, "field 'rootView'");
    target.rootView = finder.castView(view, 2131297102, "field 'rootView'");
    view = finder.findRequiredView(source, 2131296363, "field 'bannerContainer'");
    target.bannerContainer = finder.castView(view, 2131296363, "field 'bannerContainer'");
    view = finder.findRequiredView(source, 2131296364, "field 'bannerImageView'");
    target.bannerImageView = finder.castView(view, 2131296364, "field 'bannerImageView'");
    view = finder.findRequiredView(source, 2131297344, "field 'bannerEditButton'");
    target.bannerEditButton = finder.castView(view, 2131297344, "field 'bannerEditButton'");
    view = finder.findRequiredView(source, 2131297348, "field 'photoEditButton'");
    target.photoEditButton = finder.castView(view, 2131297348, "field 'photoEditButton'");
    view = finder.findRequiredView(source, 2131296671, "field 'frameUserImage'");
    // No castView is needed here because frameUserImage is declared as a plain View. The same
    // holds for editEmailView, editPasswordView, genderDivider and the two picker touch views.
    target.frameUserImage = view;
    view = finder.findRequiredView(source, 2131296502, "field 'deprecationLabel'");
    target.deprecationLabel = finder.castView(view, 2131296502, "field 'deprecationLabel'");
    view = finder.findRequiredView(source, 2131296634, "field 'firstNameLabel'");
    target.firstNameLabel = finder.castView(view, 2131296634, "field 'firstNameLabel'");
    view = finder.findRequiredView(source, 2131296633, "field 'firstNameEditText'");
    target.firstNameEditText = finder.castView(view, 2131296633, "field 'firstNameEditText'");
    view = finder.findRequiredView(source, 2131296834, "field 'lastNameLabel'");
    target.lastNameLabel = finder.castView(view, 2131296834, "field 'lastNameLabel'");
    view = finder.findRequiredView(source, 2131296833, "field 'lastNameEditText'");
    target.lastNameEditText = finder.castView(view, 2131296833, "field 'lastNameEditText'");
    view = finder.findRequiredView(source, 2131296578, "field 'emailEditLabel'");
    target.emailEditLabel = finder.castView(view, 2131296578, "field 'emailEditLabel'");
    view = finder.findRequiredView(source, 2131296577, "field 'emailEditText'");
    target.emailEditText = finder.castView(view, 2131296577, "field 'emailEditText'");
    view = finder.findRequiredView(source, 2131296442, "field 'clientEmailEditText'");
    target.clientEmailEditText = finder.castView(view, 2131296442, "field 'clientEmailEditText'");
    view = finder.findRequiredView(source, 2131296659, "field 'frameEmail'");
    target.frameEmail = finder.castView(view, 2131296659, "field 'frameEmail'");
    view = finder.findRequiredView(source, 2131296809, "field 'editEmailView'");
    target.editEmailView = view;
    view = finder.findRequiredView(source, 2131297025, "field 'clientPhoneLabel'");
    target.clientPhoneLabel = finder.castView(view, 2131297025, "field 'clientPhoneLabel'");
    view = finder.findRequiredView(source, 2131297024, "field 'clientPhoneEditText'");
    target.clientPhoneEditText = finder.castView(view, 2131297024, "field 'clientPhoneEditText'");
    view = finder.findRequiredView(source, 2131297017, "field 'passwordLabel'");
    target.passwordLabel = finder.castView(view, 2131297017, "field 'passwordLabel'");
    view = finder.findRequiredView(source, 2131297016, "field 'passwordEditText'");
    target.passwordEditText = finder.castView(view, 2131297016, "field 'passwordEditText'");
    view = finder.findRequiredView(source, 2131296663, "field 'framePassword'");
    target.framePassword = finder.castView(view, 2131296663, "field 'framePassword'");
    view = finder.findRequiredView(source, 2131296810, "field 'editPasswordView'");
    target.editPasswordView = view;
    view = finder.findRequiredView(source, 2131296668, "field 'unitFrame'");
    target.unitFrame = finder.castView(view, 2131296668, "field 'unitFrame'");
    view = finder.findRequiredView(source, 2131297338, "field 'unitLabel'");
    target.unitLabel = finder.castView(view, 2131297338, "field 'unitLabel'");
    view = finder.findRequiredView(source, 2131297337, "field 'unitEditText'");
    target.unitEditText = finder.castView(view, 2131297337, "field 'unitEditText'");
    view = finder.findRequiredView(source, 2131296679, "field 'genderMaleIconText'");
    target.genderMaleIconText = finder.castView(view, 2131296679, "field 'genderMaleIconText'");
    view = finder.findRequiredView(source, 2131296676, "field 'genderFemaleIconText'");
    target.genderFemaleIconText = finder.castView(view, 2131296676, "field 'genderFemaleIconText'");
    view = finder.findRequiredView(source, 2131296675, "field 'genderDivider'");
    target.genderDivider = view;
    // The description names both a field and a method because this one view is stored on the
    // target and also receives the click handler. A missing view is reported for both uses.
    view = finder.findRequiredView(source, 2131296641, "field 'fitnessLevelTextView' and method 'onFitnessLevelClick'");
    target.fitnessLevelTextView = finder.castView(view, 2131296641, "field 'fitnessLevelTextView'");
    // DebouncingOnClickListener drops clicks that arrive before the previous click has been
    // released. A fast double tap therefore opens the fitness level dialog only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onFitnessLevelClick();
      }
    });
    // Same pattern as the fitness level view: the activity level view is stored, then given a
    // debounced listener that calls onActivityLevelClick.
    view = finder.findRequiredView(source, 2131296335, "field 'activityLevelTextView' and method 'onActivityLevelClick'");
    target.activityLevelTextView = finder.castView(view, 2131296335, "field 'activityLevelTextView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onActivityLevelClick();
      }
    });
    view = finder.findRequiredView(source, 2131296700, "field 'heightWeightEditText'");
    target.heightWeightEditText = finder.castView(view, 2131296700, "field 'heightWeightEditText'");
    view = finder.findRequiredView(source, 2131296701, "field 'heightWeightLabel'");
    target.heightWeightLabel = finder.castView(view, 2131296701, "field 'heightWeightLabel'");
    view = finder.findRequiredView(source, 2131296370, "field 'birthDateLabel'");
    target.birthDateLabel = finder.castView(view, 2131296370, "field 'birthDateLabel'");
    view = finder.findRequiredView(source, 2131296369, "field 'birthDateEditText'");
    target.birthDateEditText = finder.castView(view, 2131296369, "field 'birthDateEditText'");
    view = finder.findRequiredView(source, 2131296371, "field 'birthDatePicker'");
    target.birthDatePicker = finder.castView(view, 2131296371, "field 'birthDatePicker'");
    view = finder.findRequiredView(source, 2131296372, "field 'birthDatePickerTouchView'");
    target.birthDatePickerTouchView = view;
    view = finder.findRequiredView(source, 2131297057, "field 'profileTextView'");
    target.profileTextView = finder.castView(view, 2131297057, "field 'profileTextView'");
    view = finder.findRequiredView(source, 2131297347, "field 'userImageView'");
    target.userImageView = finder.castView(view, 2131297347, "field 'userImageView'");
    view = finder.findRequiredView(source, 2131296702, "field 'heightWeightPickerView'");
    target.heightWeightPickerView = finder.castView(view, 2131296702, "field 'heightWeightPickerView'");
    view = finder.findRequiredView(source, 2131296703, "field 'heightWeightPickerViewTouchView'");
    target.heightWeightPickerViewTouchView = view;
    // The pro settings view both fills tvProSettings and starts ProSettingsActivity through
    // onProSettingsClick. The fragment shows or hides it in updateViews.
    view = finder.findRequiredView(source, 2131297329, "field 'tvProSettings' and method 'onProSettingsClick'");
    target.tvProSettings = finder.castView(view, 2131297329, "field 'tvProSettings'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onProSettingsClick();
      }
    });
    // The delete button is bound to showDeleteAccountMessage. That method opens the confirmation
    // dialog, and its positive answer is handled in UserFragment.onPositiveClicked.
    view = finder.findRequiredView(source, 2131296494, "field 'btDeleteAccount' and method 'showDeleteAccountMessage'");
    target.btDeleteAccount = finder.castView(view, 2131296494, "field 'btDeleteAccount'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.showDeleteAccountMessage();
      }
    });
  }

  /**
   * Only the target's references are cleared. The click listeners attached in bind stay on the
   * views themselves, which are dropped along with the fragment's view hierarchy.
   */
  @Override
  public void unbind(T target) {
    // Each field that bind set is nulled so the fragment holds no view references after its view
    // is gone. A new field added to bind needs a matching line here.
    target.rootScrollView = null;
    target.rootView = null;
    target.bannerContainer = null;
    target.bannerImageView = null;
    target.bannerEditButton = null;
    target.photoEditButton = null;
    target.frameUserImage = null;
    target.deprecationLabel = null;
    target.firstNameLabel = null;
    target.firstNameEditText = null;
    target.lastNameLabel = null;
    target.lastNameEditText = null;
    target.emailEditLabel = null;
    target.emailEditText = null;
    target.clientEmailEditText = null;
    target.frameEmail = null;
    target.editEmailView = null;
    target.clientPhoneLabel = null;
    target.clientPhoneEditText = null;
    target.passwordLabel = null;
    target.passwordEditText = null;
    target.framePassword = null;
    target.editPasswordView = null;
    target.unitFrame = null;
    target.unitLabel = null;
    target.unitEditText = null;
    target.genderMaleIconText = null;
    target.genderFemaleIconText = null;
    target.genderDivider = null;
    target.fitnessLevelTextView = null;
    target.activityLevelTextView = null;
    target.heightWeightEditText = null;
    target.heightWeightLabel = null;
    target.birthDateLabel = null;
    target.birthDateEditText = null;
    target.birthDatePicker = null;
    target.birthDatePickerTouchView = null;
    target.profileTextView = null;
    target.userImageView = null;
    target.heightWeightPickerView = null;
    target.heightWeightPickerViewTouchView = null;
    target.tvProSettings = null;
    target.btDeleteAccount = null;
  }
}
