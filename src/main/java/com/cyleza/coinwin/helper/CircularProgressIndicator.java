/*
 * Draws a progress ring. It paints a full background circle, then a progress arc that starts at
 * the top and runs clockwise in proportion to current over max, then a dot at the arc's end and
 * the whole-number progress in the centre. Each setter changes a field or a paint and calls
 * invalidate, so onDraw repaints with the new values. setStyle is package-private and is exposed
 * outside the package by the subclass.
 */
package com.cyleza.coinwin.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

// A ring showing the current progress out of the maximum, with the number in the middle.
public class CircularProgressIndicator extends View {

    /**
     * The dot paint is never given a style, so it keeps Paint's default fill and draws a solid
     * dot.
     */
    final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private double maxProgress = 100;
    private double currentProgress;

    public CircularProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setStyle(Color.DKGRAY, Color.DKGRAY, Color.LTGRAY, Color.DKGRAY, 8);
    }

    void setStyle(int progressColor, int dotColor, int backgroundColor, int textColor, int strokeWidth) {
        progressPaint.setColor(progressColor);
        dotPaint.setColor(dotColor);
        backgroundPaint.setColor(backgroundColor);
        textPaint.setColor(textColor);
        progressPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    public void setMaxProgress(double maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setCurrentProgress(double currentProgress) {
        this.currentProgress = currentProgress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = progressPaint.getStrokeWidth();
        // Inset by the stroke width so that the stroke, which is centred on the oval, and the dot,
        // whose radius equals the stroke width, both stay inside the view.
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        // The sweep is the fraction of a full turn: 25 of 100 gives 90 degrees. A maximum of 0
        // makes this double division give an infinite or NaN sweep.
        float sweep = (float) (360 * currentProgress / maxProgress);
        canvas.drawArc(bounds, 0, 360, false, backgroundPaint);
        // A start angle of -90 puts zero at twelve o'clock, because Canvas angles run clockwise
        // from three o'clock.
        canvas.drawArc(bounds, -90, sweep, false, progressPaint);
        // The dot's angle uses the same -90 shift. A sweep of 90 gives 0 radians, which puts the
        // dot at the right edge, at (centerX + width/2, centerY).
        double angle = Math.toRadians(sweep - 90);
        canvas.drawCircle(bounds.centerX() + (float) (bounds.width() / 2 * Math.cos(angle)),
                bounds.centerY() + (float) (bounds.height() / 2 * Math.sin(angle)), stroke, dotPaint);
        // The text is a third of the ring's height. The baseline is moved by half of ascent plus
        // descent so the digits sit centred vertically. The value is truncated, so 42.9 shows as
        // 42.
        textPaint.setTextSize(bounds.height() / 3);
        canvas.drawText(String.valueOf((int) currentProgress), bounds.centerX(),
                bounds.centerY() - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }
}
