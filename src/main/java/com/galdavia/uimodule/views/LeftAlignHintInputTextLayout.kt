package com.galdavia.uimodule.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

/**
 * An input layout in the app's font whose floating hint always sits at the start edge, even when
 * the field's text is centred or right-aligned.
 */
class LeftAlignHintInputTextLayout : AppTextInputLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /** The field's own gravity while alignHint holds it at the start; put back after layout. */
    private var fieldGravity: Int? = null

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        super.addView(child, index, params)
        alignHint()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        alignHint()
        super.onLayout(changed, left, top, right, bottom)
        fieldGravity?.let { editText?.gravity = it }
        fieldGravity = null
    }

    private fun alignHint() {
        val field: EditText? = editText
        if (field != null) {
            // TextInputLayout places the collapsed hint by the field's gravity; keep the horizontal
            // part at the start until the layout has placed it, with the field's vertical gravity.
            val vertical = field.gravity and Gravity.VERTICAL_GRAVITY_MASK
            if (field.gravity != (Gravity.START or vertical)) {
                fieldGravity = field.gravity
                field.gravity = Gravity.START or vertical
            }
        }
    }
}
