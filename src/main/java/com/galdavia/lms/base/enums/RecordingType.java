package com.galdavia.lms.base.enums;

/**
 * What an audio recording belongs to; picks the folder the file is kept in.
 */
public enum RecordingType {
    OMBOOK_PRACTICE,
    QUIZ_AUIDO_RECORDING
}
