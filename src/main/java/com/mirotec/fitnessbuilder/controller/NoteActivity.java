/*
 * Runs a single-note editor. Callers build an Intent with one of the createIntent helpers, and the
 * activity fills its title, subject, hint and text from those extras. The done menu action returns
 * the edited note and subject with RESULT_OK. The text watcher and onPrepareOptionsMenu work
 * together so the done item is checked again on every edit; when the caller asks, it is enabled
 * only for non-blank text.
 */
package com.mirotec.fitnessbuilder.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.mirotec.fitnessbuilder.R;

import app.helpers.KeyboardUtils;
import app.helpers.SimpleTextWatcher;
import app.ui.ToolbarActivity;
import butterknife.Bind;
import butterknife.ButterKnife;

public class NoteActivity extends ToolbarActivity {

    @Bind(R.id.note_text) EditText noteEditText;
    @Bind(R.id.subject_text) EditText subjectEditText;

    private String menuItemTitle;

    /**
     * A shorthand with no hint, bundle, custom done title or subject; the subject field stays
     * hidden.
     */
    public static Intent createIntent(final Context context, final String title, final String text, boolean notNull){
        return createIntentFull(context, title, text, notNull,
                null,
                 null,
                null, null, false);
    }

    public static Intent createIntentWithHint(final Context context, final String title, final String text, boolean notNull, final String hint){
        return createIntentFull(context, title, text, notNull,
                hint,
                 null,
                null, null, false);
    }

    public static Intent createIntentWithBundle(final Context context, final String title, final String text, boolean notNull, final String hint, final Bundle bundle){
        return createIntentFull(context, title, text, notNull,
                hint,
                 bundle,
                null, null, false);
    }

    /**
     * Every extra is written even when it is null or false. initMainHandler treats null and empty
     * strings the same and leaves the layout's defaults in place. The bundle is never inspected;
     * saveNote copies it into the result unchanged.
     */
    public static Intent createIntentFull(final Context context, final String title, final String text, boolean notNull, final String hint, final Bundle bundle, final String menuItemTitle, final String subject, boolean subjectEditable){
        Intent intent = new Intent(context, NoteActivity.class);
        intent.putExtra(EXTRA_TEXT, text);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_NOT_EMPTY, notNull);
        intent.putExtra(EXTRA_TEXT_HINT, hint);
        intent.putExtra(EXTRA_BUNDLE, bundle);
        intent.putExtra(EXTRA_MENU_ITEM_TITLE, menuItemTitle);
        intent.putExtra(EXTRA_SUBJECT, subject);
        intent.putExtra(EXTRA_SUBJECT_VISIBLE, subjectEditable);
        return intent;
    }

    private static final String EXTRA_TEXT = "extra_text";
    private static final String EXTRA_SUBJECT = "extra_subject";
    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_NOT_EMPTY = "extra_not_empty";
    private static final String EXTRA_TEXT_HINT = "extra_text_hint";
    private static final String EXTRA_BUNDLE = "extra_bundle";
    private static final String EXTRA_MENU_ITEM_TITLE = "extra_menu_item_title";
    private static final String EXTRA_SUBJECT_VISIBLE = "extra_subject_visible";



    @Override
    public int getLayoutId() {
        return R.layout.activity_note;
    }

    @Override
    protected boolean shouldHideKeyboardOnTouch() {
        return false;
    }

    @Override
    protected boolean usesNavigationDrawer() {
        return false;
    }

    @Override
    protected void initMainHandler(Bundle savedInstanceState) {
        super.initMainHandler(savedInstanceState);
        // Views must be bound before the extras below are applied to them.
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }

        // The subject field is hidden unless requested. Its text, the supplied subject or empty,
        // is still returned on save.
        final boolean subjectEditable = getIntent().getBooleanExtra(EXTRA_SUBJECT_VISIBLE, false);
        subjectEditText.setVisibility(subjectEditable ? View.VISIBLE : View.GONE);
        final String subject = getIntent().getStringExtra(EXTRA_SUBJECT);
        if (!TextUtils.isEmpty(subject)){
            subjectEditText.setText(subject);
        }

        final String hint = getIntent().getStringExtra(EXTRA_TEXT_HINT);
        if (!TextUtils.isEmpty(hint)){
            noteEditText.setHint(hint);
        }

        final String text = getIntent().getStringExtra(EXTRA_TEXT);
        if (!TextUtils.isEmpty(text)){
            noteEditText.setText(text);
            // Posting runs the selection after the current setup, putting the cursor after the
            // last character, for example at index 5 for "Squat".
            noteEditText.post(()-> noteEditText.setSelection(noteEditText.getText().length()));
        }

        noteEditText.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                // Invalidating the menu makes onPrepareOptionsMenu run again, so the done item's
                // enabled state follows the current text.
                NoteActivity.this.supportInvalidateOptionsMenu();
            }
        });

        menuItemTitle = getIntent().getStringExtra(EXTRA_MENU_ITEM_TITLE);
        // Rebuilding the menu once menuItemTitle is set lets onPrepareOptionsMenu apply the custom
        // title.
        invalidateOptionsMenu();
    }

    /**
     * Both texts are returned even when the subject field is hidden. If the caller passed a
     * bundle, it is sent back under the same key.
     */
    public void saveNote(){
        KeyboardUtils.hideKeyboard(this);
        Intent result = new Intent();
        result.putExtra(EXTRA_TEXT, noteEditText.getText().toString());
        result.putExtra(EXTRA_SUBJECT, subjectEditText.getText().toString());
        final Bundle bundle = getIntent().getBundleExtra(EXTRA_BUNDLE);
        if (bundle != null)
            result.putExtra(EXTRA_BUNDLE, bundle);
        this.setResult(RESULT_OK, result);
        // setResult must come before this call, because onBackPressed finishes the activity. Going
        // through it also hides the keyboard and runs the back transition, as a manual back would.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        KeyboardUtils.hideKeyboard(this);
        overrideBackTransition();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                this.onBackPressed();
                return true;
            case R.id.menu_done:
                saveNote();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        final MenuItem menuItem = menu.findItem(R.id.menu_done);
        // A null or empty title keeps the one defined in menu_done.
        if (!TextUtils.isEmpty(menuItemTitle)){
            menuItem.setTitle(menuItemTitle);
        }
        // When the caller requires non-empty text, blank input disables the done item. For
        // example, "  " trims to "" and disables it, while " a " trims to "a" and enables it.
        if (getIntent().getBooleanExtra(EXTRA_NOT_EMPTY, false)){
            menuItem.setEnabled(!TextUtils.isEmpty(noteEditText.getText().toString().trim()));
        }
        settingsStore.applyMenuColorFromActivity(menuItem, this);
        return super.onPrepareOptionsMenu(menu);
    }
}
