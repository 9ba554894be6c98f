/*
 * Null-aware comparisons: each returns null when either argument is null, otherwise the usual
 * compareTo result. The file JVM name fixes the class that Java callers use, and the extension
 * form has its own JVM name so it does not clash with the two-argument form.
 */
@file:JvmName("KTExtentionsKt")

package com.galdavia.lms.base.utils

/**
 * Example: isGreaterThan(5, 3) is true, and isGreaterThan(null, 3) is null.
 */
fun <T : Comparable<T>?> isGreaterThan(value: T?, other: T?): Boolean? {
    if (value != null && other != null) {
        return value > other
    }
    return null
}

fun <T : Comparable<T?>?> isGreaterThanOrEqual(value: T?, other: T?): Boolean? {
    if (value != null && other != null) {
        return value >= other
    }
    return null
}

fun <T : Comparable<T?>?> isLessThan(value: T?, other: T?): Boolean? {
    if (value != null && other != null) {
        return value < other
    }
    return null
}

fun <T : Comparable<T>> isLessThanOrEqual(value: T?, other: T?): Boolean? {
    if (value != null && other != null) {
        return value <= other
    }
    return null
}

/**
 * Receiver form of isLessThanOrEqual, for nullable values (`id.isLessThanOrEqual(0L)`): null when
 * either side is null.
 */
@JvmName("isLessThanOrEqualTo")
fun <T : Comparable<T>> T?.isLessThanOrEqual(other: T?): Boolean? = isLessThanOrEqual(this, other)
