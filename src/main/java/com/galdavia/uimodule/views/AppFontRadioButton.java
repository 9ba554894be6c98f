/*
 * Applies the app's font to a radio button during construction, reading the typeface attribute
 * from XML and falling back to Roboto Regular.
 */
package com.galdavia.uimodule.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;
import com.galdavia.uimodule.R;
import com.galdavia.uimodule.util.AppTypefaceManager;

/**
 * A radio button in the app's font: the AppFontTextStyle typeface attribute picks it, Roboto Regular by default.
 */
public class AppFontRadioButton extends AppCompatRadioButton {

    public AppFontRadioButton(Context context) {
        super(context);
        onInitTypeface(context, null, 0);
    }

    public AppFontRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        onInitTypeface(context, attrs, 0);
    }

    public AppFontRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onInitTypeface(context, attrs, defStyleAttr);
    }

    private void onInitTypeface(Context context, AttributeSet attrs, int defStyleAttr) {
        // In the layout editor no font is loaded; the preview keeps the default typeface.
        if (isInEditMode()) {
            return;
        }
        int typefaceValue = AppTypefaceManager.ROBOTO_REGULAR;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AppFontTextStyle, defStyleAttr, 0);
            // An unset attribute yields the Roboto Regular default; the id read is passed
            // unchanged to AppTypefaceManager.
            typefaceValue = a.getInt(R.styleable.AppFontTextStyle_typeface, AppTypefaceManager.ROBOTO_REGULAR);
            a.recycle();
        }
        // Only the typeface changes; the radio mark and text size stay as the base class set them.
        setTypeface(AppTypefaceManager.obtainTypeface(context, typefaceValue));
    }
}
