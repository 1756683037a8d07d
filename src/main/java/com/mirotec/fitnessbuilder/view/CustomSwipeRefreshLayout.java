/*
 * Swipe-refresh layout that holds setRefreshing calls made before it has a width, then applies the
 * last one after the first measure or layout with a non-zero width. After that, it forwards a call
 * only when the state actually changes.
 */
package com.mirotec.fitnessbuilder.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    private boolean laidOut;
    private boolean pendingRefreshing;

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void applyPendingRefresh(){
        if(getWidth() > 0 && !laidOut){
            // laidOut is set before calling setRefreshing so that call reaches super instead of
            // being stored as pending again.
            laidOut = true;
            setRefreshing(pendingRefreshing);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        applyPendingRefresh();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        applyPendingRefresh();
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if(laidOut) {
            if (isRefreshing() != refreshing) super.setRefreshing(refreshing);
        }else pendingRefreshing = refreshing;
    }
}
