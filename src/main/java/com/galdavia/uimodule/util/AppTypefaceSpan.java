package com.galdavia.uimodule.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws the spanned text in one of the app's fonts, picked by its {@link AppTypefaceManager} id.
 * Any bold or italic style of the text keeps being applied on top of that font.
 */
public class AppTypefaceSpan extends MetricAffectingSpan {

    private final Typeface typeface;

    public AppTypefaceSpan(Context context, int typefaceId) {
        this.typeface = AppTypefaceManager.obtainTypeface(context, typefaceId);
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        apply(textPaint);
    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
        apply(textPaint);
    }

    private void apply(Paint paint) {
        Typeface old = paint.getTypeface();
        int oldStyle = old != null ? old.getStyle() : Typeface.NORMAL;
        // Styles the font itself lacks are faked: bold by a thicker stroke, italic by skewing.
        int fake = oldStyle & ~typeface.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(typeface);
    }
}
