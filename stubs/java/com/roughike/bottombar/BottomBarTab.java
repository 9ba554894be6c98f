// Stand-in for bottom-bar (com.roughike.bottombar.BottomBarTab), a library no registry here serves:
// one tab of the bar, an icon over a title, with a small count badge.
package com.roughike.bottombar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BottomBarTab extends LinearLayout {

    private final ImageView iconView;
    private final TextView titleView;
    private final TextView badgeView;
    private int indexInBar;
    private int activeColor = Color.WHITE;
    private int inActiveColor = Color.LTGRAY;
    private boolean active;

    BottomBarTab(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        iconView = new ImageView(context);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        badgeView = new TextView(context);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setVisibility(View.GONE);
        addView(badgeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    void setIconResId(int iconResId) {
        if (iconResId != 0) {
            iconView.setImageResource(iconResId);
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    /**
     * The badge stays visible while this tab is active, whereas bottom-bar by default hides a
     * tab's badge while that tab is selected.
     */
    public void setBadgeCount(int count) {
        if (count <= 0) {
            badgeView.setText("");
            badgeView.setVisibility(View.GONE);
        } else {
            badgeView.setText(String.valueOf(count));
            badgeView.setVisibility(View.VISIBLE);
        }
    }

    public int getIndexInTabContainer() {
        return indexInBar;
    }

    void setIndexInContainer(int index) {
        this.indexInBar = index;
    }

    void setColors(int activeColor, int inActiveColor) {
        this.activeColor = activeColor;
        this.inActiveColor = inActiveColor;
        applyColor();
    }

    boolean isActive() {
        return active;
    }

    void setActive(boolean active) {
        this.active = active;
        setSelected(active);
        applyColor();
    }

    private void applyColor() {
        int color = active ? activeColor : inActiveColor;
        titleView.setTextColor(color);
        iconView.setColorFilter(color);
    }
}
