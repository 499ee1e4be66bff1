// Stand-in for SwagPoints (dualcores, not served here): a plain circular dial that picks whole points.
package com.dualcores.swagpoints;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ring from swag_min to swag_max (layout attributes, default 0 and 100) in steps of
 * swag_step (default 1), clockwise from the top, with the value in the middle. Dragging around
 * the ring reports values with fromUser true; setPoints reports with false. A drag cannot jump
 * across the top from one end to the other.
 */
public class SwagPoints extends View {

    /** Told when the points change and when a drag starts and ends. */
    public interface OnSwagPointsChangeListener {

        void onPointsChanged(SwagPoints swagPoints, int points, boolean fromUser);

        void onStartTrackingTouch(SwagPoints swagPoints);

        void onStopTrackingTouch(SwagPoints swagPoints);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private final float density;
    private final int accent;
    private final int min;
    private final int max;
    private final int step;
    private int points;
    private OnSwagPointsChangeListener listener;

    public SwagPoints(Context context) {
        this(context, null);
    }

    public SwagPoints(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        TypedValue value = new TypedValue();
        accent = context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true) ? value.data : Color.DKGRAY;
        min = attrInt(context, attrs, "swag_min", 0);
        max = Math.max(min + 1, attrInt(context, attrs, "swag_max", 100));
        step = Math.max(1, attrInt(context, attrs, "swag_step", 1));
        points = min;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setPoints(int points) {
        setPoints(points, false);
    }

    public void setOnSwagPointsChangeListener(OnSwagPointsChangeListener listener) {
        this.listener = listener;
    }

    private void setPoints(int value, boolean fromUser) {
        value = Math.max(min, Math.min(max, value));
        if (value == points) {
            return;
        }
        points = value;
        invalidate();
        if (listener != null) {
            listener.onPointsChanged(this, points, fromUser);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(160 * density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = 6 * density;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f - 12 * density;
        ring.set(cx - r, cy - r, cx + r, cy + r);
        float sweep = 360f * (points - min) / (max - min);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawOval(ring, paint);
        paint.setColor(accent);
        canvas.drawArc(ring, -90, sweep, false, paint);
        paint.setStyle(Paint.Style.FILL);
        double angle = Math.toRadians(sweep - 90);
        canvas.drawCircle(cx + (float) (r * Math.cos(angle)), cy + (float) (r * Math.sin(angle)), 10 * density, paint);
        paint.setTextSize(r / 2);
        canvas.drawText(String.valueOf(points), cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                seekTo(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                seekTo(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void seekTo(float x, float y) {
        double degrees = Math.toDegrees(Math.atan2(x - getWidth() / 2f, getHeight() / 2f - y));
        if (degrees < 0) {
            degrees += 360;
        }
        int value = min + (int) Math.round(degrees / 360 * (max - min) / step) * step;
        if (Math.abs(value - points) > (max - min) / 2) {
            return;
        }
        setPoints(value, true);
    }

    /** Reads a whole number from an app attribute of the given name, or the default. */
    private static int attrInt(Context context, AttributeSet attrs, String name, int defaultValue) {
        int id = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        if (attrs == null || id == 0) {
            return defaultValue;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{id});
        int value = a.getInt(0, defaultValue);
        a.recycle();
        return value;
    }
}
