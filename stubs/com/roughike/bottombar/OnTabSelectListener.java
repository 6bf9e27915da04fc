// Stand-in for BottomBar's OnTabSelectListener (a UI library not served here): told the id of a
// newly selected tab.
package com.roughike.bottombar;

public interface OnTabSelectListener {
    void onTabSelected(int tabId);
}
