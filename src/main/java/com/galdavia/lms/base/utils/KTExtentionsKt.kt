@file:JvmName("KTExtentionsKt")

package com.galdavia.lms.base.utils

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
