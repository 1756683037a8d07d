/*
 * A reusable message dialog whose title, message, button labels and request code travel as
 * fragment arguments, so they survive recreation. The factories fill the arguments, onCreate reads
 * them back, onCreateView picks a layout, and populateViews fills it. Each button tap or
 * cancellation is reported through deliverResult to the parent fragment and to the activity, each
 * when it implements Listener. A label id of 0 leaves that button in its layout's default state.
 */
package com.mirotec.fitnessbuilder.controller;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.ui.BaseDialogFragment;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mirotec.fitnessbuilder.R;

public class MessageDialogFragment extends BaseDialogFragment {
    /**
     * Every callback carries the request code given at creation, so one listener can tell several
     * dialogs apart.
     */
    public interface Listener {
        void onNeutralClicked(int requestCode);
        void onNegativeClicked(int requestCode);

        void onPositiveClicked(int requestCode);

        void onCancelled(int requestCode);
    }

    public static final String TAG = MessageDialogFragment.class.getName();
    @Bind(R.id.btnPositive) Button btnPositive;
    @Bind(R.id.btnNeutral) Button btnNeutral;
    @Bind(R.id.btnNegative) Button btnNegative;
    @Bind(R.id.textViewTitle) TextView textViewTitle;
    @Bind(R.id.textViewMessage) TextView textViewMessage;
    @Bind(R.id.customContainer) protected FrameLayout customContainer;

    /**
     * Label resource ids read from the arguments; 0 means no label is set.
     */
    private int negativeButtonResId;

    private int neutralButtonResId;

    private int positiveButtonResId;

    private String message;

    private String title;

    private int requestCode;

    /**
     * Calls callback on the parent fragment and then on the activity, each only if it implements
     * Listener, so when both do, both are notified. Cancel passes andClose false because the
     * dialog is already closing.
     */
    protected void deliverResult(java.util.function.Consumer<Listener> callback, boolean andClose) {
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null && parentFragment instanceof Listener) {
            callback.accept((Listener) parentFragment);
        }
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof Listener) {
            callback.accept((Listener) activity);
        }
        if (andClose) {
            dismiss();
        }
    }

    /**
     * Only the positive button gets a label; the negative and neutral ids are 0.
     */
    public static MessageDialogFragment newInstance(int requestCode, String title, String message, @StringRes int ok) {
        return newInstanceWithNegative(requestCode, title, message, ok, 0);
    }
    public static MessageDialogFragment newInstanceWithNegative(int requestCode, String title, String message, @StringRes int ok, @StringRes int dnt) {
        return newInstanceFull(requestCode, title, message, ok, dnt, 0);
    }

    /**
     * The argument keys here must match the ones onCreate reads.
     */
    public static MessageDialogFragment newInstanceFull(final int requestCode, String title, String message, @StringRes int ok, @StringRes int dnt, @StringRes int hm) {
        final Bundle args = new Bundle();
        args.putInt("extra_request_code", requestCode);
        args.putString("extra_title", title);
        args.putString("extra_message", message);
        args.putInt("extra_positive_button_res_id", ok);
        args.putInt("extra_negative_button_res_id", dnt);
        args.putInt("extra_neutral_button_res_id", hm);
        final MessageDialogFragment instance = new MessageDialogFragment();
        instance.setArguments(args);
        return instance;
    }

    @OnClick(R.id.btnPositive)
    protected void onPositiveButtonClick() {
        deliverResult(x -> ((Listener) x).onPositiveClicked(requestCode), true);
    }

    @OnClick(R.id.btnNeutral)
    protected void onNeutralButtonClick() {
        deliverResult(x -> ((Listener) x).onNeutralClicked(requestCode), true);
    }

    @OnClick(R.id.btnNegative)
    protected void onNegativeButtonClick() {
        deliverResult(x -> ((Listener) x).onNegativeClicked(requestCode), true);
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        deliverResult(x -> ((Listener) x).onCancelled(requestCode), false);
    }

    /**
     * An id of 0 or below leaves the view untouched; a positive id sets the label, shows the view
     * and tints it with the presenter's primary color.
     */
    private void bindTextRes(TextView textView, @StringRes int textRes) {
        if (textRes > 0) {
            textView.setText(textRes);
            textView.setVisibility(View.VISIBLE);
            textView.setTextColor(presenter.getPrimaryColor());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
        // Missing int arguments default to 0, meaning no label.
        requestCode = getArguments().getInt("extra_request_code", 0);
        title = getArguments().getString("extra_title");
        message = getArguments().getString("extra_message");
        positiveButtonResId = getArguments().getInt("extra_positive_button_res_id", 0);
        neutralButtonResId = getArguments().getInt("extra_neutral_button_res_id", 0);
        negativeButtonResId = getArguments().getInt("extra_negative_button_res_id", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Example: newInstanceFull with a neutral id inflates dialog_message; newInstance and
        // newInstanceWithNegative pass 0 and get dialog_continue.
        @LayoutRes int layoutResId = R.layout.dialog_continue;
        if (neutralButtonResId > 0) {
            // layout with room for the neutral button
            layoutResId = R.layout.dialog_message;
        }
        View content = inflater.inflate(layoutResId, container, false);
        ButterKnife.bind(this, content);

        populateViews();

        return content;
    }

    protected void populateViews() {
        // A null title or message leaves its view in the layout's default state.
        if (title != null) {
            textViewTitle.setText(title);
            textViewTitle.setVisibility(View.VISIBLE);
        }
        if (message != null) {
            textViewMessage.setText(message);
            textViewMessage.setVisibility(View.VISIBLE);
        }
        bindTextRes(btnPositive, positiveButtonResId);
        bindTextRes(btnNeutral, neutralButtonResId);
        bindTextRes(btnNegative, negativeButtonResId);
    }

    public void show(FragmentManager fm) {
        // commitNowAllowingStateLoss adds the dialog at once and does not throw if the host has
        // already saved its state.
        fm.beginTransaction().add(MessageDialogFragment.this, TAG).commitNowAllowingStateLoss();
    }
}
