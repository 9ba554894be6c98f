package com.galdavia.lms.base.enums;

/**
 * How many books a course detail shows: one book, several books, or none (only the other tabs).
 */
public enum ContentType {
    SINGLE,
    MULTIPLE,
    NO_OMBOOK
}
