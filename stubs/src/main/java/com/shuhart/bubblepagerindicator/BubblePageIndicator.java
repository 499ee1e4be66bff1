// Stand-in for BubblePageIndicator (shuhart, not served here): a row of dots for a ViewPager that shows a window of pages.
package com.shuhart.bubblepagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Shows at most onSurfaceCount full dots around the current page, plus up to risingCount
 * shrinking dots on each side for the pages beyond. The current page is in the fill colour, the
 * others in the page colour. Radius and margin are in pixels.
 */
public class BubblePageIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int onSurfaceCount = 5;
    private int risingCount = 2;
    private int fillColor = Color.WHITE;
    private int pageColor = Color.GRAY;
    private int radius = 8;
    private int margin = 8;
    private int first;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            invalidate();
        }
    };

    private final ViewPager.OnAdapterChangeListener adapterListener = (pager, oldAdapter, newAdapter) -> requestLayout();

    public BubblePageIndicator(Context context) {
        super(context);
    }

    public BubblePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
            viewPager.removeOnAdapterChangeListener(adapterListener);
        }
        viewPager = pager;
        first = 0;
        if (pager != null) {
            pager.addOnPageChangeListener(pageListener);
            pager.addOnAdapterChangeListener(adapterListener);
        }
        requestLayout();
        invalidate();
    }

    public void setOnSurfaceCount(int onSurfaceCount) {
        this.onSurfaceCount = Math.max(1, onSurfaceCount);
        requestLayout();
    }

    public void setRisingCount(int risingCount) {
        this.risingCount = Math.max(0, risingCount);
        requestLayout();
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        invalidate();
    }

    public void setPageColor(int pageColor) {
        this.pageColor = pageColor;
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        requestLayout();
    }

    public void setMarginBetweenCircles(int margin) {
        this.margin = margin;
        requestLayout();
    }

    private int count() {
        return viewPager != null && viewPager.getAdapter() != null ? viewPager.getAdapter().getCount() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int slots = Math.min(count(), onSurfaceCount + 2 * risingCount);
        int width = slots * 2 * radius + Math.max(0, slots - 1) * margin + getPaddingLeft() + getPaddingRight();
        int height = 2 * radius + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        if (count == 0) {
            return;
        }
        int current = Math.min(viewPager.getCurrentItem(), count - 1);
        int surface = Math.min(onSurfaceCount, count);
        // The window of full dots moves only when the current page leaves it.
        if (current < first) {
            first = current;
        } else if (current >= first + surface) {
            first = current - surface + 1;
        }
        first = Math.max(0, Math.min(first, count - surface));
        int from = Math.max(0, first - risingCount);
        int to = Math.min(count - 1, first + surface - 1 + risingCount);
        int slots = to - from + 1;
        float total = slots * 2 * radius + (slots - 1) * margin;
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2 + radius;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = from; i <= to; i++) {
            int outside = i < first ? first - i : i >= first + surface ? i - (first + surface - 1) : 0;
            float r = radius * (1f - outside / (risingCount + 1f));
            paint.setColor(i == current ? fillColor : pageColor);
            canvas.drawCircle(x, y, r, paint);
            x += 2 * radius + margin;
        }
    }
}
