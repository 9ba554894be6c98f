// Stand-in for bottom-bar (com.roughike.bottombar.OnTabSelectListener), a library no registry here serves.
package com.roughike.bottombar;

public interface OnTabSelectListener {
    void onTabSelected(int tabId);
}
