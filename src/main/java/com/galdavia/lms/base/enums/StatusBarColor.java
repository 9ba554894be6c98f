package com.galdavia.lms.base.enums;

import com.galdavia.lms.R;

/**
 * Status bar colours a screen can ask for; getType() is the colour resource.
 */
public enum StatusBarColor {
    APP_BAR(R.color.colorPrimaryDark),
    OFFLINE(R.color.status_bar_offline),
    splash_COLOR_PRIMARY_DARK_STATSUBAR(R.color.status_bar_splash);

    final int type;

    StatusBarColor(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
