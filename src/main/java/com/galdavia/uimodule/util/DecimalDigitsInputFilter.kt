/*
 * Rejects a text edit when the resulting text would not match a decimal pattern that limits the
 * digits before and after the point.
 */
package com.galdavia.uimodule.util

import android.text.InputFilter
import android.text.Spanned

import java.util.regex.Matcher
import java.util.regex.Pattern

class DecimalDigitsInputFilter(digitsBeforeZero: Int, digitsAfterZero: Int) :
    InputFilter {
    var mPattern: Pattern = Pattern.compile(
        "[0-9]{0," + digitsBeforeZero + "}+((\\.[0-9]{0," + digitsAfterZero + "})?)||(\\.)?"
    )

    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?, dstart: Int, dend: Int
    ): CharSequence? {
        // Builds the text as it would read after the edit: the kept prefix, then the inserted
        // slice, then the kept suffix. Returning an empty string rejects the edit, and null
        // accepts it.
        val matcher: Matcher =
            mPattern.matcher(dest?.subSequence(0, dstart).toString() + source?.subSequence(start, end) + dest?.subSequence(dend, dest.length))
        return if (!matcher.matches()) "" else null
    }
}
