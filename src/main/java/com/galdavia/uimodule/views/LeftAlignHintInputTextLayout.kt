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

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        super.addView(child, index, params)
        alignHint()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        alignHint()
        super.onLayout(changed, left, top, right, bottom)
    }

    private fun alignHint() {
        val field: EditText? = editText
        if (field != null) {
            // TextInputLayout places the collapsed hint by the field's gravity; keep the horizontal
            // part at the start while the field keeps its own vertical gravity.
            val vertical = field.gravity and Gravity.VERTICAL_GRAVITY_MASK
            if (field.gravity != (Gravity.START or vertical)) {
                field.gravity = Gravity.START or vertical
            }
        }
    }
}
