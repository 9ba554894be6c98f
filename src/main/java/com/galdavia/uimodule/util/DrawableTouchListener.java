package com.galdavia.uimodule.util;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Turns a tap on a text field's compound drawable (the end one, or the start one when asked) into
 * a call to {@link OnDrawableClickListener}, e.g. the eye icon that shows or hides a password.
 * A tap elsewhere on the field goes to onViewClicked.
 */
public class DrawableTouchListener implements View.OnTouchListener {

    public interface OnDrawableClickListener {
        /** Called when the finger lifts on the drawable; return true when the tap was handled. */
        boolean onDrawableClick(MotionEvent event);

        /** Called when the finger lifts elsewhere on the field; return true when the tap was handled. */
        boolean onViewClicked(MotionEvent event);
    }

    private static final int DRAWABLE_LEFT = 0;
    private static final int DRAWABLE_RIGHT = 2;

    private final TextView view;
    private final OnDrawableClickListener listener;
    private final boolean leftDrawable;

    public DrawableTouchListener(TextView view, OnDrawableClickListener listener, boolean leftDrawable) {
        this.view = view;
        this.listener = listener;
        this.leftDrawable = leftDrawable;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP || listener == null) {
            return false;
        }
        Drawable[] drawables = view.getCompoundDrawables();
        Drawable drawable = drawables[leftDrawable ? DRAWABLE_LEFT : DRAWABLE_RIGHT];
        if (drawable == null) {
            return false;
        }
        int width = drawable.getBounds().width();
        boolean onDrawable;
        if (leftDrawable) {
            onDrawable = event.getX() <= view.getPaddingLeft() + width;
        } else {
            onDrawable = event.getX() >= view.getWidth() - view.getPaddingRight() - width;
        }
        return onDrawable ? listener.onDrawableClick(event) : listener.onViewClicked(event);
    }
}
