package com.galdavia.lms.base.enums;

/**
 * State of a collapsing app bar while it scrolls.
 */
public enum State {
    EXPANDED,
    COLLAPSED,
    IDLE
}
