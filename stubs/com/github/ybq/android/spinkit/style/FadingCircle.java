// Stand-in for SpinKit FadingCircle: a still Drawable of twelve dots in a ring, fading round the circle.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A still ring of twelve dots, each fainter than the next, unlike SpinKit's FadingCircle, which
 * animates its dots.
 */
public class FadingCircle extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int alpha = 255;

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        float dot = radius / 6f;
        for (int i = 0; i < 12; i++) {
            double angle = Math.toRadians(i * 30);
            paint.setAlpha(alpha * (i + 1) / 12);
            canvas.drawCircle(bounds.exactCenterX() + (float) Math.cos(angle) * (radius - dot),
                    bounds.exactCenterY() + (float) Math.sin(angle) * (radius - dot), dot, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
