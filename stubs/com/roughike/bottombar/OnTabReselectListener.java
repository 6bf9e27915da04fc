// Stand-in for BottomBar's OnTabReselectListener (a UI library not served here): told the id of
// the selected tab when it is tapped again.
package com.roughike.bottombar;

public interface OnTabReselectListener {
    void onTabReSelected(int tabId);
}
