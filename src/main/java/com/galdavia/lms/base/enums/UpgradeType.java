package com.galdavia.lms.base.enums;

/**
 * App-status upgrade_type: no upgrade, a reminder that can be dismissed, or an upgrade that must be made.
 */
public enum UpgradeType {
    NO_UPGRADE(0),
    REMIND_UPGRADE(1),
    FORCE_UPGRADE(2);

    final int type;

    UpgradeType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
