/*
 * A text input layout that applies a typeface taken from the AppFontTextStyle typeface attribute
 * through AppTypefaceManager, with 3 as the default. It does this only outside the layout editor
 * preview.
 */
package com.galdavia.uimodule.views

import android.content.Context
import android.util.AttributeSet

import com.galdavia.uimodule.R
import com.galdavia.uimodule.util.AppTypefaceManager
import com.google.android.material.textfield.TextInputLayout

open class AppTextInputLayout : TextInputLayout {

    constructor(context: Context) : super(context) {
        onInitTypeface(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        onInitTypeface(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        onInitTypeface(context, attrs, defStyleAttr)
    }

    /**
     * Each constructor calls this after the superclass constructor, so the typeface is set on
     * every creation path.
     */
    private fun onInitTypeface(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) {
        //override only if not in edit mode
        if (isInEditMode) {
            return
        }
        //read font style
        var typefaceValue = 3
        // Without attributes, or when the styled attributes cannot be obtained, the default value
        // stays in use.
        if (attrs != null) {
            val a =
                context?.obtainStyledAttributes(attrs, R.styleable.AppFontTextStyle, defStyleAttr, 0)
            if (a != null) {
                typefaceValue = a.getInt(R.styleable.AppFontTextStyle_typeface, 3)
                // The TypedArray is recycled as soon as the value has been read.
                a.recycle()
            }
        }
        setTypeface(
            AppTypefaceManager.obtainTypeface(
                context,
                typefaceValue
            )
        )
    }
}
