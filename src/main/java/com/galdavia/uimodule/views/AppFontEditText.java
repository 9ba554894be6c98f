/*
 * Sets a text field's font once while it is built: the typeface attribute from XML when present,
 * Roboto Regular otherwise.
 */
package com.galdavia.uimodule.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;
import com.galdavia.uimodule.R;
import com.galdavia.uimodule.util.AppTypefaceManager;

/**
 * A text field in the app's font: the AppFontTextStyle typeface attribute picks it, Roboto Regular by default.
 */
public class AppFontEditText extends AppCompatEditText {

    public AppFontEditText(Context context) {
        super(context);
        // Built from code there are no attributes, so this path always ends with Roboto Regular.
        onInitTypeface(context, null, 0);
    }

    public AppFontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        onInitTypeface(context, attrs, 0);
    }

    public AppFontEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onInitTypeface(context, attrs, defStyleAttr);
    }

    private void onInitTypeface(Context context, AttributeSet attrs, int defStyleAttr) {
        if (isInEditMode()) {
            return;
        }
        int typefaceValue = AppTypefaceManager.ROBOTO_REGULAR;
        if (attrs != null) {
            // The TypedArray comes from a shared pool; recycle returns it and must follow the last
            // read.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AppFontTextStyle, defStyleAttr, 0);
            typefaceValue = a.getInt(R.styleable.AppFontTextStyle_typeface, AppTypefaceManager.ROBOTO_REGULAR);
            a.recycle();
        }
        // Runs after the base class has applied its own XML attributes, so this font wins over any
        // set there.
        setTypeface(AppTypefaceManager.obtainTypeface(context, typefaceValue));
    }
}
