// Stand-in for IndicatorSeekBar (warkiz, not served here): a plain one-thumb bar over whole numbers.
package com.warkiz.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A track from isb_min to isb_max (layout attributes, default 0 and 100) starting at
 * isb_progress. Each new value, dragged or set through setProgress, is reported through
 * onSeeking.
 */
public class IndicatorSeekBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final int accent;
    private final int min;
    private final int max;
    private int progress;
    private OnSeekChangeListener listener;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        TypedValue value = new TypedValue();
        accent = context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true) ? value.data : Color.DKGRAY;
        // Min, max and the start value are rounded to whole numbers, and progress stays an int.
        // The library can also keep float values.
        min = Math.round(attrFloat(context, attrs, "isb_min", 0));
        // Max is forced above min, so the onDraw division never uses zero. For example, isb_min 5
        // with isb_max 5 gives max 6.
        max = Math.max(min + 1, Math.round(attrFloat(context, attrs, "isb_max", 100)));
        progress = clamp(Math.round(attrFloat(context, attrs, "isb_progress", min)));
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        int value = clamp(Math.round(progress));
        if (value != this.progress) {
            this.progress = value;
            invalidate();
            if (listener != null) {
                listener.onSeeking(new SeekParams(value));
            }
        }
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    private int clamp(int value) {
        return Math.max(min, Math.min(max, value));
    }

    private float left() {
        return getPaddingLeft() + 10 * density;
    }

    private float right() {
        return getWidth() - getPaddingRight() - 10 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(24 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /**
     * Draws only a gray track, the accent-coloured part up to the thumb, and a round thumb. The
     * library's indicator above the thumb and its tick marks are not drawn.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float x = left() + (right() - left()) * (progress - min) / (max - min);
        paint.setStrokeWidth(3 * density);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(left(), y, right(), y, paint);
        paint.setColor(accent);
        canvas.drawLine(left(), y, x, y, paint);
        canvas.drawCircle(x, y, 9 * density, paint);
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
                seekTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                seekTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
                seekTo(event.getX());
                // falls through
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void seekTo(float x) {
        float fraction = right() > left() ? (x - left()) / (right() - left()) : 0;
        int value = clamp(Math.round(min + fraction * (max - min)));
        if (value != progress) {
            progress = value;
            invalidate();
            if (listener != null) {
                listener.onSeeking(new SeekParams(progress));
            }
        }
    }

    /** Reads a number from an app attribute of the given name, or the default. */
    private static float attrFloat(Context context, AttributeSet attrs, String name, float defaultValue) {
        int id = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        if (attrs == null || id == 0) {
            return defaultValue;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{id});
        float value = a.getFloat(0, defaultValue);
        a.recycle();
        return value;
    }
}
