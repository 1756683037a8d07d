/*
 * ArrayAdapter for navigation list entries. Every add method ends in addItemInternal, which
 * appends an immutable NavigationItem. getView draws an item as checked when its fragment's screen
 * name equals selectedId. A visibility callback, when set, runs a repeating fade animation on the
 * icon. onItemClick passes the fragment to the listener and runs the callback; setSelectedId
 * redraws the list so the checked state moves.
 */
package com.mirotec.fitnessbuilder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import app.callback.BooleanCallback;
import app.callback.Callback2;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.BaseFragment;
import com.mirotec.fitnessbuilder.view.IconFontView;

import app.helpers.ThemeColors;

public class NavigationListAdapter extends ArrayAdapter {
    private final LayoutInflater inflater;
    private final ThemeColors colorProvider;
    private final OnItemClickListener listener;

    /**
     * Compared with each fragment's screen name; while null, no item matches, because equals(null)
     * is false.
     */
    private String selectedId;

    public NavigationListAdapter(Context context, ThemeColors colorProvider, OnItemClickListener listener) {
        super(context, 0);
        inflater = LayoutInflater.from(context);
        this.colorProvider = colorProvider;
        this.listener = listener;
    }

    /**
     * The code argument ends up in NavigationItem.iconCode and sets the icon glyph.
     */
    public void addItem(String code, int titleResId, BaseFragment fragment) {
        addItemWithOptions(code, titleResId, fragment, null, null);
    }

    /**
     * The title is resolved from the string resource here; addItemWithTitle skips this and passes
     * a ready string.
     */
    public void addItemWithOptions(String code, int titleResId, BaseFragment fragment, Callback2 callback, BooleanCallback visibilityFlag) {
        Context context = getContext();
        addItemInternal(code, context.getString(titleResId), fragment, callback, visibilityFlag);
    }

    public void addItemWithVisibility(String code, int titleResId, BaseFragment fragment, BooleanCallback visibilityFlag) {
        addItemWithOptions(code, titleResId, fragment, null, visibilityFlag);
    }

    public void addItemWithCallback(String code, int titleResId, Callback2 callback) {
        addItemWithOptions(code, titleResId, null, callback, null);
    }

    public void addItemWithTitle(String code, String title, BaseFragment fragment) {
        addItemInternal(code, title, fragment, null, null);
    }

    public void addItemInternal(String code, String title, BaseFragment fragment, Callback2 callback, BooleanCallback visibilityFlag) {
        add(new NavigationItem(code, title, fragment, callback, visibilityFlag));
    }

    /**
     * An item that has both a fragment and a callback triggers both, fragment first. The fragment
     * is dropped when no listener was given.
     */
    public void onItemClick(int position) {
        NavigationItem item = (NavigationItem) getItem(position);
        if (item.fragment != null && listener != null) {
            listener.onFragmentSelected(item.fragment);
        }
        if (item.callback != null) {
            item.callback.call();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // New rows get a ViewHolder stored as the tag; recycled rows reuse the holder they already
        // carry.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.navigation_list_item, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        NavigationItem item = (NavigationItem) getItem(position);
        // Items without a fragment, such as callback-only entries, are never shown as selected.
        boolean isSelected = item.fragment != null && item.fragment.getScreenName().equals(selectedId);

        holder.iconView.setIconColor(colorProvider.createTextColorList(R.color.red));
        holder.iconView.setChecked(isSelected);
        holder.iconView.setIconCode(item.iconCode);
        holder.titleTextView.setChecked(isSelected);
        holder.titleTextView.setText(item.title);

        BooleanCallback visibilityFlag = item.visibility;
        if (visibilityFlag != null) {
            // When the flag is true, the animation starts only if none is running, and the icon is
            // forced checked even if the item is not selected.
            if ((Boolean) visibilityFlag.call()) {
                if (holder.iconView.getAnimation() == null) {
                    holder.iconView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_out));
                }
                holder.iconView.setChecked(true);
            } else if (holder.iconView.getAnimation() != null) {
                // Setting the repeat count to 0 lets the running fade finish its current cycle
                // instead of stopping abruptly.
                holder.iconView.getAnimation().setRepeatCount(0);
            }
        } else {
            // A recycled row may still carry another item's animation, so it is cleared when this
            // item has no flag.
            holder.iconView.clearAnimation();
        }
        return convertView;
    }

    /**
     * notifyDataSetChanged makes getView run again, so the checked state follows the new id.
     */
    public void setSelectedId(String id) {
        selectedId = id;
        notifyDataSetChanged();
    }

    public static class NavigationItem {
        public final BaseFragment fragment;
        public final BooleanCallback visibility;
        public final String iconCode;
        public final String title;
        public final Callback2 callback;

        public NavigationItem(String iconCode, String title, BaseFragment fragment, Callback2 callback, BooleanCallback visibility) {
            this.iconCode = iconCode;
            this.title = title;
            this.fragment = fragment;
            this.callback = callback;
            this.visibility = visibility;
        }
    }

    /**
     * Non-static so ButterKnife can fill the package-private fields through the generated binder.
     */
    public class ViewHolder {
        @Bind(R.id.icon)
        IconFontView iconView;
        @Bind(R.id.title)
        CheckedTextView titleTextView;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Receives only fragment selections; callback items run their own Callback2 instead.
     */
    public interface OnItemClickListener {
        void onFragmentSelected(BaseFragment fragment);
    }
}
