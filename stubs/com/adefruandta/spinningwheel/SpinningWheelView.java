// Stand-in for SpinningWheelView: a View drawing the items as slices of a wheel, pointer at the top.
// rotate(maxAngle, duration, interval) calls onRotation, then turns the wheel every `interval` ms of
// main-looper time by an angle slowing from maxAngle to 0; after `duration` ms it hands the item under
// the pointer to onStopRotation. Under Robolectric: idleFor(duration + interval) on the main looper.
package com.adefruandta.spinningwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class SpinningWheelView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] items = new String[0];
    private float angle;
    private OnRotationListener listener;

    public interface OnRotationListener<T> {
        void onRotation();

        void onStopRotation(T item);
    }

    public SpinningWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItems(int arrayRes) {
        items = getResources().getStringArray(arrayRes);
        invalidate();
    }

    public void setOnRotationListener(OnRotationListener listener) {
        this.listener = listener;
    }

    public void rotate(final float maxAngle, final long duration, final long interval) {
        listener.onRotation();
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            long elapsed = interval;

            @Override
            public void run() {
                angle = (angle + maxAngle * (duration - elapsed) / duration) % 360;
                invalidate();
                if (elapsed < duration) {
                    elapsed += interval;
                    handler.postDelayed(this, interval);
                } else {
                    listener.onStopRotation(items[selectedIndex()]);
                }
            }
        }, interval);
    }

    // Slice i spans [angle + i * sweep, angle + (i + 1) * sweep) degrees clockwise from 3 o'clock;
    // the pointer is at 270 degrees.
    private int selectedIndex() {
        float sweep = 360f / items.length;
        return (int) (((270 - angle) % 360 + 360) % 360 / sweep) % items.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        RectF oval = new RectF((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        float sweep = 360f / Math.max(items.length, 1);
        paint.setTextSize(size / 14);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < items.length; i++) {
            paint.setColor(i % 2 == 0 ? Color.rgb(255, 193, 7) : Color.rgb(255, 87, 34));
            canvas.drawArc(oval, angle + i * sweep, sweep, true, paint);
            double middle = Math.toRadians(angle + (i + 0.5) * sweep);
            paint.setColor(Color.WHITE);
            canvas.drawText(items[i], oval.centerX() + (float) Math.cos(middle) * size / 3,
                    oval.centerY() + (float) Math.sin(middle) * size / 3, paint);
        }
        paint.setColor(Color.BLACK);
        canvas.drawCircle(oval.centerX(), oval.top + size / 40, size / 40, paint);
    }
}
