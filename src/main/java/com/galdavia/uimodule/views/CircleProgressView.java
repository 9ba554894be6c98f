/*
 * Draws a progress ring sized to the smaller side of its content area and centred in it. The
 * paints are set up once at construction; setProgress and setProgressColor store new values and
 * call invalidate, and onDraw redraws the track, the arc and the percent text from them.
 */
package com.galdavia.uimodule.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A ring that fills clockwise from the top to show a percentage (0 to 100): a pale full track and
 * the filled arc in the accent colour, with the percentage written in the middle.
 */
public class CircleProgressView extends View {

    /**
     * Full scale: progress is a share of 100, so the arc sweeps 3.6 degrees per percent.
     */
    private static final int MAX = 100;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public CircleProgressView(Context context) {
        super(context);
        init(context);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Both rings use a 4dp stroke turned into pixels for the screen density, so the ring looks
        // equally thick on every screen.
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                context.getResources().getDisplayMetrics());
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.parseColor("#E0E0E0"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        // Round caps give the arc rounded ends; the full track needs none.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        TypedValue accent = new TypedValue();
        // With resolveRefs true the theme attribute is followed to its final value; the type check
        // accepts it only when that value is a plain colour int, not a resource reference.
        if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true)
                && accent.type >= TypedValue.TYPE_FIRST_COLOR_INT && accent.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            progressPaint.setColor(accent.data);
        } else {
            // A fixed colour used when the theme has no usable accent.
            progressPaint.setColor(Color.parseColor("#F28C28"));
        }
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                context.getResources().getDisplayMetrics()));
    }

    public int getProgress() {
        return progress;
    }

    /** Sets the percentage shown; values outside 0..100 are clamped. */
    public void setProgress(int progress) {
        // Clamping keeps the sweep within one turn: 130 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the oval's edge, so the oval is inset by half the stroke width
        // to keep the ring from being clipped at the view's edges.
        float half = progressPaint.getStrokeWidth() / 2f;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // Centres the square: with width 100, height 60, no padding and an 8px stroke, size is 60,
        // left 20, top 0, and the oval runs from (24,4) to (76,56).
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        oval.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // Angle 0 points to three o'clock and angles grow clockwise, so -90 starts at the top;
        // progress 25 sweeps 90 degrees, and 360f keeps the maths in float.
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, progressPaint);
        // Ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // until the text's middle sits at the oval's centre.
        float textY = oval.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(progress + "%", oval.centerX(), textY, textPaint);
    }
}
