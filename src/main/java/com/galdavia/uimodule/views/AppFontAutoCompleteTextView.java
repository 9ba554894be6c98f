package com.galdavia.uimodule.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import com.galdavia.uimodule.R;
import com.galdavia.uimodule.util.AppTypefaceManager;

/**
 * An auto-complete text field in the app's font: the AppFontTextStyle typeface attribute picks it, Roboto Regular by default.
 */
public class AppFontAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    public AppFontAutoCompleteTextView(Context context) {
        super(context);
        onInitTypeface(context, null, 0);
    }

    public AppFontAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onInitTypeface(context, attrs, 0);
    }

    public AppFontAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onInitTypeface(context, attrs, defStyleAttr);
    }

    private void onInitTypeface(Context context, AttributeSet attrs, int defStyleAttr) {
        if (isInEditMode()) {
            return;
        }
        int typefaceValue = AppTypefaceManager.ROBOTO_REGULAR;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AppFontTextStyle, defStyleAttr, 0);
            typefaceValue = a.getInt(R.styleable.AppFontTextStyle_typeface, AppTypefaceManager.ROBOTO_REGULAR);
            a.recycle();
        }
        setTypeface(AppTypefaceManager.obtainTypeface(context, typefaceValue));
    }

    // Added for the phone/email fields of login, sign-up and OTP (home): taps on the left (calling
    // code) and right (clear) drawables go to a listener.

    /** Told which compound drawable was tapped. */
    public interface DrawableClickListener {

        enum DrawablePosition { TOP, BOTTOM, LEFT, RIGHT }

        void onClick(DrawablePosition target);
    }

    private DrawableClickListener drawableClickListener;
    private String drawablePrefix;
    private boolean prefixEnabled;

    /**
     * Taps on the drawables go to the listener. The left drawable (the calling-code prefix) counts
     * only while a prefix is shown in phone entry; the right one always.
     */
    public void setDrawableClickListener(DrawableClickListener listener, String prefix, boolean prefixEnabled) {
        this.drawableClickListener = listener;
        this.drawablePrefix = prefix;
        this.prefixEnabled = prefixEnabled;
    }

    /** Forgets the listener and prefix; taps on the drawables do nothing until set again. */
    public void clear() {
        this.drawableClickListener = null;
        this.drawablePrefix = null;
        this.prefixEnabled = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (drawableClickListener != null && event.getAction() == MotionEvent.ACTION_UP) {
            Drawable[] drawables = getCompoundDrawables();
            Drawable left = drawables[0];
            Drawable right = drawables[2];
            int x = (int) event.getX();
            if (right != null && x >= getWidth() - getPaddingRight() - right.getBounds().width()) {
                drawableClickListener.onClick(DrawableClickListener.DrawablePosition.RIGHT);
                return true;
            }
            if (left != null && prefixEnabled && drawablePrefix != null
                    && x <= getPaddingLeft() + left.getBounds().width()) {
                drawableClickListener.onClick(DrawableClickListener.DrawablePosition.LEFT);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
