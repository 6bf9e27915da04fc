// Stand-in for BottomBar's BottomBar (a UI library not served here): a horizontal LinearLayout
// whose BottomBarTab children (from the layout or added) are the tabs. The first tab starts
// selected; tapping another tab selects it and tells the select listener, tapping the selected
// one tells the reselect listener.
package com.roughike.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class BottomBar extends LinearLayout {

    private BottomBarTab selectedTab;
    private OnTabSelectListener onTabSelectListener;
    private OnTabReselectListener onTabReselectListener;

    public BottomBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof BottomBarTab) {
            final BottomBarTab tab = (BottomBarTab) child;
            if (selectedTab == null) {
                selectedTab = tab;
                tab.setSelected(true);
            }
            tab.setOnClickListener(v -> selectTab(tab));
        }
    }

    /** The listener is told the selected tab at once, then each newly selected tab. */
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        onTabSelectListener = listener;
        if (selectedTab != null) {
            listener.onTabSelected(selectedTab.getId());
        }
    }

    public void setOnTabReselectListener(OnTabReselectListener listener) {
        onTabReselectListener = listener;
    }

    public BottomBarTab getTabAtPosition(int position) {
        return (BottomBarTab) getChildAt(position);
    }

    private void selectTab(BottomBarTab tab) {
        if (tab == selectedTab) {
            if (onTabReselectListener != null) {
                onTabReselectListener.onTabReSelected(tab.getId());
            }
            return;
        }
        selectedTab.setSelected(false);
        selectedTab = tab;
        tab.setSelected(true);
        if (onTabSelectListener != null) {
            onTabSelectListener.onTabSelected(tab.getId());
        }
    }
}
