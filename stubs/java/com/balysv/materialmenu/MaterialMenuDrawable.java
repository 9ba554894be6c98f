// Stand-in for balysv material-menu's MaterialMenuDrawable (com.balysv.materialmenu:material-menu,
// not served here), with only the members the app calls: a toolbar navigation icon drawn as a
// burger, a back arrow, a cross or a check mark, switched without the library's morphing animation.
package com.balysv.materialmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Strokes each state as plain straight lines inside the bounds, or inside a 24dp square when the
 * bounds are empty; the state changes only through setIconState, which redraws at once.
 */
public class MaterialMenuDrawable extends Drawable {

    public enum IconState {
        BURGER, ARROW, X, CHECK
    }

    public enum Stroke {
        REGULAR(3), THIN(2), EXTRA_THIN(1);

        final int strokeDp;

        Stroke(int strokeDp) {
            this.strokeDp = strokeDp;
        }
    }

    private static final int SIZE_DP = 24;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private IconState iconState = IconState.BURGER;

    public MaterialMenuDrawable(Context context, int color, Stroke stroke) {
        density = context.getResources().getDisplayMetrics().density;
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setStrokeWidth(stroke.strokeDp * density);
    }

    public IconState getIconState() {
        return iconState;
    }

    public void setIconState(IconState iconState) {
        this.iconState = iconState;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        float w = getBounds().width() > 0 ? getBounds().width() : getIntrinsicWidth();
        float h = getBounds().height() > 0 ? getBounds().height() : getIntrinsicHeight();
        float left = getBounds().left + w * 0.2f;
        float right = getBounds().left + w * 0.8f;
        float top = getBounds().top + h * 0.3f;
        float mid = getBounds().top + h * 0.5f;
        float bottom = getBounds().top + h * 0.7f;
        switch (iconState) {
            case ARROW:
                canvas.drawLine(left, mid, right, mid, paint);
                canvas.drawLine(left, mid, left + w * 0.25f, top, paint);
                canvas.drawLine(left, mid, left + w * 0.25f, bottom, paint);
                break;
            case X:
                canvas.drawLine(left, top, right, bottom, paint);
                canvas.drawLine(left, bottom, right, top, paint);
                break;
            case CHECK:
                canvas.drawLine(left, mid, left + w * 0.2f, bottom, paint);
                canvas.drawLine(left + w * 0.2f, bottom, right, top, paint);
                break;
            case BURGER:
            default:
                canvas.drawLine(left, top, right, top, paint);
                canvas.drawLine(left, mid, right, mid, paint);
                canvas.drawLine(left, bottom, right, bottom, paint);
                break;
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) (SIZE_DP * density);
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) (SIZE_DP * density);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
