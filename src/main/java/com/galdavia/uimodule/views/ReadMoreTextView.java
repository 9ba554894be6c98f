/*
 * Keeps the caller's text in fullText and always displays a version built from it by displayText.
 * setText records the text and collapses the view, and showText pushes the rebuilt text to
 * TextView with settingText raised so that call passes straight through. In length mode the cut
 * point is trimLength; in line mode it is lineEndIndex, which a global layout listener finds only
 * after the untrimmed text has been laid out, so such text first shows whole and is then redrawn
 * shortened. Tapping the label flips expanded and redraws.
 */
package com.galdavia.uimodule.views;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;

/**
 * A text view in the app's font that shows long text shortened, followed by a "Read more" link;
 * the link expands the whole text, which then ends with "Read less". The text is cut after
 * trimLines lines (trim mode {@link #TRIM_MODE_LINES}) or after trimLength characters (trim mode
 * {@link #TRIM_MODE_LENGTH}).
 */
public class ReadMoreTextView extends AppFontTextView {

    public static final int TRIM_MODE_LINES = 0;
    public static final int TRIM_MODE_LENGTH = 1;

    private static final String ELLIPSIS = "... ";
    private static final String READ_MORE = "Read more";
    private static final String READ_LESS = " Read less";

    private CharSequence fullText;
    private BufferType bufferType = BufferType.NORMAL;
    private boolean expanded;
    private int trimMode = TRIM_MODE_LINES;
    private int trimLines = 2;
    private int trimLength = 240;
    /**
     * Character offset where line trimLines ends; -1 until measured, which also means no cut.
     */
    private int lineEndIndex = -1;
    /**
     * Raised while showText sets the text, so setText does not take it as new caller text.
     */
    private boolean settingText;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public ReadMoreTextView(Context context) {
        super(context);
        init();
    }

    public ReadMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ReadMoreTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The movement method lets the ClickableSpan receive taps; the transparent highlight hides
        // the tap highlight on the label.
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // In line mode the cut point is known only once the text has been laid out.
                if (trimMode == TRIM_MODE_LINES && lineEndIndex < 0 && fullText != null && getLayout() != null) {
                    Layout layout = getLayout();
                    if (layout.getLineCount() > trimLines) {
                        // Offset just past the last kept line: trimLines 2 with line two ending at
                        // character 95 gives 95. Once set, later layouts skip this block until a
                        // setter or setText resets it to -1.
                        lineEndIndex = layout.getLineEnd(trimLines - 1);
                        showText();
                    }
                }
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed on detach so the tree observer stops holding this view.
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        super.onDetachedFromWindow();
    }

    public int getTrimMode() {
        return trimMode;
    }

    public void setTrimMode(int trimMode) {
        this.trimMode = trimMode;
        // Forces the line cut to be measured again on the next layout.
        lineEndIndex = -1;
        showText();
    }

    public int getTrimLines() {
        return trimLines;
    }

    public void setTrimLines(int trimLines) {
        // At least 1, so trimLines - 1 is a valid line index.
        this.trimLines = Math.max(1, trimLines);
        lineEndIndex = -1;
        showText();
    }

    public int getTrimLength() {
        return trimLength;
    }

    public void setTrimLength(int trimLength) {
        this.trimLength = trimLength;
        // Length mode needs no layout, so the text is redrawn at once.
        showText();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (settingText) {
            super.setText(text, type);
            return;
        }
        fullText = text;
        bufferType = type;
        // New text always starts collapsed and waits for a fresh line measurement.
        expanded = false;
        lineEndIndex = -1;
        showText();
    }

    private void showText() {
        if (fullText == null) {
            return;
        }
        settingText = true;
        try {
            // Keeps an editable buffer when asked, otherwise a spannable one that holds the
            // label's span; the finally lowers the flag even if the call throws.
            super.setText(displayText(), bufferType == BufferType.EDITABLE ? BufferType.EDITABLE : BufferType.SPANNABLE);
        } finally {
            settingText = false;
        }
    }

    private CharSequence displayText() {
        int cut;
        if (trimMode == TRIM_MODE_LENGTH) {
            cut = fullText.length() > trimLength ? trimLength : -1;
        } else {
            // Cuts only strictly inside the text; text that fits in trimLines leaves lineEndIndex
            // at -1 and is shown unchanged.
            cut = lineEndIndex > 0 && lineEndIndex < fullText.length() ? lineEndIndex : -1;
        }
        if (cut < 0 || TextUtils.isEmpty(fullText)) {
            return fullText;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String label;
        if (expanded) {
            builder.append(fullText);
            label = READ_LESS;
        } else {
            // Leave room on the last line for the ellipsis and the link.
            int end = Math.max(0, cut - (ELLIPSIS.length() + READ_MORE.length() + 1));
            if (trimMode == TRIM_MODE_LENGTH) {
                // Length mode keeps exactly trimLength characters, e.g. 240 of a 300-character
                // text.
                end = cut;
            }
            builder.append(fullText, 0, end).append(ELLIPSIS);
            label = READ_MORE;
        }
        int start = builder.length();
        builder.append(label);
        // The span covers only the label. lineEndIndex stays set, so collapsing again needs no new
        // layout.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                expanded = !expanded;
                showText();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Draws the label in the view's current text colour, bold and without underline.
                ds.setColor(getCurrentTextColor());
                ds.setFakeBoldText(true);
                ds.setUnderlineText(false);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
