package com.lanvelix.djcontrollermixer;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Line FX: one straight line through the centre of its bounds, drawn with the line paint and then
 * with the core paint on top. vertical true gives a vertical line, false a horizontal one.
 */
public class LinePainter extends Drawable {

    private final Paint linePaint, corePaint;
    private final boolean vertical;

    public LinePainter(Paint linePaint, Paint corePaint, boolean vertical) {
        this.linePaint = linePaint;
        this.corePaint = corePaint;
        this.vertical = vertical;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        for (Paint p : new Paint[] { linePaint, corePaint }) {
            if (vertical) {
                canvas.drawLine(b.exactCenterX(), b.top, b.exactCenterX(), b.bottom, p);
            } else {
                canvas.drawLine(b.left, b.exactCenterY(), b.right, b.exactCenterY(), p);
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {
        linePaint.setAlpha(alpha);
        corePaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        linePaint.setColorFilter(colorFilter);
        corePaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
