package com.galdavia.lms.base.enums;

/**
 * Which option list the video settings sheet is showing.
 */
public enum VideoSettingType {
    Quality,
    PlayBackSpeed
}
