package com.galdavia.lms.base.enums;

/**
 * Which file of a book page is being downloaded: the page itself, its practice page or its voice-over.
 */
public enum DownloadPageType {
    PAGE,
    PRACTICE_PAGE,
    VOICE_PAGE
}
