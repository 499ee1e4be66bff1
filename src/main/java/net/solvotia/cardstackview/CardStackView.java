package net.solvotia.cardstackview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that shows its items as a card stack through CardStackLayoutManager. A drag that
 * goes past the touch slop moves the top card; taps still reach the card's own views. While a card
 * can be dragged the parents are kept from taking the gesture: the view reports that it can scroll
 * (so pagers leave it alone), asks parents not to intercept, and holds a vertical nested scroll
 * for the touch (so pull-to-refresh stays still).
 */
public class CardStackView extends RecyclerView {

    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;

    public CardStackView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardStackView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Swipes the top card away using the layout manager's SwipeAnimationSetting.
     */
    public void swipe() {
        CardStackLayoutManager manager = cardStackLayoutManager();
        if (manager != null) {
            manager.swipeTop();
        }
    }

    /**
     * Brings back the last swiped card using the layout manager's RewindAnimationSetting.
     */
    public void rewind() {
        CardStackLayoutManager manager = cardStackLayoutManager();
        if (manager != null) {
            manager.rewindTop();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        CardStackLayoutManager manager = cardStackLayoutManager();
        if (manager == null) {
            return super.onInterceptTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                if (manager.canDrag()) {
                    downX = e.getX();
                    downY = e.getY();
                    keepParentsOff();
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && manager.canDrag() && pastSlop(manager, e)) {
                    dragging = true;
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap the card's views handled.
                stopNestedScroll();
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        CardStackLayoutManager manager = cardStackLayoutManager();
        if (manager == null) {
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // No card view took the touch, so the stack follows it from here.
                dragging = false;
                if (!manager.canDrag()) {
                    return false;
                }
                downX = e.getX();
                downY = e.getY();
                keepParentsOff();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    if (!manager.canDrag() || !pastSlop(manager, e)) {
                        return true;
                    }
                    dragging = true;
                }
                manager.drag(e.getX() - downX, e.getY() - downY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    manager.release();
                }
                dragging = false;
                stopNestedScroll();
                return true;
            default:
                return true;
        }
    }

    private boolean pastSlop(CardStackLayoutManager manager, MotionEvent e) {
        float dx = Math.abs(e.getX() - downX);
        float dy = Math.abs(e.getY() - downY);
        return (manager.canScrollHorizontal() && dx > touchSlop) || (manager.canScrollVertical() && dy > touchSlop);
    }

    private void keepParentsOff() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        CardStackLayoutManager manager = cardStackLayoutManager();
        if (manager == null) {
            return super.canScrollHorizontally(direction);
        }
        return manager.canDrag() && manager.canScrollHorizontal();
    }

    @Override
    public boolean canScrollVertically(int direction) {
        CardStackLayoutManager manager = cardStackLayoutManager();
        if (manager == null) {
            return super.canScrollVertically(direction);
        }
        return manager.canDrag() && manager.canScrollVertical();
    }

    @Nullable
    private CardStackLayoutManager cardStackLayoutManager() {
        LayoutManager manager = getLayoutManager();
        return manager instanceof CardStackLayoutManager ? (CardStackLayoutManager) manager : null;
    }
}
